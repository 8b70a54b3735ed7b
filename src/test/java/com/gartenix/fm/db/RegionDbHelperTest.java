/*
 * Opens the region database through its helper and checks two lookups: a city name yields its
 * region code in the second column, and an unknown name yields no row.
 */
package com.gartenix.fm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionDbHelperTest {

	@Test
	public void cityNameGivesItsRegionCodeInColumnOne() {
		RegionDbHelper helper = new RegionDbHelper(RuntimeEnvironment.getApplication());
		helper.openDatabase();
		SQLiteDatabase database = helper.getDatabase();
		Cursor cursor = database.rawQuery("SELECT * FROM REGION WHERE name=?", new String[] { "深圳市" });
		cursor.moveToFirst();
		// Index 1 is the second column of SELECT *, so this check depends on the REGION table's
		// column order.
		assertEquals("440300", cursor.getString(1));
		cursor.close();
		cursor = database.rawQuery("SELECT * FROM REGION WHERE name=?", new String[] { "火星" });
		// moveToFirst returns false on an empty result, which is how an unknown name shows up.
		assertFalse(cursor.moveToFirst());
		cursor.close();
		// As RegionQueryThread does: both closes are taken.
		helper.closeDatabase();
		database.close();
	}
}
