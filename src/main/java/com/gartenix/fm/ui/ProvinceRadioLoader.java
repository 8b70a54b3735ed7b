package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Message;

import com.gartenix.aafoundation.model.Category;
import com.gartenix.fm.db.CacheDbHelper;

import java.util.ArrayList;

class ProvinceRadioLoader implements Runnable {
	final ProvinceRadioActivity activity;

	ProvinceRadioLoader(ProvinceRadioActivity activity) {
    	this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<Category> categories = new ArrayList<Category>();
		CacheDbHelper db = CacheDbHelper.getInstance(activity.getApplicationContext());
		// A null cursor yields an empty list, which is still posted.
		Cursor congdefineRadioCursor = db.queryProvince();
		if (congdefineRadioCursor != null) {
			congdefineRadioCursor.moveToFirst();
			while (! congdefineRadioCursor.isAfterLast()) {
				String id = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnId));
				String channel = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnChannel));
				String audioLink = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnMmsLink));
				String name = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnName));
				String regionId = congdefineRadioCursor.getString(congdefineRadioCursor.getColumnIndexOrThrow(CacheDbHelper.columnRegionId));
				
				Category cat = new Category();
				cat.setChannel(channel);
				cat.setId(id);
				cat.setName(name);
				cat.setMmsLink(audioLink);
				// The region id overwrites the id set above, so each category ends up carrying its
				// region id.
				cat.setId(regionId);
				categories.add(cat);
				congdefineRadioCursor.moveToNext();
			}
			congdefineRadioCursor.close();
		}
		CacheDbHelper.closeInstance();
		
		Message msg = new Message();
		msg.what = 1;
		msg.obj = categories;
		activity.handler.sendMessage(msg);
	}
}
