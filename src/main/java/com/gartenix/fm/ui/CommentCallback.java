/*
 * Response callback for the comment screen: it sets activity.pending while a request runs, clears
 * it on finish, and hands request code 1 replies to handleSubmitResponse.
 */
package com.gartenix.fm.ui;

import com.gartenix.fm.util.ResponseHandler;

class CommentCallback extends ResponseHandler {

	final CommentActivity activity;

	CommentCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.pending = true;
	}

	public void onResponse(String data, int requestCode) {
		switch (requestCode) {
		case 1:
			this.activity.handleSubmitResponse(data);
			break;
		}
	}

	@Override
	public void onFinish() {
		activity.pending = false;
	}
}
