/*
 * Holds one reservation row's title, time and remove views, each found by id once when the holder
 * is built; the time text lives in the summary_view widget.
 */
package com.gartenix.fm.ui;

import android.view.View;
import android.widget.TextView;

import com.gartenix.fm.R;

class ItemViewHolder {

	final ReservationAdapter adapter;
	TextView titleView;
	TextView timeView;
	View removeView;

	ItemViewHolder(ReservationAdapter adapter, View view) {
		this.adapter = adapter;
		titleView = (TextView) view.findViewById(R.id.title_view);
		timeView = (TextView) view.findViewById(R.id.summary_view);
		removeView = view.findViewById(R.id.remove_view);
	}
}
