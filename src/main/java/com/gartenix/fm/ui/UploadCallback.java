/*
 * Handles the two avatar upload steps for UserCenterFragment. Tag 4 answers the image file upload
 * and tag 5 answers posting the returned image id. The fragment's progress dialog is shown with an
 * uploading message and dismissed around each request.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

class UploadCallback extends ResponseHandler {
	final UserCenterFragment fragment;

	UploadCallback(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void showProgress() {
		fragment.progressDialog.setMessage("正在上传......");
		fragment.progressDialog.show();
	}

	@Override
	public void showToast(final String text) {
		Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResult(String response, final int tag) {
		switch (tag) {
		case 4:// 上传图片
			fragment.handleUploadResponse(response);
			break;
		case 5:// 上传到数据库成功
			fragment.handleUserUploadResponse(response);
			break;
		}
	}

	@Override
	public void hideProgress() {
		fragment.progressDialog.dismiss();
	}

	@Override
	public void onSessionExpired() {
		fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
	}
}
