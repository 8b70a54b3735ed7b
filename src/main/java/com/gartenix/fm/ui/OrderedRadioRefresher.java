/*
 * Rebuilds the playlist from the cache like OrderedRadioLoader. It reads the radios for idList,
 * orders them by radioIds into the activity's playlist, and closes the cursor and the shared
 * helper. It signals listHandler with message 5, which calls playPrevious.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.db.CacheDbHelper;

import java.util.ArrayList;

class OrderedRadioRefresher implements Runnable {

	final PlayActivity activity;
	private final String idList;
	private final ArrayList radioIds;
	
	OrderedRadioRefresher(PlayActivity activity, String idList, ArrayList radioIds){
		this.activity = activity;
		this.idList = idList;
		this.radioIds = radioIds;
	}
	
	@Override
	public void run() {
		ArrayList<Radio> rawlist = new ArrayList<Radio>();
		Cursor cursor =  CacheDbHelper.getInstance(activity.getApplicationContext()).queryAllByIds(idList);
		// An empty result leaves rawlist empty, so the playlist is simply cleared.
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
			
			rawlist.add(radio);
			
			cursor.moveToNext();	
		}
		//按radioIds的顺序重建播放列表
		activity.playlist.clear();
		// The nested search keeps radioIds order and takes the first row per id; unknown ids are
		// skipped. With radioIds [x, y] and rows y, x, the playlist becomes [x, y].
		for(int i=0; i<radioIds.size(); i++) {
			for(int j=0; j<rawlist.size(); j++) {
				if(rawlist.get(j).getId().equals(radioIds.get(i))) {
					activity.playlist.add(rawlist.get(j));
					break;
				}
			}
		}

		// Message 5 reaches PlayListHandler, which calls playPrevious; the cursor and helper are
		// closed after it is posted.
		activity.listHandler.sendEmptyMessage(5);
		
		cursor.close();
		
		CacheDbHelper.closeInstance();
		
	}

}
