/*
 * Routes welcome-screen replies: sign 1 goes to handleSessionResponse and sign 3 to
 * handleCategoryResponse. The progress and message callbacks are empty, so no indicator or toast
 * appears. An expired session opens LoginActivity.
 */
package com.gartenix.fm.ui;

import android.content.Intent;

import com.gartenix.fm.util.ResponseHandler;

class WellcomeCallback extends ResponseHandler{
	final WellcomeActivity activity;
	
	WellcomeCallback(final WellcomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void showProgress() {
	}

	@Override
	public void showMessage(String message) {
	}

	@Override
	public void onResult(String response, int sign) {
		switch (sign) {
		case 1:
			activity.handleSessionResponse(response);
			break;
		case 3:
			activity.handleCategoryResponse(response);
			break;
		}
	}

	@Override
	public void hideProgress() {
	}

	@Override
	public void onSessionExpired() {
		activity.startActivity(new Intent(activity,LoginActivity.class));
	}
}
