/*
 * Lists a genre's radios with name, channel and a favourite icon. Each icon gets a
 * FavoriteClickListener that flips the item's flag and calls refresh.
 */
package com.gartenix.fm.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.fm.R;
import com.gartenix.fm.model.SelectedRadio;

class GenresDetailAdapter extends ArrayAdapter {

	final GenresDetailActivity activity;

	public GenresDetailAdapter(GenresDetailActivity activity, Context context) {
		super(context, 0);
		this.activity = activity;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Reused rows get a fresh FavoriteClickListener below for the current position, so the
		// icon acts on the item now shown rather than on the one the row last held.
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.genres_detail_item, null);
		} else {
			view = convertView;
		}

		TextView nameView, channelView;
		nameView = (TextView) view.findViewById(R.id.name);
		channelView = (TextView) view.findViewById(R.id.channel);
		SelectedRadio radio = (SelectedRadio) getItem(position);
		nameView.setText(radio.getName());
		channelView.setText(radio.getChannel());
		ImageView favoriteView = (ImageView) view.findViewById(R.id.favorite);
		// The icon follows isSelected on every bind. That is why FavoriteClickListener only needs
		// to flip the flag and call refresh for the new icon to appear.
		if (radio.isSelected()) {
			// 显示已收藏图标
			favoriteView.setImageResource(R.drawable.ic_collected);
		} else {
			// 显示未收藏图标
			favoriteView.setImageResource(R.drawable.ic_favorite);
		}

		favoriteView.setOnClickListener(new FavoriteClickListener(this, radio,
				position));

		return view;
	}
}
