/*
 * Skip button of the guide screen: opens AllActivity and finishes WellcomeActivity2, so Back from
 * the main screen does not return to the guide.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;

class WellcomeSkipClickListener implements View.OnClickListener{
	final WellcomeActivity2 activity;
	
	WellcomeSkipClickListener(final WellcomeActivity2 activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AllActivity.class));
		activity.finish();
	}

}
