package com.gartenix.fm.ui;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Sends a pause broadcast when the phone rings during playback and a restart broadcast when that
 * call has ended (idle) while a radio is set.
 */
class AllPhoneStateListener extends PhoneStateListener{
	final AllActivity activity;
	// Set when the ringing paused the radio, so that only that pause is undone when the call ends.
	private boolean pausedByCall;
	
	AllPhoneStateListener(final AllActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			if(AllActivity.isPlaying) {
				pausedByCall = true;
				Intent i = new Intent("com.gartenix.fm.service.PAUSE");  
				activity.sendBroadcast(i);
		    }
			break;
		case TelephonyManager.CALL_STATE_IDLE:
		    if(pausedByCall && AllActivity.currentRadio != null) {
		    	pausedByCall = false;
		    	Intent i = new Intent("com.gartenix.fm.service.RESTART");  
				activity.sendBroadcast(i);
		    }
			break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}
}
