/*
 * Removes one liked radio when its row's remove view is clicked. It drops the item from the
 * activity's list and deletes it from the favorites database. It reports the removal to the server
 * only for a signed-in user, then broadcasts an update of type 11 before redrawing.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;

import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.util.AppConfig;

class ReservationRemoveListener implements View.OnClickListener {

	final ReservationAdapter adapter;
	private final SelectedRadio item;

	ReservationRemoveListener(ReservationAdapter adapter, SelectedRadio item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.adapter.remove(item);
		adapter.activity.favoritesDb.removeFavorite(item.getId());
		if (AppConfig.currentUser != null) {
			adapter.activity.submitFavorite(item.getId());
		}
		Intent intent = new Intent(AppConfig.keyUpdateReceiver);
		intent.putExtra("type", 11);
		adapter.activity.sendBroadcast(intent);
		adapter.refresh();
	}
}
