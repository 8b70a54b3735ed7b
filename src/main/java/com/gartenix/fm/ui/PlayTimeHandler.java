package com.gartenix.fm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PlayTimeHandler extends Handler {

	final PlayActivity activity;
	
	PlayTimeHandler(PlayActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {

		// Message 1 carries the clock text from the clock task, message 11 the buffer bar progress
		// in programProgress.
		if(msg.what == 1) {

			Bundle b = msg.getData();
			activity.dateView.setText(b.getString("time"));
			activity.weekView.setText(b.getString("second"));
		}
		else if(msg.what==11) {
			activity.bufferBar.setProgress(activity.programProgress);
		}
		
	}
	
}
