/*
 * Request hooks for SetActivity. The progress dialog is shown at start and dismissed at finish,
 * errors are toasted, and a login-required reply opens LoginActivity. Successful replies go by
 * code: 1 to handleLogoutResponse and 9 to handleUpdateResponse, and any other code is ignored.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class SetCallback extends ResponseHandler {
	final SetActivity activity;

	SetCallback(SetActivity setactivity) {
		super();
		activity = setactivity;
	}

	@Override
	public void onStart() {
		
		activity.progressDialog.show();
	}

	@Override
	public void onError(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(String response, int what) {
		switch (what) {
		case 1:
			activity.handleLogoutResponse(response);
			break;
		case 9:
			activity.handleUpdateResponse(response);
			break;
		}
	}

	@Override
	public void onFinish() {
		
		activity.progressDialog.dismiss();
	}

	@Override
	public void onLoginRequired() {
		
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
