/*
 * Response callback for the genre list: it shows a loading dialog during the request, passes
 * request code 2 replies to handleListResponse, and dismisses the dialog when done.
 */
package com.gartenix.fm.ui;

import com.gartenix.fm.util.ResponseHandler;

class GenresCallback extends ResponseHandler {

	final GenresActivity activity;

	GenresCallback(GenresActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.progressDialog.setMessage("正在加载.......");
		activity.progressDialog.show();
	}

	@Override
	public void onResponse(String data, int requestCode) {
		switch (requestCode) {
		case 2:
			this.activity.handleListResponse(data);
			break;
		}
	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onFinish() {
		activity.progressDialog.dismiss();
	}
}
