/*
 * Converts fetched Radio objects into SelectedRadio rows for the local radio screen and refreshes
 * the cache behind them. It first sends message 4 to responseHandler. When a refresh is pending,
 * it deletes the cached region detail once. For each radio it looks up the favorite state in
 * LikeDatabaseHelper and writes the radio back to CacheDbHelper with a "1" or "2" flag. Finally it
 * posts the list as what=1 and closes the shared cache instance.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Message;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.util.AppConfig;

import java.util.ArrayList;

class LocalRadioParseTask implements Runnable {

	final LocalRadioActivity activity;
	private final ArrayList radios;

	LocalRadioParseTask(LocalRadioActivity activity, ArrayList radios) {
		this.activity = activity;
		this.radios = radios;
	}

	@Override
	public void run() {
		ArrayList list = new ArrayList();
		this.activity.responseHandler.sendEmptyMessage(4);
		CacheDbHelper cacheDbHelper = CacheDbHelper.getInstance(this.activity
				.getApplicationContext());
		// The refreshing flag is cleared before the delete, so the cached detail is dropped only
		// once per refresh, even when the delete throws.
		if (this.activity.refreshing) {
			this.activity.refreshing = false;
			try {
				// channelType 1 uses a fixed region key; every other type uses
				// AppConfig.currentCity. The insert below uses the same choice.
				if (this.activity.channelType == 1) {
					cacheDbHelper.deleteProvinceDetail("910000");
				} else {
					cacheDbHelper.deleteProvinceDetail(AppConfig.currentCity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < this.radios.size(); i++) {
			Radio radio = (Radio) this.radios.get(i);
			SelectedRadio selectedRadio = new SelectedRadio();
			selectedRadio.setChannel(radio.getChannel());
			selectedRadio.setCommentCount(radio.getCommentCount());
			LikeDatabaseHelper likeDatabaseHelper = new LikeDatabaseHelper(
					this.activity.getApplicationContext());
			// On an empty cursor moveToFirst leaves the position before the first row, so
			// isBeforeFirst is true and the radio stays unselected. When at least one favorite row
			// exists, the radio is marked selected.
			Cursor cursor = likeDatabaseHelper.findFavorite(radio.getId());
			cursor.moveToFirst();
			if (!cursor.isBeforeFirst()) {
				selectedRadio.setSelected(true);
			}
			cursor.close();
			likeDatabaseHelper.close();
			selectedRadio.setFavoriteCount(radio.getFavoriteCount());
			selectedRadio.setId(radio.getId());
			selectedRadio.setMmsLink(radio.getMmsLink());
			selectedRadio.setName(radio.getName());
			selectedRadio.setPraiseCount(radio.getPraiseCount());
			selectedRadio.setDescription(radio.getDescription());
			list.add(selectedRadio);
			// Cache errors are printed and skipped, so one failed insert does not drop the radio
			// from the list or stop the loop.
			try {
				if (this.activity.channelType == 1) {
					cacheDbHelper.insertProvinceDetail(radio, "910000",
							selectedRadio.isSelected() ? "1" : "2");
				} else {
					cacheDbHelper.insertProvinceDetail(radio,
							AppConfig.currentCity, selectedRadio.isSelected() ? "1" : "2");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Message message = new Message();
		message.what = 1;
		message.obj = list;
		this.activity.responseHandler.sendMessage(message);
		// The singleton is closed only after the message is sent, after every insert above has
		// run.
		CacheDbHelper.closeInstance();
	}
}
