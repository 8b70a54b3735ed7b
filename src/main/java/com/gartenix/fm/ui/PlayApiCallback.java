/*
 * Response handler for the play screen's API calls. It shows listLoadingBar on start and hides it
 * on finish. It routes each result by apiId to the matching PlayActivity method, toasts errors,
 * and opens LoginActivity when the session expires.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class PlayApiCallback extends ResponseHandler {

	final PlayActivity activity;
	
	PlayApiCallback(PlayActivity activity){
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

		// An apiId outside 1 to 5 is ignored, so a new call type needs its own case here.
		switch(apiId) {
		case 1:
			activity.handleRadioDetails(result);
			break;
		case 2:
			activity.handleProgramDetails(result);
			break;
		case 3:
			activity.handlePraiseResponse(result);
			break;
		case 4:
			activity.handleFavoriteResponse(result);
			break;
		case 5:
			activity.checkStatusResponse(result);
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
