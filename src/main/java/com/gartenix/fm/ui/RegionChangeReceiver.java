/*
 * For the keyJumpReceiver action, stores the broadcast's regionId in AllActivity and then sends
 * its "index" extra as an empty message to mainTabHandler. The handler therefore sees the new
 * regionId.
 */
package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartenix.fm.util.AppConfig;

class RegionChangeReceiver extends BroadcastReceiver {
	final AllActivity activity;
	
	RegionChangeReceiver(final AllActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppConfig.keyJumpReceiver.equals(intent.getAction())) {
			// A missing index reads as 0.
			int index = intent.getIntExtra("index", 0);
			activity.regionId = intent.getStringExtra("regionId");
			activity.mainTabHandler.sendEmptyMessage(index);
		}
	}

}
