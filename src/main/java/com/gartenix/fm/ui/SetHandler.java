package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Any message, whatever its code, makes the article count visible.
 */
class SetHandler extends Handler {
	final SetActivity activity;

	SetHandler(SetActivity setactivity) {
		super();
		activity = setactivity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.articleCountView.setVisibility(View.VISIBLE);
	}
}
