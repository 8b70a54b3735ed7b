/*
 * Turns the player's status broadcasts into numbered messages for the play screen's statusHandler.
 * It also updates the screen's started flag from the broadcast.
 */
package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.util.AppConfig;

/**
 * 
 * 监听FM播放状态的广播监听
 * 
 *
 */
class PlayStatusReceiver extends BroadcastReceiver {

	final PlayActivity activity;

	PlayStatusReceiver(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppConfig.keyPlayingReceiver.equals(intent.getAction())) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			String type = intent.getStringExtra("type");
			// The bundle carries the started value from before this broadcast, because the next
			// statement overwrites it with the new one.
			bundle.putBoolean(AppConfig.keyIsPlaying, activity.started);
			Radio radio = (Radio) intent.getSerializableExtra("radio");
			activity.started = intent.getBooleanExtra(AppConfig.keyIsPlaying,
					false);

			// start maps to 221, stop and pause both map to 223, playing to 222, buffering to 220
			// and err to 225. Any other type leaves what at 0.
			if (type.equals("start")) {
				msg.what = 221;
			} else if (type.equals("stop")) {
				msg.what = 223;
			} else if (type.equals("pause")) {
				msg.what = 223;
			} else if (type.equals("playing")) {
				msg.what = 222;
			} else if (type.equals("buffering")) {
				// Only buffering reads the radio extra, passing its id on to the handler.
				bundle.putString("radioId", radio.getId());
				msg.what = 220;
			} else if (type.equals("err")) {
				msg.what = 225;
			}
			msg.setData(bundle);
			activity.statusHandler.sendMessage(msg);
		}
	}
}
