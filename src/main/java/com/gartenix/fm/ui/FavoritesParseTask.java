package com.gartenix.fm.ui;

import android.os.Message;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.model.SelectedRadio;

import java.util.ArrayList;
import java.util.Date;

/**
 * Rebuilds the local favorites from a list of Radio objects. Each entry becomes a SelectedRadio
 * marked as selected, is recorded in favoritesDb with the current time formatted by the activity's
 * dateFormat, and the finished list is posted to the activity's handler as message what=1.
 */
class FavoritesParseTask implements Runnable {

	final MyLikeActivity activity;
	private final ArrayList radios;

	FavoritesParseTask(MyLikeActivity activity, ArrayList radios) {
		this.activity = activity;
		this.radios = radios;
	}

	@Override
	public void run() {
		ArrayList list = new ArrayList();
		// The old favorites are cleared only when the new list is non-empty, so an empty list
		// leaves the stored favorites unchanged.
		if (radios.size() > 0) {
			this.activity.favoritesDb.clearFavorites();
		}
		for (int i = 0; i < radios.size(); i++) {
			Radio radio = (Radio) radios.get(i);
			SelectedRadio r = new SelectedRadio();
			r.setChannel(radio.getChannel());
			r.setCommentCount(radio.getCommentCount());
			r.setSelected(true);
			r.setFavoriteCount(radio.getFavoriteCount());
			r.setId(radio.getId());
			r.setMmsLink(radio.getMmsLink());
			r.setName(radio.getName());
			r.setPraiseCount(radio.getPraiseCount());
			r.setDescription(radio.getDescription());
			this.activity.favoritesDb.addFavorite(r.getId(),
					this.activity.dateFormat.format(new Date()));
			list.add(r);
		}
		Message message = new Message();
		message.what = 1;
		message.obj = list;
		this.activity.handler.sendMessage(message);
	}
}
