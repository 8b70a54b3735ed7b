/*
 * Background loader for the favorites list. It waits two seconds, sends code 4 to the fragment's
 * handler, then reads up to 21 favorite ids, starting from the last row of getLately and walking
 * backwards. It loads those stations from the cache database and marks each as selected if the
 * favorite store still has it. It then posts the ids and stations as message 1. When there are no
 * favorite ids, no message 1 is sent, so the displayed list keeps its previous contents.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.model.SelectedRadio;

import java.util.ArrayList;

class FavoritesLoader implements Runnable {
	final FavoritesFragment fragment;

	FavoritesLoader(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			// An interrupted sleep is only printed, and loading carries on.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// FavoritesHandler acts only on code 1, so this message changes nothing there.
		fragment.handler.sendEmptyMessage(4);
		// 查询收藏记录
		Cursor cursor = fragment.favoriteDao.getLately();
		StringBuffer ids = new StringBuffer();
		// On an empty cursor the position stays before the first row, so the loop below never runs
		// and ids stays empty.
		cursor.moveToLast();
		ArrayList<String> radioIds = new ArrayList<String>();
		int counter = 0;
		// 从最新的记录开始，最多取21条
		while (!cursor.isBeforeFirst()) {
			// 获得电台ID
			String idStr = cursor.getString(cursor
					.getColumnIndexOrThrow(LikeDatabaseHelper.idColumn));
			// 电台ID添加到StringBuffer
			ids.append(idStr).append(",");
			// 电台ID添加到ArrayList
			radioIds.add(idStr);
			cursor.moveToPrevious();
			counter++;
			// The count rises after each row, so at most 21 ids are collected even when more
			// favorites exist.
			if (counter >= 21) {
				break;
			}
		}
		cursor.close();
		// 释放引用
		fragment.favoriteDao.close();
		// 去除多余的“,”
		if (ids.length() > 1) {
			ids.deleteCharAt(ids.length() - 1);
		}
		if (!ids.toString().equals("")) {
			// 通过Id查询电台信息
			cursor = fragment.radioDao.queryAllByIds(ids.toString());
			cursor.moveToLast();
			ArrayList radios = new ArrayList();
			while (!cursor.isBeforeFirst()) {
				// 查询收藏的电台信息，实例化Radio对象
				SelectedRadio radio = new SelectedRadio();
				int index = cursor.getColumnIndexOrThrow(CacheDbHelper.columnId);
				String idStr = cursor.getString(index);
				String nameStr = cursor.getString(cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnName));
				String mmsStr = cursor.getString(cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnMmsLink));
				String channelStr = cursor.getString(cursor
						.getColumnIndexOrThrow(CacheDbHelper.columnChannel));
				String favoriteCountStr = cursor
						.getString(cursor
								.getColumnIndexOrThrow(CacheDbHelper.columnFavoriteCount));
				String praiseCountStr = cursor
						.getString(cursor
								.getColumnIndexOrThrow(CacheDbHelper.columnPraiseCount));
				String commentCountStr = cursor
						.getString(cursor
								.getColumnIndexOrThrow(CacheDbHelper.columnCommentCount));
				// 是否已标记收藏
				Cursor favoriteCursor = fragment.favoriteDao.findFavorite(idStr);
				// An empty lookup leaves the cursor before the first row, so a station no longer
				// in the favorite store is marked unselected.
				favoriteCursor.moveToFirst();
				if (!favoriteCursor.isBeforeFirst()) {
					radio.setSelected(true);
				} else {
					radio.setSelected(false);
				}
				favoriteCursor.close();
				// The favorite helper is closed after each per-station lookup as well as after the
				// id scan above.
				fragment.favoriteDao.close();
				radio.setChannel(channelStr);
				radio.setCommentCount(commentCountStr);
				radio.setFavoriteCount(favoriteCountStr);
				radio.setId(idStr);
				radio.setMmsLink(mmsStr);
				radio.setName(nameStr);
				radio.setPraiseCount(praiseCountStr);
				radios.add(radio);
				cursor.moveToPrevious();
			}
			cursor.close();
			// Closes the shared cache helper instance; SearchTextWatcher does the same after each
			// search.
			CacheDbHelper.closeInstance();
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putStringArrayList("ids", radioIds);
			// The ids list keeps the newest-first order, while list holds the stations in cursor
			// order; the handler pairs them by id.
			data.putSerializable("list", radios);
			msg.setData(data);
			msg.what = 1;
			fragment.handler.sendMessage(msg);
		}
	}
}
