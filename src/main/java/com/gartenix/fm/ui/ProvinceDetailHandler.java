/*
 * Receives radio lists on the region detail screen's handler and shows them. Message 1 appends the
 * radios, hides the progress bar and ends the pull-to-refresh. Message 4 shows the progress bar.
 */
package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartenix.fm.model.SelectedRadio;

import java.util.ArrayList;

/**
 * 
 * 获取频道列表数据处理
 */
class ProvinceDetailHandler extends Handler{
	final ProvinceDetailActivity activity;
	
	ProvinceDetailHandler(ProvinceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			@SuppressWarnings("unchecked")
			ArrayList<SelectedRadio> radios = (ArrayList<SelectedRadio>) msg.obj;
			// Appends rather than replaces. ProvinceDetailLoader clears activity.radios before it
			// posts, which turns the append into a replace.
			for (int i = 0; i < radios.size(); i++) {
				activity.radios.add(radios.get(i));
			}
			activity.adapter.refresh();
			activity.progressBar.setVisibility(View.GONE);
			activity.refreshListView.onRefreshComplete();
		} else if (msg.what == 4) {
			// Both the loader and the saver send 4 before they start work.
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
