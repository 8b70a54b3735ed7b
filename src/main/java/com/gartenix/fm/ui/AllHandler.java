/*
 * Updates AllActivity's player controls from messages, with the message's what code choosing the
 * change. Code 220 shows the loading bar, blanks the title and clears loadError. Codes 221, 222
 * and 223 set the play/pause icon, and 221 and 222 also hide the loading bar. Code 225 sets
 * loadError, hides the bar and shows a toast. Code 221 also requests the program list and details
 * for AllActivity.currentRadio. After any non-null message, the title is rebuilt from the current
 * radio.
 */
package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.R;

class AllHandler extends Handler {
	final AllActivity activity;

	AllHandler(AllActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message != null) {
			if (message.what == 222) {
				activity.loadingBar.setVisibility(View.GONE);
				// The icon comes from the static AllActivity.isPlaying as read when the message is
				// handled, not from anything carried in the message.
				if (!AllActivity.isPlaying) {
					activity.playPauseButton
							.setImageResource(R.drawable.ic_play_selected);
				} else {
					activity.playPauseButton
							.setImageResource(R.drawable.ic_pause_selected);
				}
			} else if (message.what == 223) {
				if (!AllActivity.isPlaying) {
					activity.playPauseButton
							.setImageResource(R.drawable.ic_play_selected);
				} else {
					activity.playPauseButton
							.setImageResource(R.drawable.ic_pause_selected);
				}
			} else if (message.what == 220) {
				activity.loadingBar.setVisibility(View.VISIBLE);
				// The blank title only lasts when there is no current radio, because the block at
				// the end of handleMessage rewrites it whenever currentRadio is set.
				activity.titleView.setText("");
				activity.titleView.setText("");
				activity.loadError = false;
			} else if (message.what == 221) {
				activity.loadError = false;
				activity.loadingBar.setVisibility(View.GONE);
				if (!AllActivity.isPlaying) {
					activity.playPauseButton
							.setImageResource(R.drawable.ic_play_selected);
				} else {
					activity.playPauseButton
							.setImageResource(R.drawable.ic_pause_selected);
				}
				// Both requests use the same station id and are skipped when no radio is current.
				if (AllActivity.currentRadio != null) {
					activity.requestProgramList(AllActivity.currentRadio
							.getId());
					activity.requestProgramDetails(AllActivity.currentRadio
							.getId());
				}
			} else if (message.what == 225) {
				activity.loadError = true;
				activity.loadingBar.setVisibility(View.GONE);
				Toast.makeText(activity, "哎呀，电台貌似出问题了，换个电台试试...",
						Toast.LENGTH_SHORT).show();
			}
			// A non-empty channel is appended after the name, so name "A" with channel "B" gives
			// "A - B". An empty channel gives just "A".
			if (AllActivity.currentRadio != null) {
				if (!AllActivity.currentRadio.getChannel()
						.equals("")) {
					activity.titleView.setText(AllActivity.currentRadio.getName()
							+ " - " + AllActivity.currentRadio.getChannel());
				} else {
					activity.titleView
							.setText(AllActivity.currentRadio
									.getName());
				}
			}
		}
	}
}
