/*
 * Holds the title, start time, playing label and alarm icon views of one program row, filled once
 * when AllProgramAdapter inflates the row.
 */
package com.gartenix.fm.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ProgramViewHolder {
    final AllProgramAdapter adapter;
    TextView titleView;
    TextView startTimeView;
    ImageView alarmIcon;
    TextView playingView;

    ProgramViewHolder(final AllProgramAdapter adapter){
            this.adapter = adapter;
    }
}
