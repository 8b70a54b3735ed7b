/*
 * Background thread that looks up a region by name in the REGION table, reads the second column of
 * the first matching row as the city, and sends it to the handler as what=4. Any exception,
 * including finding no matching row, is reported as an empty message 6.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.gartenix.fm.db.RegionDbHelper;

class RegionQueryThread extends Thread {

	final MainActivity activity;
	private final Handler handler;
	private final String regionName;

	RegionQueryThread(MainActivity activity, String regionName, Handler handler) {
		this.activity = activity;
		this.regionName = regionName;
		this.handler = handler;
	}

	@Override
	public void run() {
		RegionDbHelper regionDbHelper = new RegionDbHelper(this.activity);
		regionDbHelper.openDatabase();
		SQLiteDatabase database = regionDbHelper.getDatabase();
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT * FROM REGION WHERE name=?",
							new String[] { this.regionName });
			// With no matching row, moveToFirst returns false and getString throws, which sends
			// control to the catch branch and message 6.
			cursor.moveToFirst();
			String city = cursor.getString(1);
			cursor.close();
			regionDbHelper.closeDatabase();
			database.close();
			Message message = new Message();
			message.what = 4;
			message.obj = city;
			this.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			database.close();
			this.handler.sendEmptyMessage(6);
		}
	}
}
