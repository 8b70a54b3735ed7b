/*
 * Replaces the cached province list with freshly downloaded categories, then shows the same list.
 * It signals loading with message 4, then clears and refills the cache, then posts message 1.
 */
package com.gartenix.fm.ui;

import android.os.Message;

import com.gartenix.aafoundation.model.Category;
import com.gartenix.fm.db.CacheDbHelper;

import java.util.ArrayList;

class ProvinceRadioSaver implements Runnable {
	final ProvinceRadioActivity activity;
	private final ArrayList categories;
	
	ProvinceRadioSaver(ProvinceRadioActivity activity, ArrayList categories) {
		this.activity = activity;
		this.categories = categories;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(4);
		CacheDbHelper db = CacheDbHelper
				.getInstance(activity.getApplicationContext());
		// Clearing first makes the cache hold only this download, so old provinces do not build
		// up.
		db.clearProvince();
		for (int i = 0; i < categories.size(); i++) {
			// Every element must be a Category, or this cast throws.
			Category category = (Category) categories.get(i);
			db.insertProvince(category);
		}
		CacheDbHelper.closeInstance();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = categories;
		// The same list that was stored is posted for display.
		activity.handler.sendMessage(msg);
	}
}
