/*
 * Response callbacks for the favorites screen. The progress bar is visible while a request runs.
 * An expired session opens LoginActivity. On failure the error is shown and the favorites are
 * loaded from the local database instead. A success of type 1 goes to handleRadioListResponse and
 * type 2 goes to handleFavoriteResponse; other types do nothing.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class MyLikeResponseHandler extends ResponseHandler {

	final MyLikeActivity activity;

	MyLikeResponseHandler(MyLikeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		this.activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		this.activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onSessionExpired() {
		this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
	}

	@Override
	public void onFailure(String error) {
		Toast.makeText(this.activity, error, Toast.LENGTH_LONG).show();
		this.activity.loadFavoritesFromDb();
	}

	@Override
	public void onSuccess(String result, int type) {
		switch (type) {
		case 1:
			this.activity.handleRadioListResponse(result);
			break;
		case 2:
			this.activity.handleFavoriteResponse(result);
			break;
		}
	}
}
