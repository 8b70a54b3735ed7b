/*
 * Replaces the cached reservations with the server's program list and hands the same programs to
 * the screen. Each Program is copied into a SelectedProgram marked selected and is also inserted
 * into the cache. The list then goes to the activity's handler as message 1, which
 * ReservationHandler turns into adapter rows.
 */
package com.gartenix.fm.ui;

import android.os.Message;

import com.gartenix.aafoundation.model.Program;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedProgram;

import java.util.ArrayList;

class SaveProgramsTask implements Runnable
{
	final MyReservationActivity activity;
	private final ArrayList items;

	SaveProgramsTask(MyReservationActivity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run()
	{
		// 清空之前保存的
		CacheDbHelper cacheDb = CacheDbHelper
				.getInstance(activity.getApplicationContext());
		// Old reservations are cleared whenever the server answers, so a zero total empties the
		// cache too.
		if (activity.totalCount >= 0)
		{
			cacheDb.clearReservations();
		}
		ArrayList<SelectedProgram> result = new ArrayList<SelectedProgram>();
		for (int i = 0; i < items.size(); i++)
		{
			// items is untyped, so any element that is not a Program fails here with a
			// ClassCastException.
			Program program = (Program) items.get(i);
			SelectedProgram item = new SelectedProgram();
			item.setDescription(program.getDescription());
			item.setEndTime(program.getEndTime());
			item.setHost(program.getHost());
			item.setId(program.getId());
			item.setName(program.getName());
			item.setStartTime(program.getStartTime());
			item.setTimestamp(program.getTimestamp());
			item.setSelected(true);
			result.add(item);
			cacheDb.insertReservation(program);
		}
		CacheDbHelper.closeInstance();
		Message msg = new Message();
		msg.obj = result;
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}
}
