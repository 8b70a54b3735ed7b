/*
 * Holds the name, logo, start time and comment views of one program list row, together with the
 * ProgramAdapter that owns it.
 */
package com.gartenix.fm.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * 节目列表项的视图
 * 
 *
 */
class RadioViewHolder {

	final ProgramAdapter adapter;
	
	TextView nameView;
	ImageView logoView;
	TextView startTimeView;
	TextView commentView;

	RadioViewHolder(ProgramAdapter adapter) {
		this.adapter = adapter;
	}
}
