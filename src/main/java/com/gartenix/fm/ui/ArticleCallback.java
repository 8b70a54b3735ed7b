package com.gartenix.fm.ui;

import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.ResponseHandler;

/**
 * Shows the progress bar while the notice list loads; code 1 is the list.
 */
class ArticleCallback extends ResponseHandler {

	final ArticleListActivity activity;

	ArticleCallback(ArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// onFinish hides the bar again.
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResponse(String data, int requestCode) {
		// Responses with any other request code are ignored and leave the list as it was.
		switch (requestCode) {
		case 1:
			this.activity.handleArticleList(data);
			break;
		}
	}

	@Override
	public void onError(String error) {
		Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFinish() {
		activity.progressBar.setVisibility(View.GONE);
	}
}
