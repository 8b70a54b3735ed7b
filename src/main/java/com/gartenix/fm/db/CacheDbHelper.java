/*
 * Caches server lists in five SQLite tables of cache.db. tableAll, tableRecommend and
 * tableProvinceDetail use the radio columns, with tableProvinceDetail adding regionId and
 * favorite; tableProvince and tableReservation have their own sets. Callers pair getInstance with
 * closeInstance, and a shared counter keeps the one helper open until the last pair ends. Writes
 * go through execSQL with bound arguments, and every read goes through the private query, which
 * orders rows by _id and fills the cursor before returning. All data columns are text, so counts
 * and times come back as strings.
 */
package com.gartenix.fm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartenix.aafoundation.model.Category;
import com.gartenix.aafoundation.model.Program;
import com.gartenix.aafoundation.model.Radio;

/**
 * Local cache of the server's lists: all radios, the provinces, the radios of each region, the
 * recommended radios and the reservations. One shared instance; each method opens its own
 * database handle, so a reference kept after closeInstance still works. Query methods return an
 * open Cursor for the caller to close.
 */
public class CacheDbHelper extends SQLiteOpenHelper {
	/**
	 * These names are read once when the create strings are built at class load, and again on
	 * every insert and query. Reassigning one at runtime would therefore make the statements
	 * disagree with the tables.
	 */
	public static String						columnId				= "id";
	public static String						columnName				= "name";
	public static String						columnChannel			= "channel";
	public static String						columnMmsLink			= "mmsLink";
	public static String						columnFavoriteCount		= "favoriteCount";
	public static String						columnPraiseCount		= "praiseCount";
	public static String						columnCommentCount		= "commentCount";
	public static String						columnDescription		= "description";
	public static String						columnFavorite			= "favorite";
	public static String						columnRegionId			= "regionId";
	public static String						columnStartTime			= "startTime";
	public static String						columnEndTime			= "endTime";
	public static String						columnHost				= "host";
	public static String						columnTimestamp			= "timestamp";
	/**
	 * _id is SQLite's own row key and sets the order of every query. The server's id sits in the
	 * plain id column, and nothing makes it unique, so inserting a radio twice gives two rows.
	 */
	public static final String					radioColumns			= "_id integer primary key autoincrement,"
																		+ columnId + " text," + columnName + " text,"
																		+ columnChannel + " text," + columnMmsLink + " text,"
																		+ columnFavoriteCount + " text," + columnPraiseCount
																		+ " text," + columnCommentCount + " text,"
																		+ columnDescription + " text";
	public static final String					createAllTable			= "create table tableAll (" + radioColumns + ")";
	public static final String					createRecommendTable	= "create table tableRecommend (" + radioColumns + ")";
	/**
	 * One table holds every region's radios, told apart by regionId.
	 */
	public static final String					createProvinceDetailTable	= "create table tableProvinceDetail ("
																		+ radioColumns + "," + columnRegionId + " text,"
																		+ columnFavorite + " text)";
	/**
	 * Only id, name, channel, mmsLink and regionId are kept for a province.
	 */
	public static final String					createProvinceTable		= "create table tableProvince ("
																		+ "_id integer primary key autoincrement," + columnId
																		+ " text," + columnName + " text," + columnChannel
																		+ " text," + columnMmsLink + " text," + columnRegionId
																		+ " text)";
	/**
	 * Shaped for a Program rather than a radio: host, start and end time, and the inherited
	 * timestamp.
	 */
	public static final String					createReservationTable	= "create table tableReservation ("
																		+ "_id integer primary key autoincrement," + columnId
																		+ " text," + columnName + " text," + columnHost
																		+ " text," + columnStartTime + " text,"
																		+ columnEndTime + " text," + columnDescription
																		+ " text," + columnTimestamp + " text)";
	private static CacheDbHelper				instance;
	// getInstance calls not yet matched by closeInstance
	private static int							users;


	/**
	 * Private, so instances come only from getInstance. SQLiteOpenHelper opens cache.db only on
	 * the first getWritableDatabase call.
	 */
	private CacheDbHelper(Context context) {
		super(context, "cache.db", null, 1);
	}


