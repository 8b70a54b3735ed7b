/*
 * Links the network layer to the region detail screen by showing and hiding its progress bar. It
 * sends each response to the right parser and falls back to the cache on errors.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

/**
 * 网络请求回调接口实现
 *
 */
class ProvinceDetailCallback extends ResponseHandler {
	final ProvinceDetailActivity activity;
	
	ProvinceDetailCallback(ProvinceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void showLoading() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String jsonData) {
		Toast.makeText(activity,jsonData,Toast.LENGTH_LONG).show();
		// After the error text is shown, the list is filled from the local cache so the screen is
		// not left empty.
		activity.loadCachedRadios();
	}

	@Override
	public void onResult(String jsonData, int accessId) {
		// accessId 1 is the radio list and 2 or 3 the favorite response. Any other id is ignored.
		switch (accessId) {
		case 1:
			activity.parseRadioList(jsonData);
			break;
		case 3:
		case 2:
			activity.parseFavoriteResponse(jsonData);
			break;

		default:
			break;
		}		
	}

	@Override
	public void hideLoading() {
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onSessionExpired() {
		// On an expired session the login screen opens on top of this one.
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
