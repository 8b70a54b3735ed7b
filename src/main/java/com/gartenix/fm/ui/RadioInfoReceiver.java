/*
 * Keeps MyLikeActivity's current radio and play state in step with playing broadcasts. Intents
 * with any other action are ignored, a missing play flag reads as not playing, and a missing radio
 * extra sets currentRadio to null.
 */
package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.util.AppConfig;

class RadioInfoReceiver extends BroadcastReceiver
{
	final MyLikeActivity activity;
	
	RadioInfoReceiver(MyLikeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (AppConfig.keyPlayingReceiver.equals(intent.getAction()))
		{
			activity.currentRadio = (Radio) intent
					.getSerializableExtra("radio");
			activity.playing = intent.getBooleanExtra(
					AppConfig.keyIsPlaying, false);
		}
		
	}
}
