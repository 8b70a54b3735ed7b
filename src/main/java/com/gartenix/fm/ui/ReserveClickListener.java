/*
 * Toggles a program reservation from its row. Booking builds a map of television, radio, program
 * and host names for f.a. It then saves the reservation, tells the server when a user is logged
 * in, and sets a daily repeating alarm at the program's start time. Cancelling deletes the
 * reservation and cancels that alarm. Both branches flip the item's flag, refresh the list and
 * broadcast update type 10.
 */
package com.gartenix.fm.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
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

/**
 * 
 * 预约监听器
 * 
 *
 */
class ReserveClickListener implements View.OnClickListener {
	final ProgramAdapter adapter;
    private final SelectedProgram program;
    private final int position;

    ReserveClickListener(ProgramAdapter adapter, SelectedProgram program, int position) {
    	this.adapter = adapter;
        this.program = program;
        this.position = position;
    }

    // 设置闹钟
  	private void scheduleAlarm(int position, String name, SelectedProgram selectedProgram) {
  		// The start time must be "hour:minute", for example "07:30", or the parsing below throws.
  		String[] startTimeSplit = new String(selectedProgram.getStartTime()).split(":");// 获取开始时间
  		int hour = Integer.valueOf(startTimeSplit[0].toString());//获取小时
  		int minute = Integer.valueOf(startTimeSplit[1].toString());//获取分钟
  		Calendar alarmCalendar = Calendar.getInstance();
  		alarmCalendar.setTimeInMillis(System.currentTimeMillis());
  		// Keeps today's date and sets the time to the program start. For "07:30" the result is
  		// today at 07:30:00.000.
  		alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
  		alarmCalendar.set(Calendar.MINUTE, minute);
  		alarmCalendar.set(Calendar.SECOND, 0);
  		alarmCalendar.set(Calendar.MILLISECOND, 0);
  		
  		// The alarm broadcast carries the current radio, the program and its name.
  		Intent alertIntent = new Intent("com.gartenix.book");
  		Bundle bundle = new Bundle();
  		bundle.putSerializable("Radios", adapter.activity.radio);
  		bundle.putSerializable("Program2", selectedProgram);
  		alertIntent.putExtra("name", name);
  		alertIntent.putExtras(bundle);
  		
  		// The request code is the program id, so each program gets its own alarm. The program id
  		// must parse as an integer. FLAG_UPDATE_CURRENT replaces the extras when the same program
  		// is booked again.
  		PendingIntent sender = PendingIntent.getBroadcast(adapter.activity,
  				Integer.valueOf(selectedProgram.getId()), alertIntent,
  				PendingIntent.FLAG_UPDATE_CURRENT);
  		AlarmManager alarmManager = (AlarmManager) adapter.activity.getSystemService(Context.ALARM_SERVICE);
  		// A start time already past today moves the first alarm one day later (86,400,000 ms). For
  		// example, at 09:00 a 07:30 program first rings tomorrow at 07:30, and then every day
  		// after.
  		if (alarmCalendar.getTimeInMillis() < System.currentTimeMillis()){//当前时间大于设置的时间
  			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis() + 86400 * 1000, 86400 * 1000, sender);
			Toast.makeText(adapter.activity, selectedProgram.getName() + " 今天的节目已播出，该预约将在明天" + startTimeSplit[0] + ":" + startTimeSplit[1] + "提醒~", Toast.LENGTH_LONG).show();
  		}else{//当前时间小于设置的时间
  			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), 86400 * 1000, sender);
			Toast.makeText(adapter.activity, selectedProgram.getName() + " 节目预约成功，并将在" + startTimeSplit[0] + ":" + startTimeSplit[1] + "提醒~", Toast.LENGTH_LONG).show();
  		}
  	}
    
    @Override
    public void onClick(View v) {
        // An unselected program is booked. A selected one is cancelled in the else branch.
        if (!this.program.isSelected()) {
        	// 统计事件
        	Map<String,String> map = new HashMap<String,String>();
			map.put("television", adapter.activity.radio.getTvName());
			map.put("radio", adapter.activity.radio.getName());
			map.put("program", program.getName());
			map.put("host", program.getHost());
			f.a(adapter.activity, "radio_program",map);
            CacheDbHelper db = CacheDbHelper.getInstance(adapter.activity.getApplicationContext());
            // Saves the program as a local reservation before the alarm is set.
            db.insertReservation(this.program);
            CacheDbHelper.closeInstance();
			// The server is told only when a user is logged in. "1" books and "2" cancels.
			if (AppConfig.currentUser != null) {
				adapter.activity.submitFavoriteById(
						this.program.getId(), "1", 5);
			}
			scheduleAlarm(position, this.program.getName(), this.program);
            ((SelectedProgram) adapter.getItem(position)).setSelected(true);
        } else {
            CacheDbHelper db = CacheDbHelper.getInstance(adapter.activity
                .getApplicationContext());
            db.deleteReservation(this.program.getId());
			if (AppConfig.currentUser != null) {
				adapter.activity.submitFavoriteById(
						this.program.getId(), "2", 5);
			}
            CacheDbHelper.closeInstance();
            
        	// A bare intent is enough here, because PendingIntent matching ignores extras. The
        	// same action and the same request code (the program id) find the alarm set in
        	// scheduleAlarm.
        	Intent alertIntent = new Intent("com.gartenix.book");
    		
        	PendingIntent sender = PendingIntent.getBroadcast(adapter.activity,
    				Integer.valueOf(this.program.getId()), alertIntent,0);
            AlarmManager alarmManager = (AlarmManager) adapter.activity.getSystemService(Context.ALARM_SERVICE);
			// Cancelling removes the repeating alarm, so later days stop ringing too.
			alarmManager.cancel(sender);
			Toast.makeText(adapter.activity, "预约取消成功~",Toast.LENGTH_SHORT).show();
			((SelectedProgram) adapter.getItem(position)).setSelected(false);
        }
        // Redraws the rows so they show the flag that was just set.
        adapter.refreshAndScroll();
        Intent intent = new Intent(AppConfig.keyUpdateReceiver);
		// Type 10 makes PlayRefreshReceiver reload the program list of the current radio.
		intent.putExtra("type", 10);
		adapter.activity.sendBroadcast(intent);
    }
}
