package com.gartenix.fm.ui;

import com.gartenix.aafoundation.model.Category;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.util.CommonUtils;

import java.util.ArrayList;

/**
 * Replaces cached categories in the database, records the cache time, and then tells the welcome
 * handler to leave.
 */
class CategoryCacheTask implements Runnable{
	private final ArrayList categories;
	final WellcomeActivity activity;
	private final String cacheTime;
	
	CategoryCacheTask(final WellcomeActivity activity,final ArrayList categories,final String cacheTime){
		this.activity = activity;
		this.categories = categories;
		this.cacheTime = cacheTime;
	}
	
	@Override
	public void run() {
		// The clear and the inserts are one unit, so that a second reply (the splash may send
		// Session twice) replaces the first instead of adding to it.
		synchronized (CacheDbHelper.class) {
			CacheDbHelper cacheDbHelper = CacheDbHelper
					.getInstance(activity.getApplicationContext());
			// The old cache is cleared only when new data arrived, so an empty list keeps the
			// previous cache.
			if(categories.size()>0){
				cacheDbHelper.clearAll();
			}
			for (int i = 0; i < categories.size(); i++) {
				cacheDbHelper
						.insertAll((Category) categories.get(i));
			}
			CacheDbHelper.closeInstance();
		}
		CommonUtils.putCacheString(
				activity.getApplicationContext(),
				"allCacheTime", cacheTime);
		// The one-second pause before message 0 keeps the welcome screen visible for at least that
		// long.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.handler
				.sendEmptyMessage(0);
	}

}
