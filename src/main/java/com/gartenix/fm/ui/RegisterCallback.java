/*
 * Routes RegisterActivity's API replies by request code to the handler for sending the SMS,
 * verifying the code (2), saving the user or uploading the avatar; unknown codes are ignored. The
 * activity's progress dialog is shown at start and dismissed at finish.
 */
package com.gartenix.fm.ui;

import com.gartenix.fm.util.ResponseHandler;

class RegisterCallback extends ResponseHandler {
	final RegisterActivity activity;

	RegisterCallback(RegisterActivity register) {
		super();
		activity = register;
	}

	@Override
	public void onStart() {

		activity.progressDialog.show();
	}

	@Override
	public void onSuccess(String response, int what) {
		switch (what) {
		case RegisterActivity.SEND_SMS:
			activity.onSmsSent(response);
			return;
		case 2:
			activity.onCodeVerified(response);
			return;
		case RegisterActivity.SAVE_USER:
			activity.onRegisterResult(response);
			return;
		case RegisterActivity.UPLOAD_AVATAR:
			activity.onUploadResult(response);
			return;
		default:
			return;
		}

	}

	@Override
	public void onFinish() {
		activity.progressDialog.dismiss();
	}
}
