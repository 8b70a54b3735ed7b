/*
 * Holds a reference to AllActivity, but onItemClick has an empty body, so a row tap runs nothing
 * here.
 */
package com.gartenix.fm.ui;

import android.view.View;
import android.widget.AdapterView;

class AllItemClickListener implements AdapterView.OnItemClickListener{
	final AllActivity activity;
	
	AllItemClickListener(final AllActivity activity){
		this.activity = activity; 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}
}
