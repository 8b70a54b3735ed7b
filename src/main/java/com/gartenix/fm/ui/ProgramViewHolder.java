package com.gartenix.fm.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one program row's views so recycled rows skip findViewById.
 */
class ProgramViewHolder {
    final ProgramAdapter2 adapter;
    TextView titleView;
    TextView startTimeView;
    ImageView alarmIcon;
    TextView playingView;

    ProgramViewHolder(final ProgramAdapter2 adapter){
            this.adapter = adapter;
    }
}
