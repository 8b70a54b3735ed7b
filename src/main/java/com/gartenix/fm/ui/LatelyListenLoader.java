/*
 * Loads the recently-listened list in the background. It reads up to 21 history ids from the last
 * row backwards, fetches their cached radio details in one query, and posts both lists to the
 * activity's handler as message 1. Before that it posts message 4 to show the progress bar, and it
 * closes the history database and the cache helper once they are read.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.model.SelectedRadio;

class LatelyListenLoader implements Runnable {

	final LatelyListenActivity activity;

	LatelyListenLoader(LatelyListenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(4);
		Cursor cursor = activity.historyDatabase.getLately();

		StringBuffer buffer = new StringBuffer();
		cursor.moveToLast();
		ArrayList<String> ids = new ArrayList<String>();

		// On an empty cursor moveToLast fails and isBeforeFirst is true, so no ids are read and
		// buffer stays empty.
		for (int i = 0; !cursor.isBeforeFirst(); i++) {
			String id = cursor.getString(cursor
					.getColumnIndexOrThrow(LikeDatabaseHelper.idColumn));
			buffer.append(id).append(",");
			ids.add(id);
			cursor.moveToPrevious();
			// The check comes after the add, so the loop stops after i = 20, having taken 21 ids.
			if (i >= 20) {
				break;
			}
		}

		// Drops the trailing comma, so "7,3," becomes "7,3".
		if (buffer.toString().length() > 1) {
			buffer.deleteCharAt(buffer.toString().length() - 1);
		}

		cursor.close();
		activity.historyDatabase.close();

		CacheDbHelper dbHelper = CacheDbHelper.getInstance(activity
				.getApplicationContext());
		cursor = dbHelper.queryAllByIds(buffer.toString());
		cursor.moveToLast();
		ArrayList<SelectedRadio> radios = new ArrayList<SelectedRadio>();
		// The radios come out in reverse query order; LatelyListenHandler reorders them by ids.
		while (!cursor.isBeforeFirst()) {
			SelectedRadio radio = new SelectedRadio();
			String id = cursor.getString(cursor
					.getColumnIndexOrThrow(CacheDbHelper.columnId));
			String name = cursor.getString(cursor
					.getColumnIndexOrThrow(CacheDbHelper.columnName));
			String channel = cursor.getString(cursor
					.getColumnIndexOrThrow(CacheDbHelper.columnChannel));
			String mmsUrl = cursor.getString(cursor
					.getColumnIndexOrThrow(CacheDbHelper.columnMmsLink));
			String description = cursor.getString(cursor
					.getColumnIndexOrThrow(CacheDbHelper.columnDescription));

			radio.setId(id);
			radio.setChannel(channel);
			radio.setName(name);
			radio.setMmsLink(mmsUrl);
			radio.setDescription(description);
			radios.add(radio);
			cursor.moveToPrevious();
		}

		cursor.close();
		dbHelper.closeInstance();
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("ids", ids);
		bundle.putSerializable("list", radios);
		msg.setData(bundle);
		activity.handler.sendMessage(msg);
	}
}
