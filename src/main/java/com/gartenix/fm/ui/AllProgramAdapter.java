/*
 * Renders each SelectedProgram as a row with its title and start time, plus either a playing label
 * or a reservation icon. The row whose id equals activity.currentProgram's id shows the playing
 * label and writes its position to activity.selectedIndex, which AllProgramHandler passes to
 * setSelection. Each bound icon gets an AllReserveClickListener for its program and position. That
 * listener and the handler call refresh() to redraw after changing items.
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

/**
 * The superclass gets layout id 0 because getView always inflates program_item itself.
 */
class AllProgramAdapter extends ArrayAdapter {
        final AllActivity activity;

        public AllProgramAdapter(final AllActivity activity,Context context) {
                super(context, 0);
                this.activity  = activity;
        }

        public void refresh() {
                notifyDataSetChanged();
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        public View getView(final int position, View convertView,
                        ViewGroup parent) {
                final ProgramViewHolder holder;
                // A new row is inflated once and its four views are cached in a holder stored as
                // the tag. Recycled rows read the holder back and skip the lookups.
                if (convertView == null) {
                	holder = new ProgramViewHolder(this);
                        convertView = activity.getLayoutInflater().inflate(
                                        R.layout.program_item, null);
                        holder.titleView = (TextView) convertView
                                        .findViewById(R.id.title);
                        holder.startTimeView = (TextView) convertView
                        .findViewById(R.id.startTime);
                        holder.playingView = (TextView) convertView
                        .findViewById(R.id.playing);
                        holder.alarmIcon = (ImageView) convertView
                                        .findViewById(R.id.alarm);
                        convertView.setTag(holder);
                } else {
                        holder = (ProgramViewHolder) convertView.getTag();
                }
                final SelectedProgram program = (SelectedProgram) getItem(position);
                // Start time is expected as HH:mm:ss; for example, 08:30:00 is shown as 08:30.
                holder.titleView.setText(program.getName());
                // drop the trailing ":ss" part of the start time
                holder.startTimeView.setText(program.getStartTime().substring(0, program.getStartTime().length()-3));

                // Every branch sets both visibilities, because a recycled row still carries the
                // visibility left by the program it showed before.
                if(activity.currentProgram!=null){
                	if(activity.currentProgram.getId().equals(program.getId())){
                		holder.alarmIcon.setVisibility(View.GONE);
                		holder.playingView.setVisibility(View.VISIBLE);
                		// Drawing the current program's row also updates selectedIndex.
                		activity.selectedIndex = position;
                	}else{
                		holder.playingView.setVisibility(View.GONE);
                		holder.alarmIcon.setVisibility(View.VISIBLE);
                	}
                }else{
            		holder.playingView.setVisibility(View.GONE);
            		holder.alarmIcon.setVisibility(View.VISIBLE);
                }
                // The selected flag mirrors a stored reservation, so the icon shows whether the
                // program is reserved.
                if (program.isSelected()) {
                	holder.alarmIcon.setImageResource(R.drawable.reservation_icon);
                } else {
                	holder.alarmIcon.setImageResource(R.drawable.reservation_icon1);
                }
                // A new listener is attached on every bind, so a recycled icon never keeps the
                // previous program's listener.
                holder.alarmIcon
                                .setOnClickListener(new AllReserveClickListener(this,program,position));

                return convertView;
        }

}
