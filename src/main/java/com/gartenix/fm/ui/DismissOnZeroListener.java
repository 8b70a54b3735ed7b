/*
 * Dialog button listener that dismisses the dialog only when the value it was built with equals
 * "0", ignoring case; for any other value the click does nothing here.
 */
package com.gartenix.fm.ui;

import android.content.DialogInterface;

class DismissOnZeroListener implements DialogInterface.OnClickListener {
	final SetActivity activity;

	private final String value;

	DismissOnZeroListener(SetActivity activity, String value) {
		this.activity = activity;

		this.value = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (value.equalsIgnoreCase("0")) 
			dialog.dismiss();
	}
}
