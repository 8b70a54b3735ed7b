/*
 * Confirm button of the exit dialog. It dismisses activity.exitDialog first and only then calls
 * exitApp.
 */
package com.gartenix.fm.ui;

import android.content.DialogInterface;

class AllDialogConfirmListener implements DialogInterface.OnClickListener{
	final AllActivity activity;
	
	AllDialogConfirmListener(final AllActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitDialog.dismiss();
		activity.exitApp();
	}
}
