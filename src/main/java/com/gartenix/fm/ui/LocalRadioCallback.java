/*
 * Response callback for the local radio screen: it shows the progress bar during a request, routes
 * code 1 replies to parseRadioList and code 3 replies to parseFavoriteResponse, and opens
 * LoginActivity when the session has expired.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class LocalRadioCallback extends ResponseHandler {

	final LocalRadioActivity activity;

	LocalRadioCallback(LocalRadioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	public void onResponse(String data, int requestCode) {
		switch (requestCode) {
		case 1:
			this.activity.parseRadioList(data);
			break;
		case 3:
			// 收藏
			activity.parseFavoriteResponse(data);
			break;
		}
	}

	/**
	 * On an error the message is toasted and the list falls back to the cached radios through
	 * loadLocalRadios.
	 */
	@Override
	public void onError(String error) {
		Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
		activity.loadLocalRadios();
	}

	@Override
	public void onSessionExpired() {
		Intent loginIntent = new Intent(this.activity, LoginActivity.class);
		activity.startActivity(loginIntent);
	}

	@Override
	public void onFinish() {
		activity.progressBar.setVisibility(View.GONE);
	}
}
