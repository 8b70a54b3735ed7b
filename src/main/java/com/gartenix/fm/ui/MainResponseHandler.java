/*
 * Response callbacks for MainActivity's network requests. While a request runs, the shared loading
 * bar from AllActivity.getInstance() is visible. Failures show the error text as a toast. A
 * success of type 1 goes to handleUserDetails and type 3 goes to handleRadioList; any other type
 * is ignored.
 */
package com.gartenix.fm.ui;

import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class MainResponseHandler extends ResponseHandler {

	final MainActivity activity;

	MainResponseHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		AllActivity.getInstance().loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		AllActivity.getInstance().loadingBar.setVisibility(View.GONE);
	}

	/**
	 * An expired session shows a login hint and the user center as a guest's; nothing is retried.
	 */
	@Override
	public void onSessionExpired() {
		Toast.makeText(this.activity, "您还没有登录，登录后可以体验更多功能哦！", Toast.LENGTH_LONG)
				.show();
		this.activity.firstPage.refreshUserInfo();
	}

	@Override
	public void onFailure(String error) {
		Toast.makeText(this.activity, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(String result, int type) {
		switch (type) {
		case 1:
			this.activity.handleUserDetails(result);
			break;
		case 3:
			this.activity.handleRadioList(result);
			break;
		default:
			break;
		}
	}
}
