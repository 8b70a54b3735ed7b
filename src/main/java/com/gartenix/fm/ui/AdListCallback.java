/*
 * Routes the ad-list request's callbacks back into UserCenterFragment. Progress uses the
 * AllActivity singleton's shared progress bar, messages become long toasts, and an expired session
 * opens the login screen.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class AdListCallback extends ResponseHandler {
	final UserCenterFragment fragment;

	AdListCallback(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void showProgress() {
		AllActivity.getInstance().progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void showToast(final String text) {
		Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResult(String response, final int tag) {
		// Only tag 1, the tag loadAdList posts with, is handled; responses with any other tag are
		// ignored.
		switch (tag) {
		case 1:
			fragment.handleAdListResponse(response);
			break;
		}
	}

	@Override
	public void hideProgress() {
		AllActivity.getInstance().progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onSessionExpired() {
		fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
	}
}
