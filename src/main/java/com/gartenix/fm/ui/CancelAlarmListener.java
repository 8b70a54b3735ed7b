/*
 * Closes the dialog and then cancels the alarm held in the static AlarmBroadcast.alarmIntent
 * through the activity's AlarmManager.
 */
package com.gartenix.fm.ui;

import android.app.Dialog;
import android.view.View;

import com.gartenix.fm.receiver.AlarmBroadcast;

class CancelAlarmListener implements View.OnClickListener {
	final MainActivity activity;
	private final Dialog dialog;

	CancelAlarmListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.alarmManager.cancel(AlarmBroadcast.alarmIntent);

	}

}
