package com.gartenix.fm.ui;

import android.content.Intent;
import android.telephony.PhoneStateListener;

/**
 * Sends a pause broadcast when the phone rings during playback and a restart broadcast when a call
 * goes off-hook while a radio is set.
 */
class AllPhoneStateListener extends PhoneStateListener{
	final AllActivity activity;
	
	AllPhoneStateListener(final AllActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// 1: ringing, 2: off-hook
		switch (state) {
		case 1:
			if(AllActivity.isPlaying) {
				Intent i = new Intent("com.gartenix.fm.service.PAUSE");  
				activity.sendBroadcast(i);
		    }
			break;
		case 2:
		    if(AllActivity.currentRadio != null) {
		    	Intent i = new Intent("com.gartenix.fm.service.RESTART");  
				activity.sendBroadcast(i);
		    }
			break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}
}
