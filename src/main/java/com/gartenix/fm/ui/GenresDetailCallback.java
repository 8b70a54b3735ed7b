/*
 * Response callback for the genre detail screen: it shows the progress dialog during a request and
 * routes code 1 replies to parseRadioList and code 3 replies, the favourite changes sent from
 * FavoriteClickListener, to parseFavoriteResponse. It toasts errors and opens LoginActivity when
 * the session has expired.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class GenresDetailCallback extends ResponseHandler {

	final GenresDetailActivity activity;

	GenresDetailCallback(GenresDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.progressDialog.show();
	}

	@Override
	public void onError(String error) {
		Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResponse(String data, int requestCode) {
		switch (requestCode) {
		case 1:
			this.activity.parseRadioList(data);
			break;
		case 3:
			activity.parseFavoriteResponse(data);
			break;
		}
	}

	@Override
	public void onSessionExpired() {
		Intent loginIntent = new Intent(this.activity, LoginActivity.class);
		activity.startActivity(loginIntent);
	}

	@Override
	public void onFinish() {
		activity.progressDialog.dismiss();
	}
}
