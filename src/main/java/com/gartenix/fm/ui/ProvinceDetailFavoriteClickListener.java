/*
 * Toggles a radio's favourite state from its row icon. It updates the local favourites store,
 * tells the server when a user is logged in, flips the item's flag and broadcasts an update before
 * redrawing the list.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;

import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.util.AppConfig;

import java.util.Date;

class ProvinceDetailFavoriteClickListener implements View.OnClickListener {
	final ProvinceDetailAdapter adapter;

    private final SelectedRadio radio;
    private final int position;

    ProvinceDetailFavoriteClickListener(ProvinceDetailAdapter adapter, SelectedRadio radio, int position) {
    	this.adapter = adapter;
        this.radio = radio;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!this.radio.isSelected()) {
        	// Selecting writes a favourite record stamped with the current time. The saver
        	// reads the same store to mark radios selected.
        	adapter.activity.likeDb.addFavorite(radio.getId(), adapter.activity.dateFormat.format(new Date()));
			// The server is told only when a user is logged in. "1" adds the favourite, and the
			// other branch sends "2" to remove it.
			if (AppConfig.currentUser != null) {
				adapter.activity.submitFavorite(this.radio.getId(), "1", 3);
			}
			
			((SelectedRadio)adapter.radios.get(position)).setSelected(true);
        } else {
            adapter.activity.likeDb.removeFavorite(radio.getId());
			if (AppConfig.currentUser != null) {
				adapter.activity.submitFavorite(this.radio.getId(), "2", 3);
			}
			((SelectedRadio)adapter.radios.get(position)).setSelected(false);
        }
        // Type 11 does not match the type 10 that PlayRefreshReceiver acts on, so that receiver
        // does not reload the program list.
        Intent intent = new Intent(AppConfig.keyUpdateReceiver);
		intent.putExtra("type", 11);
		adapter.activity.sendBroadcast(intent);
        // Redraws the rows so the icon shows the flag that was just set.
        adapter.refresh();
	}	
}
