/*
 * Click handler that only dismisses AllActivity's popupWindow, whatever view it is attached to.
 */
package com.gartenix.fm.ui;

import android.view.View;

class AllDialogDismissListener implements View.OnClickListener{
	final AllActivity activity;
	
	AllDialogDismissListener(final AllActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity
		.popupWindow.dismiss();
	}

}
