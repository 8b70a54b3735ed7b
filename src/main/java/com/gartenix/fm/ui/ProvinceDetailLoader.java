package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Message;

import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedRadio;

import java.util.ArrayList;

/**
 * 
 * 省份详情查询缓存
 *
 */
class ProvinceDetailLoader implements Runnable {
	final ProvinceDetailActivity activity;
	
	ProvinceDetailLoader(ProvinceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Cleared before querying because the handler appends the loaded rows instead of replacing
		// them.
		activity.radios.clear();
		activity.responseHandler.sendEmptyMessage(4);
		CacheDbHelper db = CacheDbHelper
				.getInstance(activity.getApplicationContext());
		ArrayList<SelectedRadio> radios = new ArrayList<SelectedRadio>();
		// Reads by the static regionId. A null cursor still sends an empty list, which hides the
		// progress bar.
		Cursor congdefineRadioCursor = db.queryProvinceDetail(ProvinceDetailActivity.regionId);
		if (congdefineRadioCursor != null) {
			congdefineRadioCursor.moveToFirst();
			while (! congdefineRadioCursor.isAfterLast()) {
				// getColumnIndexOrThrow throws if the table lacks a column.
				String id = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnId));
				String channel = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnChannel));
				String audioLink = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnMmsLink));
				String name = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnName));
				String width = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnFavoriteCount));
				String height = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnPraiseCount));
				String logoLink = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnDescription));
				String commentCount = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnCommentCount));
				// "1" means selected. A null value here would throw.
				String selected = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnFavorite));
				
				SelectedRadio radio = new SelectedRadio();
				radio.setChannel(channel);
				radio.setId(id);
				radio.setName(name);
				radio.setMmsLink(audioLink);
				radio.setFavoriteCount(width);
				radio.setPraiseCount(height);
				radio.setDescription(logoLink);
				radio.setCommentCount(commentCount);
				radio.setSelected(selected.equals("1"));
				radios.add(radio);
				
				congdefineRadioCursor.moveToNext();
			}
			congdefineRadioCursor.close();
		}
		// The helper is closed before the handler receives the list.
		CacheDbHelper.closeInstance();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = radios;
		activity.responseHandler.sendMessage(msg);
	}

}
