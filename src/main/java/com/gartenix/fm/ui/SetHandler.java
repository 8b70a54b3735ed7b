package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever its code, makes the article count visible (0 is View.VISIBLE).
 */
class SetHandler extends Handler {
	final SetActivity activity;

	SetHandler(SetActivity setactivity) {
		super();
		activity = setactivity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.articleCountView.setVisibility(0);
	}
}
