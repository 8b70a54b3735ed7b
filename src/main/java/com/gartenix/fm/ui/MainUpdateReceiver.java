/*
 * Receiver that listens for keyUpdateReceiver broadcasts. On type 11, which is sent after a
 * favorite changes, it reloads the second page's radio list and then the first page's recent
 * counts. A missing type reads as 0 and is ignored.
 */
package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartenix.fm.util.AppConfig;

class MainUpdateReceiver extends BroadcastReceiver {

	final MainActivity activity;

	MainUpdateReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppConfig.keyUpdateReceiver.equals(intent.getAction())) {
			int type = intent.getIntExtra("type", 0);
			if (type == 11) {
				this.activity.secondPage.loadRadios();
				this.activity.firstPage.refreshRecentCounts();
			}
		}
	}
}
