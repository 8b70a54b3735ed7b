/*
 * Replaces the activity's playlist with the radios in the given cursor, in cursor order. It then
 * closes the cursor and the shared CacheDbHelper and sends message 6, so listHandler calls
 * playNext.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.db.CacheDbHelper;

class RadioCursorReplacer implements Runnable {

	final PlayActivity activity;
	/**
	 * run closes this cursor after reading it, so it must not be used again afterwards.
	 */
	private final Cursor cursor;
	
	RadioCursorReplacer(PlayActivity activity, Cursor cursor){
		this.activity = activity;
		this.cursor = cursor;
	}
	
	@Override
	public void run() {
		// Because the list is cleared first, an empty cursor leaves the playlist empty rather than
		// keeping the previous radios.
		activity.playlist.clear();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			
			Radio radio = new Radio();
			String id = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnId));
			String channel = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnChannel));
			String link = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnMmsLink));
			String radioName= cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnName));
			String favoriteCount = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnFavoriteCount));
			String praiseCount = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnPraiseCount));
			String commentCount = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnCommentCount));
			
			
			radio.setChannel(channel);
			radio.setId(id);
			radio.setName(radioName);
			radio.setMmsLink(link);
			radio.setFavoriteCount(favoriteCount);
			radio.setPraiseCount(praiseCount);
			radio.setCommentCount(commentCount);
			// Each row becomes one playlist entry; duplicates are not filtered.
			activity.playlist.add(radio);
			cursor.moveToNext();
			
		}
		
		cursor.close();
		
		CacheDbHelper.closeInstance();
		activity.listHandler.sendEmptyMessage(6);
	}

}
