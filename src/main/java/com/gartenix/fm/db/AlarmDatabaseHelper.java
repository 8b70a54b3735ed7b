/*
 * SQLiteOpenHelper for a database whose name the caller supplies. Its onCreate makes one alarms
 * table with an autoincrement _id and string columns such as H, M, type, radio and seven
 * per-weekday status columns. The constructors chain to the four-argument one, defaulting version
 * to 1 and the cursor factory to null.
 */
package com.gartenix.fm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {
	public AlarmDatabaseHelper(Context context, String name) {
		this(context, name, 1);
	}


	public AlarmDatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}


	public AlarmDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}


	@Override
	public synchronized void close() {

		super.close();
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

		// Runs only when the file is first created, so a schema change here reaches existing
		// databases only through onUpgrade, which does nothing.
		db.execSQL("create table alarms(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "H varchar(20),"
				+ "M varchar(20)," + "type varchar(20)," + "radio varchar(20)," + "opORclose varchar(20)," + "Mon_Status varshar(20)," + "Tues_Status varshar(20),"
				+ "Wed_Status varshar(20)," + "Thur_Status varshar(20)," + "Fri_Status varshar(20),"
				+ "Sat_Status varshar(20)," + "Sun_Status varshar(20)," + "Rid varshar(20)," + "mslink varchar(20),"
				+ "name varchar(20)," + "praisecount varchar(20)," + "favoritecount varchar(20),"
				+ "cancel varchar(20)," + "commentcount varchar(20)" + " )");

	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