	public static synchronized CacheDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CacheDbHelper(context.getApplicationContext());
		}
		// Counted on every call, even when the instance exists. For example, after two tasks call
		// getInstance users is 2, and the first closeInstance only brings it back to 1.
		users++;
		return instance;
	}


	/**
	 * Ends one getInstance. The database is closed only when no other caller still holds the
	 * instance, since background tasks use it at the same time.
	 */
	public static synchronized void closeInstance() {
		// The users > 0 test makes an unmatched extra closeInstance do nothing instead of driving
		// the count negative. When the count reaches 0 the database is closed, and the next
		// getInstance builds a fresh helper.
		if (users > 0 && --users == 0) {
			instance.close();
			instance = null;
		}
	}


	/**
	 * Runs as a single statement; the inserts that refill the table run as separate statements,
	 * with no transaction around them.
	 */
	public synchronized void clearAll() {
		getWritableDatabase().execSQL("delete from tableAll");
	}


	/**
	 * Only four columns are filled, so the counts and the description stay null in tableAll.
	 */
	public synchronized void insertAll(Category category) {
		getWritableDatabase().execSQL(
				"insert into tableAll (" + columnId + "," + columnName + "," + columnChannel + "," + columnMmsLink
						+ ") values(?,?,?,?)",
				new Object[] { category.getId(), category.getName(), category.getChannel(), category.getMmsLink() });
	}


	/** Rows of the comma-separated ids, e.g. "3,7,9". */
	public synchronized Cursor queryAllByIds(String ids) {
		// For example, "3,7,9" gives three args and the clause id in (?,?,?). Parts are not
		// trimmed, so "3, 7" looks for " 7".
		String[] args = ids.split(",");
		// Starts at 1 because the builder already holds the first mark.
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < args.length; i++) {
			marks.append(",?");
		}
		return query("tableAll", columnId + " in (" + marks + ")", args);
	}


	public synchronized Cursor queryAllById(String id) {
		return query("tableAll", columnId + "=?", new String[] { id });
	}


	/** Rows whose name contains the keyword. */
	public synchronized Cursor searchAll(String keyword) {
		// The keyword is bound as an argument, but a % or _ inside it still acts as a LIKE
		// wildcard.
		return query("tableAll", columnName + " like ?", new String[] { "%" + keyword + "%" });
	}


	public synchronized void clearProvince() {
		getWritableDatabase().execSQL("delete from tableProvince");
	}


	/** A province is a category whose id is its region id. */
	public synchronized void insertProvince(Category category) {
		// Because regionId equals the id, queryProvinceDetail called with a province's id finds
		// that province's radios.
		getWritableDatabase().execSQL(
				"insert into tableProvince (" + columnId + "," + columnName + "," + columnChannel + "," + columnMmsLink
						+ "," + columnRegionId + ") values(?,?,?,?,?)",
				new Object[] { category.getId(), category.getName(), category.getChannel(), category.getMmsLink(),
						category.getId() });
	}


	public synchronized Cursor queryProvince() {
		return query("tableProvince", null, null);
	}


	public synchronized void deleteProvinceDetail(String regionId) {
		// Removes only the given region's rows; other regions' cached radios stay.
		getWritableDatabase().execSQL("delete from tableProvinceDetail where " + columnRegionId + "=?",
				new Object[] { regionId });
	}


	/** Caches a radio of a region; favorite is "1" for a favourite, "2" otherwise. */
	public synchronized void insertProvinceDetail(Radio radio, String regionId, String favorite) {
		getWritableDatabase().execSQL(
				"insert into tableProvinceDetail (" + columnId + "," + columnName + "," + columnChannel + ","
						+ columnMmsLink + "," + columnFavoriteCount + "," + columnPraiseCount + ","
						+ columnCommentCount + "," + columnDescription + "," + columnRegionId + "," + columnFavorite
						+ ") values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { radio.getId(), radio.getName(), radio.getChannel(), radio.getMmsLink(),
						radio.getFavoriteCount(), radio.getPraiseCount(), radio.getCommentCount(),
						radio.getDescription(), regionId, favorite });
	}


	public synchronized Cursor queryProvinceDetail(String regionId) {
		return query("tableProvinceDetail", columnRegionId + "=?", new String[] { regionId });
	}


	public synchronized Cursor queryRecommend() {
		return query("tableRecommend", null, null);
	}


	/**
	 * Stores the Program's values as they are. A programme reserved twice gets two rows, and
	 * deleteReservation with that id removes both.
	 */
	public synchronized void insertReservation(Program program) {
		getWritableDatabase().execSQL(
				"insert into tableReservation (" + columnId + "," + columnName + "," + columnHost + ","
						+ columnStartTime + "," + columnEndTime + "," + columnDescription + "," + columnTimestamp
						+ ") values(?,?,?,?,?,?,?)",
				new Object[] { program.getId(), program.getName(), program.getHost(), program.getStartTime(),
						program.getEndTime(), program.getDescription(), program.getTimestamp() });
	}


	public synchronized void deleteReservation(String id) {
		getWritableDatabase().execSQL("delete from tableReservation where " + columnId + "=?", new Object[] { id });
	}


	public synchronized void clearReservations() {
		getWritableDatabase().execSQL("delete from tableReservation");
	}


	/** Oldest first, so the newest reservation is the last row. */
	public synchronized Cursor queryReservations() {
		return query("tableReservation", null, null);
	}


	public synchronized Cursor queryReservationById(String id) {
		return query("tableReservation", columnId + "=?", new String[] { id });
	}


	private Cursor query(String table, String selection, String[] args) {
		// Passing null columns returns every column, and ordering by _id gives insertion order.
		// The writable handle serves reads too.
		Cursor cursor = getWritableDatabase().query(table, null, selection, args, null, null, "_id");
		// Read in now, so the rows stay readable when another task closes the database first.
		cursor.getCount();
		return cursor;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when cache.db does not yet exist. With the version fixed at 1 onUpgrade is
		// never invoked, so changes to these statements reach only a newly created database.
		db.execSQL(createAllTable);
		db.execSQL(createRecommendTable);
		db.execSQL(createProvinceTable);
		db.execSQL(createProvinceDetailTable);
		db.execSQL(createReservationTable);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
