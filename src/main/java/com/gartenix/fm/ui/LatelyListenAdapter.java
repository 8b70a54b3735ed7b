/*
 * Shows recently played radios for LatelyListenActivity, one name and channel per row, taken from
 * ArrayAdapter's own item list that LatelyListenHandler fills before calling refresh.
 */
package com.gartenix.fm.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.fm.R;
import com.gartenix.fm.model.SelectedRadio;

class LatelyListenAdapter extends ArrayAdapter {

	final LatelyListenActivity activity;

	public LatelyListenAdapter(LatelyListenActivity activity,
			Context context) {
		super(context, 0);
		this.activity = activity;
	}

	final void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Reuses convertView when present and otherwise inflates lately_listen_item; every item
		// must be a SelectedRadio.
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.lately_listen_item, null);
		} else {
			view = convertView;
		}

		TextView nameView, channelView;
		nameView = (TextView) view.findViewById(R.id.name);
		channelView = (TextView) view.findViewById(R.id.channel);
		SelectedRadio radio = (SelectedRadio) getItem(position);
		nameView.setText(radio.getName());
		channelView.setText(radio.getChannel());
		return view;
	}
}
