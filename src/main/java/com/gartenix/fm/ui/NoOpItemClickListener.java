package com.gartenix.fm.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that ignores every click, so the list has a handler that does nothing.
 */
class NoOpItemClickListener implements AdapterView.OnItemClickListener {

	final PlayActivity activity;
	
	NoOpItemClickListener(PlayActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
