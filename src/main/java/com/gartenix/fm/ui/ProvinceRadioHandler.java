/*
 * Shows category lists on the province screen. Message 1 replaces the adapter's items and hides
 * the progress bar. Message 4 shows the progress bar.
 */
package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartenix.aafoundation.model.Category;

import java.util.ArrayList;

/**
 * 信息处理器
 *
 */
class ProvinceRadioHandler extends Handler {
	final ProvinceRadioActivity activity;
	
	ProvinceRadioHandler(ProvinceRadioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// Clearing before adding makes each message 1 replace the list rather than add to it.
			activity.adapter.clear();
			ArrayList<Category> categories = (ArrayList<Category>) msg.obj;
			for (int i = 0; i < categories.size(); i++) {
				activity.adapter.add(categories.get(i));
			}
			activity.progressBar.setVisibility(View.GONE);
			activity.adapter.refresh();
		} else if (msg.what == 4) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		 
	}
}
