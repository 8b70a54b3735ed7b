/*
 * Adapter for the reservation list. Each row is a LoadMoreView wrapping reservation_item, with a
 * ReservationDeleteListener bound to that row's SelectedProgram. Slide events are tracked through
 * the activity's loadMoreView field.
 */
package com.gartenix.fm.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.gartenix.fm.R;
import com.gartenix.fm.model.SelectedProgram;
import com.gartenix.fm.view.LoadMoreView;
import com.gartenix.fm.view.OnSlideListener;

class MyReservationAdapter extends ArrayAdapter implements OnSlideListener {

	final MyReservationActivity activity;
	
	public MyReservationAdapter(MyReservationActivity activity, Context context) {
		super(context, 0);
		this.activity = activity;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}
	
	/**
	 * When a different row slides, the previously recorded row is reset first; this row is then
	 * recorded only when status is 2.
	 */
	@Override
	public void onSlide(View view, int status) {
		if(activity.loadMoreView != null && activity.loadMoreView != view) {
			activity.loadMoreView.reset();
		}
		if(status == 2) {
			activity.loadMoreView = (LoadMoreView) view;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LoadMoreView mv = (LoadMoreView) convertView;
		
		ReservationViewHolder holder;
		// A row is built only when nothing is recycled, and its holder is kept in the tag for
		// later binds.
		if(mv == null) {
			View contentView = activity.getLayoutInflater().inflate(R.layout.reservation_item, null);
			mv = new LoadMoreView(activity);
			mv.setContentView(contentView);
			mv.setOnSlideListener(this);
			holder = new ReservationViewHolder(this, mv);
			mv.setTag(holder);
		} else {
			holder = (ReservationViewHolder) mv.getTag();
		}		
		
		final SelectedProgram reserved = (SelectedProgram) getItem(position);
		
		// Drops the last three characters of the start time, so "08:30:00" gives "08:30", then
		// adds a tab and the name.
		String time = reserved.getStartTime().substring(0, reserved.getStartTime().length() - 3) + "\t" + reserved.getName();
		String description = reserved.getDescription();

		holder.description.setText(description);
		holder.time.setText(time);
		// Resetting on every bind clears slide state left on a recycled row by the item it showed
		// before.
		reserved.view = mv;
		reserved.view.reset();
		
		holder.deleteButton.setOnClickListener(new ReservationDeleteListener(this, reserved));
		
		return mv;
		
	}
	
	

}
