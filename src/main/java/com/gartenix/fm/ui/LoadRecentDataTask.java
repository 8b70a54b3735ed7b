/*
 * Runs off the calling thread to gather the user-center statistics: it counts favorites, looks up
 * the newest favorite's and the latest album's names in the cache database, and counts
 * reservations. Results go into the fragment's count and summary fields, and the counts must be
 * zeroed beforehand because this task only increments them. Message 1 to the fragment's handler
 * then has StatsUpdateHandler copy the fields into the views; a summary whose lookup finds no row
 * keeps its previous text.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;

import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.util.CommonUtils;

class LoadRecentDataTask implements Runnable
{
	final UserCenterFragment fragment;
	
	LoadRecentDataTask(UserCenterFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		// favorite
		CacheDbHelper dbHelper = CacheDbHelper
				.getInstance(fragment.getActivity());
		
		LikeDatabaseHelper likeDb = new LikeDatabaseHelper(
				fragment.getActivity());
		Cursor likeCursor = likeDb.getFavorites();
		// Walks the cursor backwards, from the oldest favorite; an empty
		// cursor skips the loop at once.
		likeCursor.moveToLast();
		String lastRadioId = "";
		while (!likeCursor.isBeforeFirst())
		{
			// Only the cursor's first row, the newest favorite (getFavorites is newest first),
			// supplies the id.
			if (likeCursor.isFirst())
			{
				lastRadioId = likeCursor.getString(likeCursor
						.getColumnIndexOrThrow(LikeDatabaseHelper.idColumn));
			}
			// recentCount ends up as the number of favorite rows; for example, three favorites
			// give 3.
			fragment.recentCount++;
			likeCursor.moveToPrevious();
		}
		likeCursor.close();
		likeDb.close();
		
		// An empty id means there were no favorites, so the radio lookup is skipped and
		// favoriteSummary keeps its earlier value.
		if (!lastRadioId.equals(""))
		{
			// 显示最近收藏的电台
			Cursor radioCursor = dbHelper
					.queryAllById(lastRadioId);
			radioCursor.moveToFirst();
			if (!radioCursor.isBeforeFirst())
			{
				int columnIndex = radioCursor
						.getColumnIndexOrThrow(CacheDbHelper.columnChannel);
				String channel = radioCursor.getString(columnIndex);
				columnIndex = radioCursor
						.getColumnIndexOrThrow(CacheDbHelper.columnName);
				String name = radioCursor.getString(columnIndex);
				// A blank channel drops the " - channel" suffix, so only the name follows the
				// prefix.
				if (!CommonUtils.isEmpty(channel))
				{
					fragment.favoriteSummary = "最近收藏了\t" + name
							+ " - " + channel;
				}else {
					fragment.favoriteSummary = "最近收藏了\t" + name;
				}
				
			}
			radioCursor.close();
			dbHelper.close();
		}
		// 最近在听的专辑
		String lastId = "";
		Cursor latelyCursor = likeDb.getLately();
		
		// Only the lately cursor's last row is read; an empty cursor leaves lastId empty and skips
		// the title lookup.
		latelyCursor.moveToLast();
		if (!latelyCursor.isBeforeFirst())
		{
			int columnIndex = latelyCursor
					.getColumnIndexOrThrow(CacheDbHelper.columnId);
			lastId = latelyCursor.getString(columnIndex);
		}
		latelyCursor.close();
		if (!lastId.equals(""))
		{
			// 显示标题
			Cursor cursor = dbHelper.queryAllById(lastId);
			cursor.moveToFirst();
			if (!cursor.isBeforeFirst())
			{
				int columnIndex = cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnName);
				String name = cursor.getString(columnIndex);
				columnIndex = cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnChannel);
				String channel = cursor.getString(columnIndex);
				// Unlike the favorite summary, this always appends the channel, even when it is
				// empty.
				fragment.recentSummary = name + " - " + channel;
			}
			cursor.close();
		}
		
		likeDb.close();
		// 显示我的预约
		Cursor programCursor = dbHelper.queryReservations();
		programCursor.moveToLast();
		while (!programCursor.isBeforeFirst())
		{
			int columnIndex = programCursor
					.getColumnIndexOrThrow(CacheDbHelper.columnName);
			String name = programCursor.getString(columnIndex);
			columnIndex = programCursor
					.getColumnIndexOrThrow(CacheDbHelper.columnDescription);
			String channel = programCursor.getString(columnIndex);
			columnIndex = programCursor
					.getColumnIndexOrThrow(CacheDbHelper.columnStartTime);
			String startTime = programCursor.getString(columnIndex);
			// Only the first row visited, which is the cursor's last, fills the summary. The
			// substring drops the start time's last three characters, so "12:30:00" shows as
			// "12:30"; the start time needs at least three characters.
			if(fragment.reservationCount ==0)
				fragment.reservationSummary = "预约 " +  channel
					+  " " + startTime.substring(0, startTime.length()-3) +" - " + name ;
			programCursor.moveToPrevious();
			fragment.reservationCount++;
		}
		programCursor.close();
		
		CacheDbHelper.closeInstance();
		// Sent only after every field is written, so the views are updated once with the finished
		// totals.
		fragment.handler.sendEmptyMessage(1);
	}
}
