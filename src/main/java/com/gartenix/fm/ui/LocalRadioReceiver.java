/*
 * Receiver that acts only on the keyPlayingReceiver action. It copies the broadcast's "radio"
 * extra into activity.currentRadio and the keyIsPlaying flag into activity.playing.
 */
package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.util.AppConfig;

class LocalRadioReceiver extends BroadcastReceiver {

	final LocalRadioActivity activity;

	LocalRadioReceiver(LocalRadioActivity localRadioActivity) {
		this.activity = localRadioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppConfig.keyPlayingReceiver.equals(intent.getAction())) {
			this.activity.currentRadio = (Radio) intent
					.getSerializableExtra("radio");
			// The playing flag defaults to false when the extra is missing.
			this.activity.playing = intent.getBooleanExtra(
					AppConfig.keyIsPlaying, false);
		}
	}
}
