/*
 * Toggles a reservation for one program row. Reserving passes station and program details to f.a,
 * stores the program through CacheDbHelper, calls submitFavorite with "1" when a user is logged
 * in, and sets a daily wake-up alarm. Cancelling deletes the stored row, calls submitFavorite with
 * "2", and cancels that alarm. Both paths flip the adapter item's selected flag and refresh the
 * adapter.
 */
package com.gartenix.fm.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedProgram;
import com.gartenix.fm.util.AppConfig;
import com.b.a.f;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

class AllReserveClickListener implements View.OnClickListener{
	private final SelectedProgram program;
	final AllProgramAdapter adapter;
	/**
	 * Row index used to update the adapter's own item after the toggle.
	 */
	private final int position;
	
	AllReserveClickListener(final AllProgramAdapter adapter,final SelectedProgram program,final int position){
		this.adapter = adapter;
		this.program = program;
		this.position = position;
	}
	
	/**
	 * Builds today's time at the program's hour and minute with seconds and millis zeroed; for
	 * example, start 20:15:00 gives today at 20:15:00.000.
	 */
	private void scheduleAlarm(String name, int position, SelectedProgram selectedProgram) {
		String[] startTimeParts = new String(selectedProgram.getStartTime()).split(":");
		int hour = Integer.valueOf(startTimeParts[0].toString()).intValue();
		int minute = Integer.valueOf(startTimeParts[1].toString()).intValue();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// The broadcast carries the current radio as "Radios", the program as "Program2" and its
		// name as "name".
		Intent intent = new Intent("com.gartenix.book");
		Bundle bundle = new Bundle();
		bundle.putSerializable("Radios", AllActivity.currentRadio);
		bundle.putSerializable("Program2", selectedProgram);
		intent.putExtra("name", name);
		// The action and the request code (the program id) match the cancel path.
		// FLAG_UPDATE_CURRENT keeps one PendingIntent per program and replaces its extras when the
		// program is reserved again.
		intent.putExtras(bundle);
		// request code is the program id
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				adapter.activity, Integer.valueOf(selectedProgram.getId()).intValue(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) adapter.activity
				.getSystemService("alarm");
		// daily alarm; if today's start time has passed, the first one fires tomorrow
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			// The first alarm is pushed to the same time tomorrow.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY,
					AlarmManager.INTERVAL_DAY, pendingIntent);
			// For example, at 21:00 with a 20:15 start, the first alarm is tomorrow at 20:15. The
			// toast shows the raw hour and minute parts.
			Toast.makeText(
					adapter.activity,
					selectedProgram.getName() + " 今天的节目已播出，该预约将在明天" + startTimeParts[0] + ":"
							+ startTimeParts[1] + "提醒~", Toast.LENGTH_LONG)
					.show();
		} else {
			// If the start is still ahead today, the first alarm fires today and then every
			// INTERVAL_DAY.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
					pendingIntent);
			Toast.makeText(
					adapter.activity,
					selectedProgram.getName() + " 节目预约成功，并将在" + startTimeParts[0] + ":"
							+ startTimeParts[1] + "提醒~", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Unselected means no reservation yet, so this branch creates one. It reads
		// AllActivity.currentRadio without a null check, so a station must be set before
		// reserving.
		if (!program.isSelected()) {
			
			/**
			 * 添加订阅统计
			 */
			
			Map map = new HashMap();
			// Statistics map: the station, its programme and the programme's host.
			map.put("television", AllActivity.currentRadio.getTvName());
			map.put("radio", AllActivity.currentRadio.getName());
			map.put("program", program.getName());
			map.put("host", program.getHost());
			f.a(adapter.activity, "radio_program",map);
			
			// The helper is opened per click and closed after the insert.
			CacheDbHelper cacheDbHelper = CacheDbHelper
					.getInstance(adapter.activity.getApplicationContext());
			cacheDbHelper.insertReservation(program);
			CacheDbHelper.closeInstance();
			
			//提交到服务器
			if(AppConfig.currentUser != null ){
				// The server call is made only for a logged-in user; the local row and the alarm
				// are kept either way.
				adapter.activity.submitFavorite(program.getId(), "1", 5);
			}
			scheduleAlarm(program.getName(), position, program);
			((SelectedProgram) adapter.getItem(position)).setSelected(true);
		} else {
			CacheDbHelper cacheDbHelper = CacheDbHelper
					.getInstance(adapter.activity.getApplicationContext());
			cacheDbHelper.deleteReservation(program.getId());
			//提交到服务器
			if(AppConfig.currentUser != null){
				adapter.activity.submitFavorite(program.getId(), "2", 5);
			}
			CacheDbHelper.closeInstance();
			// Intent matching ignores extras, so a bare intent with the same action and request
			// code finds the alarm set in scheduleAlarm.
			Intent intent = new Intent("com.gartenix.book");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					adapter.activity, Integer.valueOf(program.getId()).intValue(),
					intent, 0);
			((AlarmManager) adapter.activity.getSystemService("alarm"))
					.cancel(pendingIntent);
			Toast.makeText(adapter.activity, "预约取消成功~", Toast.LENGTH_SHORT).show();
			((SelectedProgram) adapter.getItem(position)).setSelected(false);
		}
		// Both branches redraw so the icon changes at once.
		adapter.refresh();
	}

}
