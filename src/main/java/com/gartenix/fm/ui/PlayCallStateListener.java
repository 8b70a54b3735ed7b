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
	// Set when the ringing paused a playing radio, so that only that pause is undone when the call
	// ends.
	private boolean pausedByCall;

	PlayCallStateListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		
		// Ringing pauses playback. When that call ends (idle) it is resumed; off-hook sends
		// nothing, so the radio stays paused during the call.
		case TelephonyManager.CALL_STATE_RINGING:
			pausedByCall = AllActivity.isPlaying;
			Intent i = new Intent("com.gartenix.fm.service.PAUSE");
			activity.sendBroadcast(i);
			break;
			
		case TelephonyManager.CALL_STATE_IDLE:
			if (pausedByCall) {
				pausedByCall = false;
				i = new Intent("com.gartenix.fm.service.RESTART");
				activity.sendBroadcast(i);
			}
			break;
			
		}
		super.onCallStateChanged(state, incomingNumber);
	}
	
}
