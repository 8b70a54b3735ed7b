/*
 * Feeds the program-list reply into AllActivity. Only sign 1 is handled, by handleProgramList.
 * Like the data callback, it toggles activity.progressBar, so both callbacks drive one shared
 * indicator. Messages are long toasts, and an expired session opens LoginActivity.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class AllActivityStatusCallback extends ResponseHandler{
	final AllActivity activity;

	AllActivityStatusCallback(final AllActivity activity){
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
		case 1:
			activity.handleProgramList(response);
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
