/*
 * Handles FavoritesLoader's message 1 on the handler's thread. It replaces fragment.radios with
 * the loaded SelectedRadio objects in the order of the "ids" list, which is newest favorite first,
 * then refreshes the adapter. An id with no matching cached station is skipped. For example, ids
 * [7, 3] with list [3, 7] yields radios [7, 3]. Other codes, such as the 4 the loader sends first,
 * are ignored.
 */
package com.gartenix.fm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gartenix.fm.model.SelectedRadio;

import java.util.ArrayList;

class FavoritesHandler extends Handler {
	final FavoritesFragment fragment;

	FavoritesHandler(FavoritesFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {
			Bundle data = message.getData();
			ArrayList ids = data
					.getStringArrayList("ids");
			fragment.radios.clear();
			ArrayList list = (ArrayList) data
					.getSerializable("list");
			// The outer loop only ends through this return, once every id has been looked up; that
			// is the single place the adapter is refreshed.
			for (int i = 0;; i++) {
				if (i >= ids.size()) {
					fragment.adapter.refresh();
					return;
				}
				for (int j = 0;; j++) {
					if (j >= list.size()) {
						break;
					}
					if (ids.get(i).equals(
							((SelectedRadio) list.get(j))
									.getId())) {
						fragment.radios.add((SelectedRadio) list
								.get(j));
						break;
					}
				}
			}
		}
	}
}
