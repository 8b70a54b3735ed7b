package com.gartenix.fm.ui;

import android.view.View;

/**
 * Closes the notice list screen.
 */
class ArticleBackListener implements View.OnClickListener {

	final ArticleListActivity activity;

	ArticleBackListener(ArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Finishing leads to onDestroy, which takes this screen off BaseActivity's list.
		activity.finish();
	}
}
