package com.gartenix.fm.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Leaves the welcome screen once: message 0 opens the guide or the main screen, and jumped
 * blocks repeats.
 */
class WellcomeHandler extends Handler {
	final WellcomeActivity activity;
	
	WellcomeHandler(final WellcomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.jumped) {
			if (!activity.toJump) { 
				activity.startActivity(new Intent(activity, WellcomeActivity2.class));
			} else {
				activity.startActivity(new Intent(activity, AllActivity.class));
			}
			activity.jumped = true;
		}
	};
};
