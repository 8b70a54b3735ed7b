/*
 * Flips a radio's favourite flag when its icon is tapped, then redraws the list.
 */
package com.gartenix.fm.ui;

import android.view.View;

import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.util.AppConfig;

class FavoriteClickListener implements View.OnClickListener {

	final GenresDetailAdapter adapter;
	private final SelectedRadio item;
	private final int position;

	FavoriteClickListener(GenresDetailAdapter adapter, SelectedRadio item,
			int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		// With a logged-in user the server is told through submitFavorite, action "1" to add or
		// "2" to remove, request code 3; the local flag flips even with no user.
		if (!item.isSelected()) {
			// 如果是未被收藏
			if (AppConfig.currentUser != null) {
				adapter.activity.submitFavorite(item.getId(), "1", 3);
			}
			((SelectedRadio) adapter.getItem(position)).setSelected(true);

		} else {

			if (AppConfig.currentUser != null) {
				adapter.activity.submitFavorite(item.getId(), "2", 3);
			}
			((SelectedRadio) adapter.getItem(position)).setSelected(false);
		}
		adapter.refresh();
	}
}
