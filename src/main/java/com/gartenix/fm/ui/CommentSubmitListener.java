/*
 * Submit handler for comments: stores the typed text in activity.content, shows a toast when
 * CommonUtils reports it empty, and otherwise submits.
 */
package com.gartenix.fm.ui;

import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.util.CommonUtils;

class CommentSubmitListener implements View.OnClickListener {

	final CommentActivity activity;

	CommentSubmitListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.content = activity.commentEdit.getText().toString();
		if (CommonUtils.isEmpty(activity.content)) {
			Toast.makeText(activity, "请输入您的评论内容，谢谢", Toast.LENGTH_SHORT).show();
		} else {
			// Skips the tap while an earlier submit is still pending.
			if (!activity.pending) {
				activity.submitComment();
			}
		}
	}
}
