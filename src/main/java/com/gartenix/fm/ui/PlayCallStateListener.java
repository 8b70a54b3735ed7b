package com.gartenix.fm.ui;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 
 * 拨打电话状态监听
 * 
 *
 */
class PlayCallStateListener extends PhoneStateListener {
	final PlayActivity activity;

	PlayCallStateListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		
		// Ringing pauses playback. Off-hook sends a restart. Other states, such as idle, send
		// nothing.
		case TelephonyManager.CALL_STATE_RINGING:
			Intent i = new Intent("com.gartenix.fm.service.PAUSE");
			activity.sendBroadcast(i);
			break;
			
		case TelephonyManager.CALL_STATE_OFFHOOK:
	        i = new Intent("com.gartenix.fm.service.RESTART");
			activity.sendBroadcast(i);
			break;
			
		}
		super.onCallStateChanged(state, incomingNumber);
	}
	
}
