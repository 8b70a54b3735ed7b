/*
 * Response callbacks for the login request. A progress dialog with a logging-in message is shown
 * on start and dismissed on finish. Only a success of type 2 is passed to handleLoginResponse;
 * other types are ignored.
 */
package com.gartenix.fm.ui;

import com.gartenix.fm.util.ResponseHandler;

class LoginResponseHandler extends ResponseHandler {

	final LoginActivity activity;

	LoginResponseHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		this.activity.progressDialog.setMessage("正在登录.......");
		this.activity.progressDialog.show();
	}

	@Override
	public void onFinish() {
		this.activity.progressDialog.dismiss();
	}

	@Override
	public void onSuccess(String result, int type) {
		switch (type) {
		case 2:
			this.activity.handleLoginResponse(result);
			break;
		default:
			break;
		}
	}
}
