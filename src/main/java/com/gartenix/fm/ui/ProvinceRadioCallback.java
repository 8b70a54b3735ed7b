/*
 * Links network responses to the province list screen. It toggles the progress bar, parses
 * category lists, and on error ends the refresh and loads the cached categories.
 */
package com.gartenix.fm.ui;

import android.view.View;

import com.gartenix.fm.util.ResponseHandler;

/**
 * 网络请求回调接口实现类
 * 
 *
 */
class ProvinceRadioCallback extends ResponseHandler {
	final ProvinceRadioActivity activity;
	
	ProvinceRadioCallback(ProvinceRadioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void showLoading() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String jsonData) {
		// Ends the pull-to-refresh spinner before the cached categories are loaded.
		activity.refreshListView.onRefreshComplete();
		activity.loadCachedCategories();
	}

	@Override
	public void onResult(String jsonData, int accessId) {
		// Only accessId 2 carries a category list. Other ids are ignored.
		switch (accessId) {
		case 2:
			activity.parseCategoryList(jsonData);
			break;
			
		default:
			break;
		}		
	}

	@Override
	public void hideLoading() {
		activity.progressBar.setVisibility(View.GONE);
	}
}
