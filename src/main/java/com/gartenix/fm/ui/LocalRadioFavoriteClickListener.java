/*
 * Toggles whether one local radio is a favorite. The change is stored in LikeDatabaseHelper, and
 * when a user is logged in it is also sent through submitFavorite with "1" for add and "2" for
 * remove. The item's selected flag is updated in the adapter, a type 11 update broadcast is sent,
 * and the list is refreshed.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;

import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.util.AppConfig;

import java.util.Date;

class LocalRadioFavoriteClickListener implements View.OnClickListener {

	final LocalRadioAdapter adapter;
	private final SelectedRadio item;
	private final int position;

	LocalRadioFavoriteClickListener(LocalRadioAdapter localRadioAdapter, SelectedRadio selectedRadio,
			int itemPosition) {
		adapter = localRadioAdapter;
		item = selectedRadio;
		position = itemPosition;
	}

	@Override
	public void onClick(View view) {
		LikeDatabaseHelper likeDatabaseHelper = new LikeDatabaseHelper(
				adapter.activity.getApplicationContext());
		// The item's current selected flag decides the direction: not selected adds a favorite,
		// selected removes it.
		if (!item.isSelected()) {
			likeDatabaseHelper.addFavorite(item.getId(),
					adapter.activity.dateFormat.format(new Date()));
			if (AppConfig.currentUser != null) {
				adapter.activity.submitFavorite(item.getId(), "1", 3);
			}
			((SelectedRadio) adapter.items.get(position)).setSelected(true);
		} else {
			likeDatabaseHelper.removeFavorite(item.getId());
			if (AppConfig.currentUser != null) {
				adapter.activity.submitFavorite(item.getId(), "2", 3);
			}
			((SelectedRadio) adapter.items.get(position)).setSelected(false);
		}
		likeDatabaseHelper.close();
		// Type 11 on keyUpdateReceiver makes MainUpdateReceiver reload the second page's radios
		// and the first page's recent counts.
		Intent intent = new Intent(AppConfig.keyUpdateReceiver);
		intent.putExtra("type", 11);
		adapter.activity.sendBroadcast(intent);
		// Called last so the redraw picks up the selected flag that was just changed.
		adapter.refresh();
	}
}
