/*
 * Submit handler for feedback: stores the typed text in activity.feedbackText and calls
 * submitFeedback when it is non-empty, otherwise shows a toast asking for input.
 */
package com.gartenix.fm.ui;

import android.view.View;
import android.widget.Toast;

class FeedbackSubmitListener implements View.OnClickListener {

	final FeedbackActivity activity;

	FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.feedbackText = activity.feedbackEdit.getText().toString();

		// Text made only of spaces is not empty here, so it gets submitted.
		if (activity.feedbackText != null && activity.feedbackText != ""
				&& !activity.feedbackText.equals(null)
				&& !activity.feedbackText.equals("")) {
			// 如果有输入内容
			activity.submitFeedback();
		} else {
			Toast.makeText(activity, "请输入您的意见，谢谢", Toast.LENGTH_SHORT).show();
		}
	}
}
