/*
 * Response hooks for the favorites fragment's API requests. The request shows AllActivity's shared
 * progress bar at the start and hides it at the finish. Errors are toasted, and a login-required
 * reply opens LoginActivity.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class FavoritesCallback extends ResponseHandler {
	final FavoritesFragment fragment;

	FavoritesCallback(FavoritesFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onStart() {

		AllActivity.getInstance().progressBar.setVisibility(View.VISIBLE);

	}

	@Override
	public void onError(String message) {

		Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onSuccess(String response, int what) {
		// Code 3 is the request code FavoriteToggleListener passes to submitFavorite; replies with
		// any other code are dropped.
		switch (what) {
		case 3:
			fragment.handleSubmitResponse(response);
			return;
		default:
			return;
		}

	}

	@Override
	public void onFinish() {
		AllActivity.getInstance().progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoginRequired() {

		fragment.startActivity(new Intent(fragment.getActivity(),
				LoginActivity.class));
	}
}
