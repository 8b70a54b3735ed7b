/*
 * Closes the play screen's forenoticePopup on any click, whichever view was clicked.
 */
package com.gartenix.fm.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final PlayActivity activity;
	
	DismissClickListener(PlayActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.forenoticePopup.dismiss();
	}

}
