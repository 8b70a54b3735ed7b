/*
 * Connects UserAppraiseActivity's request to the screen: showProgress and hideProgress toggle
 * loadingBar, and a sign 1 reply goes to handlePraiseResponse. Other signs are ignored, and
 * showMessage and onSessionExpired are inherited from ResponseHandler.
 */
package com.gartenix.fm.ui;

import android.view.View;

import com.gartenix.fm.util.ResponseHandler;

class UserAppraiseCallback extends ResponseHandler{
	final UserAppraiseActivity activity;
	
	UserAppraiseCallback(final UserAppraiseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void showProgress() {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResult(final String response,final int sign) {
		switch (sign) {
			case 1:
				activity.handlePraiseResponse(response);
				break;
		}
	}

	@Override
	public void hideProgress() {
		activity.loadingBar.setVisibility(View.GONE);
	}

}
