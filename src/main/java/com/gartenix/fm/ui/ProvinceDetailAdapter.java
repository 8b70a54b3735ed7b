/*
 * Lists one region's radios as rows with a name, a channel and a favourite icon. Each row's icon
 * gets a click listener that toggles the radio's favourite state and then calls refresh to redraw
 * the list.
 */
package com.gartenix.fm.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.fm.R;
import com.gartenix.fm.model.SelectedRadio;

import java.util.ArrayList;

class ProvinceDetailAdapter extends BaseAdapter {
	final ProvinceDetailActivity activity;

	/**
	 * Elements are cast to SelectedRadio in getView, so the list must hold only that type. The
	 * click listener also changes items in this same list.
	 */
	ArrayList radios;

	public ProvinceDetailAdapter(ProvinceDetailActivity activity,
			ArrayList radios) {
		super();
		this.activity = activity;
		this.radios = radios;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.radios.size();
	}

	@Override
	public Object getItem(int position) {
		return this.radios.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row already has the inflated layout, so only its texts, icon and listener are
		// reset below.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.province_congdetail_row, null);
		}
		TextView name = (TextView) rowView.findViewById(R.id.congdetail_name);
		TextView channel = (TextView) rowView
				.findViewById(R.id.congdetail_channel);
		SelectedRadio radio = (SelectedRadio) radios.get(position);

		name.setText(radio.getName());
		channel.setText(radio.getChannel());
		ImageView favoriteView = (ImageView) rowView
				.findViewById(R.id.congdetail_favorite);
		// The icon reflects the item's selected flag, which the favourite click listener flips
		// before calling refresh.
		if (radio.isSelected()) {
			favoriteView.setImageResource(R.drawable.notification_interesting);
		} else {
			favoriteView.setImageResource(R.drawable.notification_uninterested);
		}
		
		// A new listener is made on every bind, so it always holds the radio and position of the
		// row as it is now.
		favoriteView.setOnClickListener(new ProvinceDetailFavoriteClickListener(this,
				radio, position));
		return rowView;
	}
}
