/*
 * Handles the exit dialog's confirm button: it dismisses the dialog, stops PlayerService so
 * playback ends, and then calls exitApp.
 */
package com.gartenix.fm.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.gartenix.fm.service.PlayerService;

class StopPlayerDialogListener implements DialogInterface.OnClickListener {
	final AllActivity activity;
	
	StopPlayerDialogListener(AllActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitDialog.dismiss();
		Intent intent = new Intent(activity, PlayerService.class);
		activity.stopService(intent);
		activity.exitApp();
	}
}
