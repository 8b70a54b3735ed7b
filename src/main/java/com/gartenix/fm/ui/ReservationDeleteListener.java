/*
 * Delete handler for one reservation row. It removes the item from the list and deletes its cached
 * reservation. When a user is logged in, it calls submitFavorite with "2". It then broadcasts an
 * update of type 10 on keyUpdateReceiver and refreshes the adapter.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.view.View;

import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedProgram;
import com.gartenix.fm.util.AppConfig;

class ReservationDeleteListener implements View.OnClickListener {

	final MyReservationAdapter adapter;
	private final SelectedProgram item;

	ReservationDeleteListener(MyReservationAdapter adapter, SelectedProgram item){
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		
		adapter.activity.adapter.remove(item);
		
		//删除
		CacheDbHelper.getInstance(adapter.activity.getApplicationContext()).deleteReservation(item.getId());
		if(AppConfig.currentUser != null) {
			adapter.activity.submitFavorite(item.getId(), "2");
		}
		CacheDbHelper.closeInstance();
		//广播预约变更
		Intent intent = new Intent(AppConfig.keyUpdateReceiver);
		intent.putExtra("type", 10);
		adapter.activity.sendBroadcast(intent);
		
		// The refresh comes last, so the list redraws without the removed item.
		adapter.refresh();
		
	}

}
