/*
 * Keeps two id-and-timestamp lists, tableFavorite and tableLately, in like.db. Each write opens a
 * writable database, runs one statement and closes it. The add methods first look up the id and
 * delete any existing rows, so an id keeps a single row with the latest timestamp. The get and
 * find methods return open cursors, and every public method except getDatabase and onCreate is
 * synchronized on the helper.
 */
package com.gartenix.fm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LikeDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The create statements below capture these values when the class loads, while the find and
	 * delete SQL spells the column as id directly.
	 */
	public static String						idColumn				= "id";
	public static String						timestampColumn			= "timestamp";
	public static final String					createFavoriteTable		= "create table tableFavorite" + " (" + "_id"
																		+ " integer primary key autoincrement,"
																		+ idColumn
																		+ " text,"
																		+ timestampColumn
																		+ " text )";
	public static final String					createLatelyTable		= "create table tableLately" + " (" + "_id"
																		+ " integer primary key autoincrement,"
																		+ idColumn
																		+ " text,"
																		+ timestampColumn
																		+ " text )";
	/**
	 * Holds the database most recently opened by any method, or the one onCreate received; the
	 * add, remove and clear methods leave it closed.
	 */
	private SQLiteDatabase						database;


	public LikeDatabaseHelper(Context context) {
		// Version 8 with an empty onUpgrade means older files open without schema changes, and
		// only a new file runs onCreate.
		super(context, "like.db", null, 8);
	}


	public SQLiteDatabase getDatabase() {
		return database;
	}


	public synchronized void removeLately(String id) {
		String sql = "delete from tableLately where id = ?";
		database = this.getWritableDatabase();
		database.execSQL(sql, new Object[] { id });
		database.close();
	}


	public synchronized void addFavorite(String id, String timestamp) {
		Cursor cursor = this.findFavorite(id);
		cursor.moveToFirst();
		// An empty cursor still reports before-first after moveToFirst, so the delete runs only
		// when a row with this id exists. For example, addFavorite("7","100") then
		// addFavorite("7","200") leaves one row: 7 with 200.
		if (!cursor.isBeforeFirst()) {
			removeFavorite(id);
		}
		cursor.close();
		database.close();
		String insertSQL = "insert into tableFavorite (" + idColumn + "," + timestampColumn + " )" + "values(?,?)";
		database = this.getWritableDatabase();
		database.execSQL(insertSQL, new Object[] { id, timestamp });
		database.close();
	}


	public synchronized void clearFavorites() {
		database = this.getWritableDatabase();
		database.execSQL("delete from tableFavorite");
		database.close();
	}


	public synchronized void removeFavorite(String id) {
		String deleteSQL = "delete from tableFavorite where id=?";
		database = this.getWritableDatabase();
		database.execSQL(deleteSQL, new Object[] { id });
		database.close();
	}


	public synchronized void addLately(String id, String timestamp) {
		Cursor cursor = this.findLately(id);
		cursor.moveToFirst();
		if (!cursor.isBeforeFirst()) {
			removeLately(id);
		}
		cursor.close();
		database.close();
		String insertSQL = "insert into tableLately (" + idColumn + "," + timestampColumn + " )" + "values(?,?)";
		database = this.getWritableDatabase();
		database.execSQL(insertSQL, new Object[] { id, timestamp });
		database.close();
	}


	public synchronized Cursor getFavorites() {
		database = this.getWritableDatabase();
		// Newest first by the text timestamp column, so ordering is by string comparison: "9"
		// sorts ahead of "10". The caller must close the returned cursor.
		Cursor cursor = database.query("tableFavorite", null, null, null, null, null, timestampColumn + " desc");
		return cursor;
	}


	public synchronized Cursor findFavorite(String id) {
		database = this.getWritableDatabase();
		Cursor cursor = database.query("tableFavorite", null, " id = ?", new String[] { String.valueOf(id) }, null, null, null);
		return cursor;
	}


	public synchronized Cursor getLately() {
		database = this.getWritableDatabase();
		// Ascending timestamp order, the reverse of getFavorites, so the oldest entry comes first.
		Cursor cursor = database.query("tableLately", null, null, null, null, null, timestampColumn);
		return cursor;
	}


	public synchronized Cursor findLately(String id) {
		database = this.getWritableDatabase();
		Cursor cursor = database.query("tableLately", null, " id = ?", new String[] { String.valueOf(id) }, null, null, null);
		return cursor;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		database = db;
		database.execSQL(createFavoriteTable);
		database.execSQL(createLatelyTable);
	}


	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
