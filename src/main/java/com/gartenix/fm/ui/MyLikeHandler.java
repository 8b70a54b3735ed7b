/*
 * Handler that receives message what=1, for example from FavoritesParseTask, with a list of
 * SelectedRadio. It replaces the adapter's contents with that list, redraws, and then broadcasts
 * type 11 so the main screen reloads its favorites-related data.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.util.AppConfig;

import java.util.ArrayList;

class MyLikeHandler extends Handler {

	final MyLikeActivity activity;

	MyLikeHandler(MyLikeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {
			// The adapter is cleared first, so the message's list replaces the old rows instead of
			// being appended to them.
			this.activity.adapter.clear();
			ArrayList radios = (ArrayList) message.obj;
			for (int i = 0; i < radios.size(); i++) {
				this.activity.adapter.add((SelectedRadio) radios.get(i));
			}
			this.activity.adapter.refresh();
			Intent intent = new Intent(AppConfig.keyUpdateReceiver);
			intent.putExtra("type", 11);
			this.activity.sendBroadcast(intent);
		}
	}
}
