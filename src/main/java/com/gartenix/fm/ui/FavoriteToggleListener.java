/*
 * Toggles one station's favorite state when its icon is clicked. Adding stores the id with the
 * fragment's formatted current time in the local favorite store; removing deletes it. When a user
 * is logged in, the change is also posted through submitFavorite with open flag "1" or "2" and
 * request code 3. The list entry's flag is then flipped and the list redrawn.
 */
package com.gartenix.fm.ui;

import android.view.View;

import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.util.AppConfig;

import java.util.Date;

class FavoriteToggleListener implements View.OnClickListener {
	final FavoritesAdapter adapter;

	private final SelectedRadio radio;
	private final int position;

	FavoriteToggleListener(FavoritesAdapter adapter,
			SelectedRadio radio, int position) {
		this.adapter = adapter;
		this.radio = radio;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The decision reads the captured radio, but the flag is written to the entry at position;
		// getView builds both from the same list element.
		if (!radio.isSelected()) {
			adapter.fragment.favoriteDao.addFavorite(radio.getId(),
					adapter.fragment.dateFormat.format(new Date()));
			if (AppConfig.currentUser != null) {
				adapter.fragment.submitFavorite(radio.getId(), "1", 3);
			}
			((SelectedRadio) adapter.radios.get(position)).setSelected(true);
		} else {
			adapter.fragment.favoriteDao.removeFavorite(radio.getId());
			if (AppConfig.currentUser != null) {
				adapter.fragment.submitFavorite(radio.getId(), "2", 3);
			}
			((SelectedRadio) adapter.radios.get(position)).setSelected(false);
		}
		adapter.refresh();
	}
}
