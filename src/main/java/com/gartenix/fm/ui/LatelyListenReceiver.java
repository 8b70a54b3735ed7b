/*
 * Keeps the recent-listening screen's playback state current. On a broadcast whose action equals
 * AppConfig.keyPlayingReceiver it stores the "radio" extra and the playing flag, which defaults to
 * false; other actions are ignored.
 */
package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.util.AppConfig;

class LatelyListenReceiver extends BroadcastReceiver {

	final LatelyListenActivity activity;

	LatelyListenReceiver(LatelyListenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppConfig.keyPlayingReceiver.equals(intent.getAction())) {
			activity.currentRadio = (Radio) intent.getSerializableExtra("radio");
			activity.playing = intent.getBooleanExtra(AppConfig.keyIsPlaying,
					false);
		}
	}
}
