/*
 * Switches AllActivity's tabs from messages: a what value below 5 is used as the tab index, and
 * tab 3 also passes the activity's regionId to the province screen.
 */
package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;

class MainTabHandler extends Handler {
	final AllActivity activity;

	MainTabHandler(AllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what < 5)
			activity.tabHost.setCurrentTab(msg.what);
		if (msg.what == 3) {// 切换至省份,更改title
			ProvinceDetailActivity.getInstance().setRegion(activity.regionId);
		}
	};
}
