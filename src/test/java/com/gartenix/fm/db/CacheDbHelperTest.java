/*
 * Exercises the cache database helper on Robolectric's SQLite: each region's radios with their
 * favourite flag, the all-radios table found by an id list or by part of a name, and reservations.
 * open builds a fresh shared helper before each test and close releases it after. Results are read
 * back through column, which drains and closes each cursor.
 */
package com.gartenix.fm.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.gartenix.aafoundation.model.Category;
import com.gartenix.aafoundation.model.Program;
import com.gartenix.aafoundation.model.Radio;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheDbHelperTest {

	private CacheDbHelper db;

	@Before
	public void open() throws Exception {
		// A job test run before may have left the shared helper open on its own test's database.
		for (String name : new String[] { "instance", "users" }) {
			Field field = CacheDbHelper.class.getDeclaredField(name);
			field.setAccessible(true);
			// The helper keeps its shared instance and a users value in static fields. Setting
			// them to null and 0 makes getInstance build a helper on this test's application
			// instead of reusing one left by an earlier test.
			field.set(null, name.equals("users") ? 0 : null);
		}
		db = CacheDbHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		CacheDbHelper.closeInstance();
	}

	/**
	 * Collects the named column of every row in cursor order, then closes the cursor, so each
	 * query result is read only once. getColumnIndexOrThrow fails the test if the column is
	 * missing.
	 */
	private static List<String> column(Cursor cursor, String column) {
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
		}
		cursor.close();
		return values;
	}

	@Test
	public void provinceDetailKeepsEachRegionsRadiosWithTheirFavouriteFlag() {
		Radio radio = new Radio();
		radio.setId("8");
		radio.setName("深圳交通广播");
		radio.setFavoriteCount("5");
		// The third argument is what later comes back in the favourite column (1 for radio 8, 2
		// for radio 9). The same Radio object is reused with a new id, and each row keeps the
		// values it had at insert time.
		db.insertProvinceDetail(radio, "440300", "1");
		radio.setId("9");
		db.insertProvinceDetail(radio, "440300", "2");
		radio.setId("1");
		db.insertProvinceDetail(radio, "910000", "2");

		assertEquals(List.of("8", "9"), column(db.queryProvinceDetail("440300"), CacheDbHelper.columnId));
		assertEquals(List.of("1", "2"), column(db.queryProvinceDetail("440300"), CacheDbHelper.columnFavorite));
		assertEquals(List.of("5", "5"), column(db.queryProvinceDetail("440300"), CacheDbHelper.columnFavoriteCount));

		// Deleting by region code removes only that region's rows; the 910000 row survives.
		db.deleteProvinceDetail("440300");
		assertEquals(List.of(), column(db.queryProvinceDetail("440300"), CacheDbHelper.columnId));
		assertEquals(List.of("1"), column(db.queryProvinceDetail("910000"), CacheDbHelper.columnId));
	}

	@Test
	public void allRadiosAreFoundByIdsAndByPartOfTheirName() {
		String[][] radios = { { "3", "音乐之声" }, { "7", "北京交通广播" }, { "9", "深圳交通广播" }, { "12", "中国之声" } };
		for (String[] values : radios) {
			Category category = new Category();
			category.setId(values[0]);
			category.setName(values[1]);
			db.insertAll(category);
		}

		// The ids are comma-separated. Id 1 matches no row and is skipped, so the result is 3 then
		// 9.
		assertEquals(List.of("3", "9"), column(db.queryAllByIds("3,9,1"), CacheDbHelper.columnId));
		// The text may match anywhere in a name: two of the four names contain it, giving ids 7
		// and 9.
		assertEquals(List.of("7", "9"), column(db.searchAll("交通"), CacheDbHelper.columnId));
		// Columns that categories never fill are still there for the readers.
		assertEquals(Arrays.asList((String) null), column(db.queryAllById("12"), CacheDbHelper.columnDescription));
	}

	@Test
	public void reservationIsFoundByIdUntilDeletedEvenThroughAReferenceKeptAfterClose() {
		Program program = new Program();
		program.setId("41");
		program.setName("早间新闻");
		program.setStartTime("07:00:00");
		db.insertReservation(program);
		program.setId("42");
		program.setStartTime("08:00:00");
		db.insertReservation(program);
		// db still holds the helper from before closeInstance. The queries and the delete below
		// check that this old reference keeps working after a new instance is obtained.
		CacheDbHelper.closeInstance();
		CacheDbHelper.getInstance(RuntimeEnvironment.getApplication());

		assertEquals(List.of("07:00:00"), column(db.queryReservationById("41"), CacheDbHelper.columnStartTime));
		db.deleteReservation("41");
		assertEquals(List.of(), column(db.queryReservationById("41"), CacheDbHelper.columnId));
		assertEquals(List.of("42"), column(db.queryReservations(), CacheDbHelper.columnId));
	}
}
