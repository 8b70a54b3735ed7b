/*
 * Response callback for password recovery: it shows the progress dialog while a request runs and
 * routes replies by request code: 1 to handleSendCodeResponse, 2 to handleVerifyResponse, 3 to
 * handleResetResponse.
 */
package com.gartenix.fm.ui;

import com.gartenix.fm.util.ResponseHandler;

class ForgetPasswordCallback extends ResponseHandler {

	final ForgetPasswordActivity activity;

	ForgetPasswordCallback(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.progressDialog.show();
	}

	public void onResponse(String data, int requestCode) {
		switch (requestCode) {
		case 1:
			activity.handleSendCodeResponse(data);
			break;
		case 2:
			activity.handleVerifyResponse(data);
			break;
		case 3:
			activity.handleResetResponse(data);
			break;
		}
	}

	@Override
	public void onFinish() {
		activity.progressDialog.dismiss();
	}
}
