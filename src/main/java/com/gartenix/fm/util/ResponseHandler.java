package com.gartenix.fm.util;

import com.gartenix.http.ResponseCallback;

import org.json.JSONObject;

/**
 * The callback every screen hands to ApiClient. ResponseCallback reports a reply through
 * onReply(int, String) and onResult, a network error through onSuccess(String), and a request
 * skipped for want of a session through onPrepare; this class passes each on to the hooks below,
 * which subclasses override as they need. Reply status "1001" (unknown or expired session) and
 * "1002" (login required) go to onSessionExpired and onLoginRequired instead of onResult.
 */
public class ResponseHandler extends ResponseCallback {

	public void showProgress() {
	}

	public void showLoading() {
	}

	public void hideProgress() {
	}

	public void hideLoading() {
	}

	public void onSuccess(String response, int code) {
	}

	public void onResponse(String response, int code) {
	}

	public void onError(String message) {
	}

	public void onFailure(String message) {
	}

	public void showToast(String message) {
	}

	public void showMessage(String message) {
	}

	public void onSessionExpired() {
	}

	public void onLoginRequired() {
	}

	@Override
	public void onStart() {
		showProgress();
		showLoading();
	}

	@Override
	public void onFinish() {
		hideProgress();
		hideLoading();
	}

	@Override
	public void onReply(int statusCode, String content) {
		String status = null;
		try {
			status = new JSONObject(content).getJSONObject("q").optString("status");
		} catch (Exception e) {
		}
		if ("1001".equals(status) || "1002".equals(status)) {
			onSessionExpired();
			onLoginRequired();
		} else {
			super.onReply(statusCode, content);
		}
	}

	@Override
	public void onResult(String content, int code) {
		onSuccess(content, code);
		onResponse(content, code);
	}

	@Override
	public void onSuccess(String message) {
		onError(message);
		onFailure(message);
		showToast(message);
		showMessage(message);
	}

	@Override
	public void onPrepare() {
		onSessionExpired();
		onLoginRequired();
	}
}
