/*
 * Click listener that closes the comment screen by finishing the CommentActivity it holds.
 */
package com.gartenix.fm.ui;

import android.view.View;

class CommentBackListener implements View.OnClickListener {

	final CommentActivity activity;

	CommentBackListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
