/*
 * Adapter for the play screen's program list. Each row shows a program's name and trimmed start
 * time. It shows either a comment view or a reservation logo, depending on whether the row is the
 * activity's current program, and picks the logo image from isSelected. refreshAndScroll redraws,
 * then smooth-scrolls to activity.selectedIndex.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.fm.R;
import com.gartenix.fm.model.SelectedProgram;

class ProgramAdapter extends ArrayAdapter {

	final PlayActivity activity;
	public ProgramAdapter(PlayActivity activity, Context context) {
		super(context, 0);
		this.activity = activity;
	}

	public void refreshAndScroll() {
		this.notifyDataSetChanged();
		activity.programListView.smoothScrollToPosition(activity.selectedIndex);
	}
	
	@Override
	@SuppressLint("SimpleDateFormat") public View getView(int position, View convertView, ViewGroup parent) {

		RadioViewHolder holder;
		// A row's views are looked up once, when it is inflated, and kept in the tag for recycled
		// rows.
		if(convertView==null) {
			holder = new RadioViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.program_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.program_name_view);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.program_starttime_view);
			holder.commentView = (TextView) convertView.findViewById(R.id.program_comment_view);
			holder.logoView = (ImageView) convertView.findViewById(R.id.reserve_logo_view);
			convertView.setTag(holder);
		} else {
			holder = (RadioViewHolder) convertView.getTag();
		}
		final SelectedProgram program = (SelectedProgram) getItem(position);
		holder.nameView.setText(program.getName());
		// Cutting three characters turns "20:00:00" into "20:00".
		holder.startTimeView.setText(program.getStartTime().substring(0, program.getStartTime().length()-3));


		// Only the row whose id equals the current program's id shows commentView. Every other
		// row, and every row when no program is set, shows the logo.
		if(activity.program != null ) {
			if(activity.program.getId().equals(program.getId()) ) {
				holder.logoView.setVisibility(View.GONE);
				holder.commentView.setVisibility(View.VISIBLE);
			} else {
				holder.commentView.setVisibility(View.GONE);
				holder.logoView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.commentView.setVisibility(View.GONE);
			holder.logoView.setVisibility(View.VISIBLE);
		}

		if (program.isSelected()) {
			holder.logoView.setImageResource(R.drawable.reservation_selected_logo);
		} else {
			holder.logoView.setImageResource(R.drawable.reservation_logo);
		}

		// A new listener is made on each bind, so it always refers to this row's program and
		// position.
		holder.logoView.setOnClickListener(new ReserveClickListener(this, program, position));

		return convertView;
	}
	
}
