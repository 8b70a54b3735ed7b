/*
 * ArrayAdapter of Radio search results; SearchTextWatcher adds and clears its items. Each row is
 * inflated from list_item_search_radio and shows the station's name and channel. The resource id 0
 * passed to the superclass is never used to build a row, because getView builds every row itself.
 */
package com.gartenix.fm.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.R;

class SearchResultAdapter extends ArrayAdapter {
	final SearchActivity activity;

	public SearchResultAdapter(SearchActivity searchactivity, Context context) {
		super(context, 0);
		activity = searchactivity;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null)
			view = activity.getLayoutInflater().inflate(R.layout.list_item_search_radio, null);
		TextView nameView = (TextView) view.findViewById(R.id.txt_radio_name);
		TextView channelView = (TextView) view.findViewById(R.id.txt_radio_channel);
		Radio radio = (Radio) getItem(i);
		nameView.setText(radio.getName());
		channelView.setText(radio.getChannel());
		return view;
	}
}
