/*
 * Routes AllActivity's program-data replies into the activity. Sign 2 goes to
 * handleProgramDetails, sign 5 goes to checkProgramDetails, and any other sign is dropped.
 * Progress calls toggle activity.progressBar. Messages appear as long toasts, and an expired
 * session opens LoginActivity.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class AllActivityDataCallback extends ResponseHandler{
	final AllActivity activity;
	
	AllActivityDataCallback(final AllActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void showProgress() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void showMessage(String message) {
		Toast.makeText(activity, message,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResult(String response, int sign) {
		switch (sign) {
		case 2:
			activity.handleProgramDetails(response);
			break;
		case 5:
			activity.checkProgramDetails(response);
			break;
		}
	}

	@Override
	public void hideProgress() {
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onSessionExpired() {
		activity.startActivity(new Intent(activity,LoginActivity.class));
	}

}
