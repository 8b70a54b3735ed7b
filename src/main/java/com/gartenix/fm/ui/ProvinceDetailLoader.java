/*
 * Builds the region detail list from the local cache and hands it to the screen's handler. It
 * clears the shown list, signals loading with message 4, reads every cached row for the current
 * regionId into SelectedRadio objects, then posts them as message 1, which the handler appends.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Message;

import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedRadio;

import java.util.ArrayList;

/**
 * 
 * 省份详情查询缓存
 *
 */
class ProvinceDetailLoader implements Runnable {
	final ProvinceDetailActivity activity;
	
	ProvinceDetailLoader(ProvinceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The list is cleared first because the handler appends message 1 results. Without this
		// step, cached rows would add to the old ones.
		activity.radios.clear();
		activity.responseHandler.sendEmptyMessage(4);
		CacheDbHelper db = CacheDbHelper
				.getInstance(activity.getApplicationContext());
		ArrayList<SelectedRadio> radios = new ArrayList<SelectedRadio>();
		// The region comes from the static regionId, not from a value passed in.
		Cursor cursor = db.queryProvinceDetail(ProvinceDetailActivity.regionId);
		if (cursor != null) {
			// moveToFirst on an empty cursor puts it after the last row, so the loop body never
			// runs and an empty list is posted.
			cursor.moveToFirst();
			while (! cursor.isAfterLast()) {
				String id = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnId));
				String channel = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnChannel));
				String audioLink = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnMmsLink));
				String name = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnName));
				String favoriteCount = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnFavoriteCount));
				String praiseCount = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnPraiseCount));
				String description = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnDescription));
				String commentCount = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnCommentCount));
				// The saver writes "1" for a favourite and "2" otherwise.
				String selected = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnFavorite));
				
				SelectedRadio radio = new SelectedRadio();
				radio.setChannel(channel);
				radio.setId(id);
				radio.setName(name);
				radio.setMmsLink(audioLink);
				radio.setFavoriteCount(favoriteCount);
				radio.setPraiseCount(praiseCount);
				radio.setDescription(description);
				radio.setCommentCount(commentCount);
				// Only "1" marks the radio as a favourite. Any other stored value leaves it
				// unselected.
				radio.setSelected(selected.equals("1"));
				radios.add(radio);
				
				cursor.moveToNext();
			}
			cursor.close();
		}
		// The shared helper instance is closed once the cursor is done.
		CacheDbHelper.closeInstance();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = radios;
		activity.responseHandler.sendMessage(msg);
	}

}
