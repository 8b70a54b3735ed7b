/*
 * Response handler for the program list request. It has the same loading bar, error toast and
 * login redirect as PlayApiCallback, but routes only apiId 1, to handleProgramList.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class PlayApiCallbackLite extends ResponseHandler {

	final PlayActivity activity;
	
	PlayApiCallbackLite(PlayActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onStart() {
		
		activity.listLoadingBar.setVisibility(View.VISIBLE);
		
	}


	@Override
	public void onError(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResult(String result, int apiId) {

		// Any other apiId has no effect, and its result is dropped.
		switch(apiId) {
		case 1:
			activity.handleProgramList(result);
			break;
		}

	}

	@Override
	public void onFinish() {
		activity.listLoadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onSessionExpired() {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

}
