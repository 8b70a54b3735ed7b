/*
 * Turns playback broadcasts into messages for AllActivity.allHandler. For the keyPlayingReceiver
 * action, it updates the static isPlaying and currentRadio from the extras and maps the "type"
 * extra to a message code. It then sends that code with isPlaying in the bundle. Other code, such
 * as the phone-state listener and reservations, reads these statics.
 */
package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.util.AppConfig;
import com.b.a.f;

class PlaybackStateReceiver extends BroadcastReceiver {
    final AllActivity activity;

    PlaybackStateReceiver(final AllActivity activity){
            this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            // Other actions are ignored. A missing keyIsPlaying extra reads as false, and a
            // missing radio extra sets currentRadio to null.
            if (AppConfig.keyPlayingReceiver.equals(intent.getAction())) {
                    AllActivity.isPlaying = intent
                                    .getBooleanExtra(AppConfig.keyIsPlaying, false);
                    // type is used without a null check, so every sender must include it.
                    String type = intent.getStringExtra("type");

                    Message myMessage = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(AppConfig.keyIsPlaying, AllActivity.isPlaying);
                    AllActivity.currentRadio = (Radio) intent
                                    .getSerializableExtra("radio");

                    // Codes: start is 221, playing is 222, stop and pause are both 223, buffering
                    // is 220 and err is 225. An unknown type leaves what at 0. Stop also calls f.b
                    // and playing calls f.a, both with "radio_time".
                    if (type.equals("start")) {
                            myMessage.what = 221;
                    } else if (type.equals("stop")) {
                    	f.b(activity, "radio_time");
                            myMessage.what = 223;
                            
                    } else if (type.equals("pause")) {
                            myMessage.what = 223;
                    } else if (type.equals("playing")) {
                            f.a(activity, "radio_time");
                            myMessage.what = 222;
                    } else if (type.equals("buffering")) {
                        myMessage.what = 220;
	                } else if (type.equals("err")) {
	                        myMessage.what = 225;
	                }
                    myMessage.setData(bundle);
                    activity.allHandler.sendMessage(myMessage);
            }
    }
}
