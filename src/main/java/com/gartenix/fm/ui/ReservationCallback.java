/*
 * Connects MyReservationActivity's server requests to the screen. Tag 1 responses parse the
 * program list, tag 2 responses parse one program's details, and the activity's progress bar
 * tracks each request.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class ReservationCallback extends ResponseHandler {
	final MyReservationActivity activity;

	ReservationCallback(MyReservationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void showProgress() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void showToast(final String text) {
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
		// Every toast also reloads the cached programs, so the list still fills from the local
		// cache whenever a request shows a message.
		activity.loadCachedPrograms();
	}

	@Override
	public void onResult(String response, final int tag) {
		switch (tag) {
		case 1:
			activity.parseProgramList(response);
			break;
		case 2:
			activity.parseProgramDetail(response);
			break;
		}
	}

	@Override
	public void hideProgress() {
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onSessionExpired() {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
