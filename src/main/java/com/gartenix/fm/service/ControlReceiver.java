/*
 * Turns the service's control broadcasts into calls on its PlayerService. PLAY stores a Radio and
 * prepares its stream, while STOP, PAUSE and RESTART map to stop, pause and start.
 */
package com.gartenix.fm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.util.CommonUtils;

class ControlReceiver extends BroadcastReceiver {

	final PlayerService service;

	ControlReceiver(PlayerService service) {
		this.service = service;

	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.gartenix.fm.service.PLAY".equals(action)) {
			Radio radio = (Radio) intent
					.getSerializableExtra("radio");
			// A PLAY without a radio extra is ignored, keeping the current station.
			if (radio == null) {
				return;
			}
			service.radio = radio;
			// With an empty link the radio is stored but nothing is prepared.
			if (!CommonUtils.isEmpty(service.radio.getMmsLink())) {
				service.prepareStream();
			}
			return;
		} else if ("com.gartenix.fm.service.STOP".equals(action)) {
			service.stopPlayback();
			return;
		} else if ("com.gartenix.fm.service.PAUSE".equals(action)) {
			service.pausePlayback();
			return;
		} else if ("com.gartenix.fm.service.RESTART".equals(action)) {
			service.startPlayback();
			return;
		}
	}
}
