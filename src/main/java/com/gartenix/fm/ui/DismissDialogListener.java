/*
 * Click handler whose only action is to dismiss the given dialog.
 */
package com.gartenix.fm.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final MainActivity activity;
	private final Dialog dialog;

	DismissDialogListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
