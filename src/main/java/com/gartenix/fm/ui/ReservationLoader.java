/*
 * Background job that reads every cached reservation into SelectedProgram items. It closes the
 * cursor and the shared CacheDbHelper, then sends the list as message 1 to the reservation
 * screen's handler.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Message;

import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedProgram;

import java.util.ArrayList;

class ReservationLoader implements Runnable {

	final MyReservationActivity activity;
	
	ReservationLoader(MyReservationActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {

		ArrayList<SelectedProgram> reservationList = new ArrayList<SelectedProgram>();
		
		Cursor cursor =  CacheDbHelper.getInstance(activity.getApplicationContext()).queryReservations();
		// Walking from the last row back to the first gives the list in reverse query order: rows
		// A, B, C become [C, B, A].
		cursor.moveToLast();
		// An empty result leaves the cursor before first, so an empty list is still sent.
		while(!cursor.isBeforeFirst()) {

			String id = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnId));
			String startTime= cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnStartTime));
			String endTime = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnEndTime));
			String name = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnName));
			String host = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnHost));
			String description = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnDescription));
			
			SelectedProgram reserved = new SelectedProgram();
			reserved.setStartTime(startTime);
			reserved.setEndTime(endTime);
			reserved.setHost(host);
			reserved.setId(id);
			reserved.setName(name);
			reserved.setDescription(description);
			reservationList.add(reserved);
			cursor.moveToPrevious();
			
		}
		cursor.close();
		CacheDbHelper.closeInstance();
		
		// The receiving handler gets the list in msg.obj, not in a bundle.
		Message msg = new Message();
		msg.obj = reservationList;
		msg.what = 1;
		activity.handler.sendMessage(msg);
	
	}

}
