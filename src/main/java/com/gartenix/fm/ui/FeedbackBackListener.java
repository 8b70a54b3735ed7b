/*
 * Click listener that closes the feedback screen by finishing the FeedbackActivity it holds.
 */
package com.gartenix.fm.ui;

import android.view.View;

class FeedbackBackListener implements View.OnClickListener {

	final FeedbackActivity activity;

	FeedbackBackListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
