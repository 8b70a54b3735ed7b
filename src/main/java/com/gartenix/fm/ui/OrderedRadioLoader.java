/*
 * Runs a cached-radio query for idList and maps each row to a Radio. It reorders the results by
 * radioIds into the activity's playlist. It then closes the cursor and the shared CacheDbHelper
 * and sends message 6 to listHandler, which calls playNext.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.db.CacheDbHelper;

import java.util.ArrayList;

/**
 * Loads the radios for idList from the cache, then rebuilds the activity playlist in the order
 * given by radioIds.
 */
class OrderedRadioLoader implements Runnable {

	final PlayActivity activity;
	private final String idList;
	/**
	 * Raw list of ids, each compared with equals against a Radio id; its order sets the playlist
	 * order.
	 */
	private final ArrayList radioIds;
	
	OrderedRadioLoader(PlayActivity activity, String idList, ArrayList radioIds) {
		this.activity = activity;
		this.idList = idList;
		this.radioIds = radioIds;
	}

	@Override
	public void run() {
		Cursor cursor = CacheDbHelper.getInstance(activity.getApplicationContext()).queryAllByIds(idList);
		//把Cursor对象转换为ArrayList
		ArrayList<Radio> rawlist = new ArrayList<Radio>();
		// With an empty result the loop below is skipped, so the playlist is only cleared.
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
		// For each wanted id, the first cached row with that id is taken. Ids missing from the
		// cache are dropped, and repeated ids repeat the radio. Example: radioIds [b, a, c] with
		// rows a and b gives [b, a].
		for(int i=0; i<radioIds.size(); i++) {
			for(int j=0; j<rawlist.size(); j++) {
				if(rawlist.get(j).getId().equals(radioIds.get(i))) {
					activity.playlist.add(rawlist.get(j));
					break;
				}
			}
		}
		
		cursor.close();
		CacheDbHelper.closeInstance();
		activity.listHandler.sendEmptyMessage(6);
	}

}
