/*
 * Holds a reservation row's description, time, delete label and delete button, found once in the
 * given content view. The label text is set here, once per holder.
 */
package com.gartenix.fm.ui;

import android.view.View;
import android.widget.TextView;

import com.gartenix.fm.R;

class ReservationViewHolder {

	final MyReservationAdapter adapter;
	
	ReservationViewHolder(MyReservationAdapter adapter, View content){
		
		this.adapter = adapter;
		this.description = (TextView) content.findViewById(R.id.program_radio_name_view);
		this.time = (TextView) content.findViewById(R.id.reservation_time_view);
		this.deleteText = (TextView) content.findViewById(R.id.delete_text_view);
		this.deleteButton = content.findViewById(R.id.delete_button);
		this.deleteText.setText("删除预约");
		
	}
	
	TextView description;
	TextView time;

	TextView deleteText;
	View deleteButton;
	
}
