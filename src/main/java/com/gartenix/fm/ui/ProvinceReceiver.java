package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartenix.fm.service.PlayerService;

/**
 * Receives "rerere", sent by TimeingReceiver when the sleep timer runs out: stops the player and
 * closes the app.
 */
class ProvinceReceiver extends BroadcastReceiver {

	final AllActivity activity;

	ProvinceReceiver(AllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("rerere".equals(intent.getAction())) {
			Intent service = new Intent(activity, PlayerService.class);
			// The service is stopped first, because exitApp only finishes screens and would leave
			// the player running.
			activity.stopService(service);
			activity.exitApp();
		}
	}
}
