/*
 * Forwards the keyMessageReceiver broadcast to SetActivity's messageHandler as empty message 1.
 * Other actions are ignored, and no extras are read.
 */
package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartenix.fm.util.AppConfig;

class SetActivityReceiver extends BroadcastReceiver{
	final SetActivity activity;
	
	SetActivityReceiver(final SetActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(AppConfig.keyMessageReceiver.equals(intent.getAction())){
			activity.messageHandler.sendEmptyMessage(1);
		}
	}

}
