/*
 * Reads cached radios for the local screen in the background and posts them to responseHandler as
 * message 1, after a message 4 that shows the progress bar. A channelType of 1 queries a fixed
 * province code, and any other value queries AppConfig.currentCity. Each cursor row becomes a
 * SelectedRadio with its counts and favourite flag, and the cache instance is closed before
 * posting.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Message;

import java.util.ArrayList;

import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.util.AppConfig;

class LocalRadioLoader implements Runnable {

	final LocalRadioActivity activity;

	LocalRadioLoader(LocalRadioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.responseHandler.sendEmptyMessage(4);
		ArrayList<SelectedRadio> radios = new ArrayList<SelectedRadio>();
		CacheDbHelper dbHelper = CacheDbHelper
				.getInstance(activity.getApplicationContext());
		Cursor cursor;
		if (activity.channelType == 1) {
			cursor = dbHelper.queryProvinceDetail("910000");
		} else {
			if (AppConfig.currentCity == null) {
				// With no city nothing is cached: an empty list still hides the progress bar, and
				// the cache instance is closed.
				CacheDbHelper.closeInstance();
				activity.responseHandler.sendMessage(activity.responseHandler.obtainMessage(1, radios));
				return;
			}
			cursor = dbHelper.queryProvinceDetail(AppConfig.currentCity);
		}

		// A null cursor still leads to an empty list being posted, so the handler hides the
		// progress bar.
		if (cursor != null) {
			// On an empty cursor isAfterLast is true at once, so the loop reads nothing.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String id = cursor.getString(cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnId));
				String channel = cursor.getString(cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnChannel));
				String mmsLink = cursor.getString(cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnMmsLink));
				String name = cursor.getString(cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnName));
				String favoriteCount = cursor.getString(cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnFavoriteCount));
				String praiseCount = cursor.getString(cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnPraiseCount));
				String commentCount = cursor.getString(cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnCommentCount));
				String favorite = cursor.getString(cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnFavorite));
				
                SelectedRadio radio = new SelectedRadio();
				radio.setChannel(channel);
				radio.setId(id);
				radio.setName(name);
				radio.setMmsLink(mmsLink);
				radio.setFavoriteCount(favoriteCount);
				radio.setPraiseCount(praiseCount);
				radio.setCommentCount(commentCount);
				// Only the stored value "1" marks the radio as a favourite; "0" or any other value
				// leaves it unselected.
				radio.setSelected(favorite.equals("1"));
				radios.add(radio);

				cursor.moveToNext();
			}

			cursor.close();
		}
		CacheDbHelper.closeInstance();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = radios;

		activity.responseHandler.sendMessage(msg);
	}
}
