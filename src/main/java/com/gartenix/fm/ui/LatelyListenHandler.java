/*
 * Main-thread side of the history load: message 4 shows the progress bar, and message 1 carries
 * the ids and radios built by LatelyListenLoader.
 */
package com.gartenix.fm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import com.gartenix.fm.model.SelectedRadio;

class LatelyListenHandler extends Handler {

	final LatelyListenActivity activity;

	LatelyListenHandler(LatelyListenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			Bundle data = msg.getData();
			ArrayList<String> ids = data.getStringArrayList("ids");
			ArrayList<SelectedRadio> radios = (ArrayList<SelectedRadio>) data
					.getSerializable("list");

			// Walks ids in their given order and adds the first radio with a matching id, so the
			// list follows history order rather than query order; ids with no cached radio are
			// skipped.
			for (int i = 0; i < ids.size(); i++) {
				for (int j = 0; j < radios.size(); j++) {
					if (ids.get(i).equals(radios.get(j).getId())) {
						activity.adapter.add(radios.get(j));
						break;
					}
				}
			}
			activity.adapter.refresh();
			activity.progressBar.setVisibility(View.GONE);
		} else if (msg.what == 4) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
