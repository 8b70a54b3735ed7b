/*
 * Handles, on the thread whose Looper it was created with, the list that ProgramListLoadTask
 * builds, and loads it into activity.programAdapter.
 */
package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;

import com.gartenix.fm.model.SelectedProgram;

import java.util.ArrayList;

/**
 * Message 1 replaces the adapter's contents with a list of SelectedProgram and scrolls to
 * selectedIndex.
 */
class AllProgramHandler extends Handler {
	final AllActivity activity;

	AllProgramHandler(final AllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.programAdapter.clear();
			ArrayList programs = (ArrayList) msg.obj;
			// The adapter is cleared before this check, so an empty reply still removes the old
			// rows and then shows emptyView.
			if (programs.size() == 0) {
				activity.programListView.setEmptyView(activity.emptyView);
			}
			for (int i = 0; i < programs.size(); i++) {
				activity.programAdapter
						.add((SelectedProgram) programs.get(i));
			}
			// The adapter is notified of the new rows before the list scrolls to selectedIndex.
			activity.programAdapter.refresh();
			activity.programListView
					.setSelection(activity.selectedIndex);
		}
	}
}
