/*
 * Keeps SearchActivity's currentRadio and isPlaying in step with playback broadcasts. On the
 * keyPlayingReceiver action it copies the "radio" extra and the keyIsPlaying flag, and the flag
 * defaults to false when missing; other actions are ignored.
 */
package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.util.AppConfig;

class PlayStateReceiver extends BroadcastReceiver {
	final SearchActivity activity;

	PlayStateReceiver(SearchActivity searchactivity) {
		super();
		activity = searchactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppConfig.keyPlayingReceiver.equals(intent
				.getAction())) {
			// An intent without a "radio" extra sets currentRadio to null.
			activity.currentRadio = (Radio) intent
					.getSerializableExtra("radio");
			activity.isPlaying = intent.getBooleanExtra(
					AppConfig.keyIsPlaying, false);
		}
	}
}
