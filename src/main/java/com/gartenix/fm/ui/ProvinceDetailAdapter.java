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

	ArrayList programs;

	/**
	 * Holds the caller's list itself, so changes appear after refresh().
	 */
	public ProvinceDetailAdapter(ProvinceDetailActivity activity,
			ArrayList programs) {
		super();
		this.activity = activity;
		this.programs = programs;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.programs.size();
	}

	@Override
	public Object getItem(int position) {
		return this.programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when possible. The row is inflated without a parent.
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.province_congdetail_row, null);
		}
		TextView name = (TextView) rowView.findViewById(R.id.congdetail_name);
		TextView channel = (TextView) rowView
				.findViewById(R.id.congdetail_channel);
		SelectedRadio program = (SelectedRadio) programs.get(position);

		name.setText(program.getName());
		channel.setText(program.getChannel());
		ImageView logo = (ImageView) rowView
				.findViewById(R.id.congdetail_favorite);
		// The icon reflects the selected flag held in the list.
		if (program.isSelected()) {
			logo.setImageResource(R.drawable.notification_interesting);
		} else {
			logo.setImageResource(R.drawable.notification_uninterested);
		}
		
		// A new listener is made on each bind so it captures the current item and position.
		logo.setOnClickListener(new ProvinceDetailFavoriteClickListener(this,
				program, position));
		return rowView;
	}
}
