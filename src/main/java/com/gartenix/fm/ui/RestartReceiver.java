package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.util.AppConfig;

/**
 * Handles update type -12, sent when an alarm or booking notification is clicked while the host
 * screen is alive: the player service is restarted with the radio the broadcast carries.
 */
class RestartReceiver extends BroadcastReceiver {

	final AllActivity activity;

	RestartReceiver(AllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppConfig.keyUpdateReceiver.equals(intent.getAction())) {
			// 0 is the default when the extra is missing, and it is ignored.
			int type = intent.getIntExtra("type", 0);
			if (type == -12) {
				Intent service = new Intent(activity, PlayerService.class);
				activity.stopService(service);
				// The radio is added after stopService, so only the start request carries it.
				service.putExtra("radio", intent.getSerializableExtra("radio"));
				activity.startService(service);
			}
		}
	}
}
