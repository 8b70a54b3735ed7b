package com.gartenix.fm.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog without any other action.
 */
class DismissDialogListener implements View.OnClickListener {
	final MainActivity activity;
	private final Dialog dialog;

	DismissDialogListener(MainActivity mainActivity, Dialog dialog2) {
		activity = mainActivity;
		dialog = dialog2;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
