/*
 * Refills MyReservationActivity's adapter from what 1 messages, whose obj is the SelectedProgram
 * list that SaveProgramsTask builds; other messages are ignored.
 */
package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;

import com.gartenix.fm.model.SelectedProgram;

import java.util.ArrayList;

class ReservationHandler extends Handler {
	final MyReservationActivity activity;

	ReservationHandler(MyReservationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.adapter.clear();
			ArrayList<SelectedProgram> list = (ArrayList<SelectedProgram>) msg.obj;
			// An empty list attaches the empty view, so the list shows it instead of blank space.
			if (list.size() == 0)
				activity.listView.setEmptyView(activity.emptyView);
			for (int i = 0; i < list.size(); i++) {
				activity.adapter.add(list.get(i));
			}
			activity.adapter.refresh();
		}
	};
}
