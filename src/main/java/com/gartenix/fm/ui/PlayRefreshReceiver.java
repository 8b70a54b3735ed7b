/*
 * Reloads the program list of the radio the play screen currently holds when an update broadcast
 * carries type 10. Other actions, other types and a null radio do nothing.
 */
package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartenix.fm.util.AppConfig;

/**
 * 
 * 节目播放列表刷新接收
 * 
 *
 */
class PlayRefreshReceiver extends BroadcastReceiver {

	final PlayActivity activity;

	PlayRefreshReceiver(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppConfig.keyUpdateReceiver.equals(intent.getAction())) {
			// A missing type extra reads as 0, which matches no case.
			int type = intent.getIntExtra("type", 0);
			// 更新节目单
			if (type == 10) {
				if (activity.radio != null) {
					activity.requestProgramList(activity.radio.getId());
				}
			}
		}
	}
}
