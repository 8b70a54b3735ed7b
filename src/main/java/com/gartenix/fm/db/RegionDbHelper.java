package com.gartenix.fm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gartenix.fm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The REGION table (_id, code, name) that gives the region code of a city, named as the location
 * client names it. openDatabase builds it from the lines "code,name" of res/raw/region.csv, which
 * ships with the app.
 */
public class RegionDbHelper {
	private final Context	context;
	private SQLiteDatabase	database;


	public RegionDbHelper(Context context) {
		this.context = context;
	}


	public void openDatabase() {
		// create(null) opens an in-memory database, so the table is rebuilt from the CSV on every
		// open and is gone after closeDatabase.
		database = SQLiteDatabase.create(null);
		database.execSQL("create table REGION (_id integer primary key autoincrement, code text, name text)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources()
					.openRawResource(R.raw.region), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line needs a comma, or fields[1] throws; any text after a second comma is
				// dropped.
				String[] fields = line.split(",");
				database.execSQL("insert into REGION (code, name) values(?,?)", new Object[] { fields[0], fields[1] });
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public SQLiteDatabase getDatabase() {
		return database;
	}


	public void closeDatabase() {
		database.close();
	}
}
