package com.gartenix.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A click on the download notification opens the system's downloads page.
 */
class NotificationClickReceiver extends BroadcastReceiver {
	final SetActivity activity;

	NotificationClickReceiver(final SetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is not checked, so every broadcast this receiver gets opens the page.
		activity.openDownloadsPage();
	}
}
