/*
 * Main-thread side of the local radio load. Message 1 carries an ArrayList of SelectedRadio that
 * is appended to activity.radios, after which the adapter redraws, the progress bar hides and the
 * pull-to-refresh ends. Message 4 shows the progress bar.
 */
package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import com.gartenix.fm.model.SelectedRadio;

class LocalRadioHandler extends Handler {

	final LocalRadioActivity activity;

	LocalRadioHandler(LocalRadioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			ArrayList<SelectedRadio> radios = (ArrayList<SelectedRadio>) msg.obj;
			for (int i = 0; i < radios.size(); i++) {
				activity.radios.add(radios.get(i));
			}
			activity.adapter.refresh();
			activity.progressBar.setVisibility(View.GONE);
			activity.refreshListView.onRefreshComplete();
		} else if (msg.what == 4) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
