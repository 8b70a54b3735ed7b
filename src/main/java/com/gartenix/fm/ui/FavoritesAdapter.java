/*
 * Backs the favorites ListView with the fragment's radios list, which FavoritesHandler refills in
 * place. Each row shows a SelectedRadio's name, channel and a favorite or unfavorite icon chosen
 * from its selected flag. Every getView call attaches a fresh FavoriteToggleListener for that
 * row's radio and position. A recycled row therefore toggles the station it currently shows, not
 * the one it showed before.
 */
package com.gartenix.fm.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.fm.R;
import com.gartenix.fm.model.SelectedRadio;

import java.util.ArrayList;

class FavoritesAdapter extends BaseAdapter {
	final FavoritesFragment fragment;

	/**
	 * This is the same ArrayList instance the fragment holds in its own radios field, so its clear
	 * and add calls show up here after refresh. Its elements are cast to SelectedRadio without a
	 * check.
	 */
	ArrayList radios;// 电台列表

	public FavoritesAdapter(FavoritesFragment fragment,
			ArrayList radios) {
		super();
		this.fragment = fragment;
		this.radios = radios;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return radios.size();
	}

	@Override
	public Object getItem(int position) {
		return radios.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the row position; no stable id is used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and only a missing row is inflated, with no parent.
		if (convertView == null) {
			convertView = fragment.layoutInflater.inflate(
					R.layout.list_item_radio, null);
		}
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.txt_radio_name);
		TextView channelTextView = (TextView) convertView
				.findViewById(R.id.txt_radio_channel);
		// ###############################################
		SelectedRadio radio = (SelectedRadio) radios
				.get(position);
		// ##################################################
		nameTextView.setText(radio.getName());
		channelTextView.setText(radio.getChannel());
		// ###################################################
		ImageView isFavoriteImage = (ImageView) convertView
				.findViewById(R.id.img_favorite);
		if (radio.isSelected()) {
			isFavoriteImage.setImageResource(R.drawable.favorite);
		} else {
			isFavoriteImage.setImageResource(R.drawable.unfavorite);
		}
		isFavoriteImage.setOnClickListener(new FavoriteToggleListener(this, radio, position));
		return convertView;
	}

}
