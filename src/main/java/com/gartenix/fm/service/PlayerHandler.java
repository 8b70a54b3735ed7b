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
	public void handleMessage(Message paramMessage) {
		if (paramMessage.what == 1) {
			if (PlayerHandler.this.service.player != null) {
				PlayerHandler.this.service.broadcastState(
						PlayerHandler.this.service.player.isPlaying(), 1);
			}
		}

		if (paramMessage.what == 2) {
			if (PlayerHandler.this.service.player != null) {
				PlayerHandler.this.service.broadcastState(
						PlayerHandler.this.service.player.isPlaying(), 2);
			}
		}

		if (paramMessage.what == 3) {
			if (PlayerHandler.this.service.player != null) {
				PlayerHandler.this.service.broadcastState(
						PlayerHandler.this.service.player.isPlaying(), 3);
			}
		}

		if (paramMessage.what == 4) {
			if (PlayerHandler.this.service.player != null) {
				PlayerHandler.this.service.broadcastState(
						PlayerHandler.this.service.player.isPlaying(), 4);
			}
		}

		if (paramMessage.what == 5) {
			if (PlayerHandler.this.service.player != null) {
				PlayerHandler.this.service.broadcastState(
						PlayerHandler.this.service.player.isPlaying(), 5);
			}
		}

		if (paramMessage.what == 6) {
			Intent localIntent = new Intent();
			localIntent.setAction(AppConfig.keyPlayingReceiver);
			localIntent.putExtra("type", "err");
			localIntent.putExtra("radio",
					PlayerHandler.this.service.radio);
			localIntent.putExtra(AppConfig.keyIsPlaying, false);
			localIntent.putExtra(AppConfig.keyProgress, 0);
			localIntent.putExtra(AppConfig.keyDuration, 0);
			PlayerHandler.this.service.sendBroadcast(localIntent);
		}
	}
}
