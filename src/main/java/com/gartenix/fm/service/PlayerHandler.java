/*
 * Turns the numeric codes posted by PlayerService and its polling threads into broadcasts, on the
 * thread whose looper it uses. Codes 1 to 5 are forwarded only while the player exists, since
 * broadcastState reads its position and duration. Code 6 builds its error broadcast itself, with
 * isPlaying false and zero progress and duration, so it works even after the player is gone.
 */
package com.gartenix.fm.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.gartenix.fm.util.AppConfig;

class PlayerHandler extends Handler {
	PlayerHandler(PlayerService service) {
		this.service = service;

	}

	final PlayerService service;

	// Codes 1-5 are passed on as broadcastState's state; 6 reports a playback error
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (service.player != null) {
				service.broadcastState(
						service.player.isPlaying(), 1);
			}
		}

		if (msg.what == 2) {
			if (service.player != null) {
				service.broadcastState(
						service.player.isPlaying(), 2);
			}
		}

		if (msg.what == 3) {
			if (service.player != null) {
				service.broadcastState(
						service.player.isPlaying(), 3);
			}
		}

		if (msg.what == 4) {
			if (service.player != null) {
				service.broadcastState(
						service.player.isPlaying(), 4);
			}
		}

		if (msg.what == 5) {
			if (service.player != null) {
				service.broadcastState(
						service.player.isPlaying(), 5);
			}
		}

		if (msg.what == 6) {
			Intent intent = new Intent();
			intent.setAction(AppConfig.keyPlayingReceiver);
			intent.putExtra("type", "err");
			intent.putExtra("radio",
					service.radio);
			intent.putExtra(AppConfig.keyIsPlaying, false);
			intent.putExtra(AppConfig.keyProgress, 0);
			intent.putExtra(AppConfig.keyDuration, 0);
			service.sendBroadcast(intent);
		}
	}
}
