/*
 * Reads the cached province categories into Category objects and posts them as message 1 to the
 * screen's handler, which replaces the shown list. An empty or null cursor posts an empty list.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Message;

import com.gartenix.aafoundation.model.Category;
import com.gartenix.fm.db.CacheDbHelper;

import java.util.ArrayList;

class ProvinceRadioLoader implements Runnable {
	final ProvinceRadioActivity activity;

	ProvinceRadioLoader(ProvinceRadioActivity activity) {
    	this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<Category> categories = new ArrayList<Category>();
		CacheDbHelper db = CacheDbHelper.getInstance(activity.getApplicationContext());
		// Returns every cached province row. There is no filter.
		Cursor cursor = db.queryProvince();
		if (cursor != null) {
			// On an empty cursor, moveToFirst leaves isAfterLast true, so nothing is added.
			cursor.moveToFirst();
			while (! cursor.isAfterLast()) {
				String id = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnId));
				String channel = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnChannel));
				String audioLink = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnMmsLink));
				String name = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnName));
				String regionId = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnRegionId));
				
				Category cat = new Category();
				cat.setChannel(channel);
				cat.setId(id);
				cat.setName(name);
				cat.setMmsLink(audioLink);
				// This second call replaces the row id set above, so the category's id ends up as
				// the region id.
				cat.setId(regionId);
				categories.add(cat);
				cursor.moveToNext();
			}
			cursor.close();
		}
		// The helper instance is closed before the message is posted.
		CacheDbHelper.closeInstance();
		
		Message msg = new Message();
		msg.what = 1;
		msg.obj = categories;
		// Message 1 makes ProvinceRadioHandler clear the adapter and add these categories.
		activity.handler.sendMessage(msg);
	}
}
