/*
 * Stores a freshly downloaded radio list for the current region in the cache and shows it. It
 * marks each radio as selected when the favourites store has a record for it. Then it posts the
 * built list as message 1 to the screen's handler.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Message;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedRadio;

import java.util.ArrayList;

/**
 * 
 * FM电台更新本地sqllite数据库
 *
 */
class ProvinceDetailSaver implements Runnable {
	final ProvinceDetailActivity activity;
	private final ArrayList radios;
	
	ProvinceDetailSaver(ProvinceDetailActivity activity, ArrayList radios) {
		this.activity = activity;
		this.radios = radios;
	}

	@Override
	public void run() {
		// Shows the progress bar before the database work starts.
		activity.responseHandler.sendEmptyMessage(4);
		CacheDbHelper db = CacheDbHelper
			.getInstance(activity.getApplicationContext());
		// 删除之前本地缓存的数据库
		if (activity.refreshing) {
			activity.refreshing = false;
			try {
				if (activity.totalCount == 0) {
					activity.loadCachedRadios();
				}else {
					db.deleteProvinceDetail(ProvinceDetailActivity.regionId);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		ArrayList<SelectedRadio>  selectedRadios = new ArrayList<SelectedRadio>();
		// 重新存入本地数据库
		for (int i = 0; i < radios.size(); i++) {
			// Each element must be a Radio, or this cast throws.
			Radio radio  = (Radio) radios.get(i);
			SelectedRadio sRadio = new SelectedRadio();
			sRadio.setChannel(radio.getChannel());
			sRadio.setCommentCount(radio.getCommentCount());
			// A radio counts as selected when a favourite record exists for its id. The
			// favourites store is closed after each lookup.
			Cursor cursor = activity.likeDb.findFavorite(radio.getId());
			// A cursor with no rows is after the last row at once, so the radio stays unselected.
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				sRadio.setSelected(true);
			}
			cursor.close();
			activity.likeDb.close();
			sRadio.setFavoriteCount(radio.getFavoriteCount());
			sRadio.setId(radio.getId());
			sRadio.setMmsLink(radio.getMmsLink());
			sRadio.setName(radio.getName());
			sRadio.setPraiseCount(radio.getPraiseCount());
			sRadio.setDescription(radio.getDescription());
			try {
				// The stored flag, "1" for selected and "2" otherwise, is what
				// ProvinceDetailLoader reads back. A failed insert is printed and skipped, and the
				// radio is still shown.
				db.insertProvinceDetail(radio,
						ProvinceDetailActivity.regionId, sRadio.isSelected() ? "1" : "2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			selectedRadios.add(sRadio);
		}
		Message msg = new Message();
		msg.what = 1;
		msg.obj = selectedRadios;
		activity.responseHandler.sendMessage(msg);
		// The instance is closed only after all inserts and the message post are done.
		CacheDbHelper.closeInstance();
	}
}
