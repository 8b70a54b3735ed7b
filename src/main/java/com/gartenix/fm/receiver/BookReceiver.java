/*
 * Announces a reserved program when its alarm broadcast arrives. onReceive reads the program and
 * radio from the extras and checks the cache database that the program is still reserved,
 * returning silently if it is not. Otherwise it posts a notification. With no AllActivity
 * instance, the notification opens the com.gartenix.all action with the radio; otherwise it
 * broadcasts the radio to keyUpdateReceiver for the running activity.
 */
package com.gartenix.fm.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.gartenix.http.ApiClient;
import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.R;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedProgram;
import com.gartenix.fm.ui.AllActivity;
import com.gartenix.fm.util.AppConfig;

public class BookReceiver extends BroadcastReceiver{
	
	SelectedProgram program;
	
	NotificationManager notificationManager;
	
	ApiClient apiClient;
	/**
	 * Tapping this notification sends intent as a broadcast. Request code -1000000 keeps its
	 * PendingIntent apart from AlarmBroadcast's -111, but id 0 is shared, so it replaces any alarm
	 * notification and vice versa.
	 */
	public void showProgramBroadcast(String programName,Context context,Intent intent){		
		Notification n = new Notification();
		n.icon = R.drawable.app_icon;  
		n.tickerText = "亲，您预约的节目到了，别忘了喔~";
		n.defaults = Notification.DEFAULT_SOUND;  
		n.flags = Notification.FLAG_AUTO_CANCEL;
	 	n.when = System.currentTimeMillis();   
	 	PendingIntent pi = PendingIntent.getBroadcast(context, -1000000, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
	 	n = new Notification.Builder(context).setSmallIcon(n.icon).setTicker(n.tickerText).setDefaults(n.defaults).setAutoCancel(true)
	 			.setWhen(n.when).setContentTitle("【点击播放】").setContentText("《"+programName+"》即将开始...").setContentIntent(pi).build();
	 	notificationManager.notify(0, n);
	}
	
	/**
	 * Same as showProgramBroadcast except that tapping starts an activity through getActivity.
	 */
	public void showProgramActivity(String programName,Context context,Intent intent){		
		Notification n = new Notification();
		n.icon = R.drawable.app_icon;  
		n.tickerText = "亲，你预约的节目到了，别忘了喔~";
		n.defaults = Notification.DEFAULT_SOUND;  
		n.flags = Notification.FLAG_AUTO_CANCEL;
	 	n.when = System.currentTimeMillis();   
	 	PendingIntent pi = PendingIntent.getActivity(context, -1000000, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
	 	n = new Notification.Builder(context).setSmallIcon(n.icon).setTicker(n.tickerText).setDefaults(n.defaults).setAutoCancel(true)
	 			.setWhen(n.when).setContentTitle("【点击播放】").setContentText("《"+programName+"》即将开始...").setContentIntent(pi).build();
	 	notificationManager.notify(0, n);
	}
	Radio radio;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		apiClient=new ApiClient("http://radio.example/api/index");
		program=(SelectedProgram) intent.getSerializableExtra("Program2");
		radio=(Radio) intent.getSerializableExtra("Radios");
		// Set before either show method runs, since both call notify on it.
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);   
		// A reservation deleted from my reservations keeps its alarm (that list does not know the
		// alarm's request code), so a program no longer reserved is not announced.
		Cursor reservation = CacheDbHelper.getInstance(context).queryReservationById(program.getId());
		boolean reserved = reservation.getCount() > 0;
		reservation.close();
		// The cursor is closed before the shared helper instance is closed, and both happen before
		// any early return.
		CacheDbHelper.closeInstance();
		if (!reserved) {
			return;
		}
		
		if(AllActivity.getInstance()==null){
			
			Intent i=new Intent("com.gartenix.all");
			Bundle bundle=new Bundle();
			bundle.putSerializable("radio", radio);
			i.putExtra("yuyue", true);
			i.putExtras(bundle);
			showProgramActivity(program.getName(),context, i);
		}else{
			
			Intent i=new Intent(AppConfig.keyUpdateReceiver);
			Bundle bundle=new Bundle();
		
			bundle.putSerializable("radio", radio);
			// Type -0xc (-12) is the same value AlarmBroadcast sends with a radio to
			// keyUpdateReceiver.
			i.putExtra("type", -0xc);
			i.putExtras(bundle);
			showProgramBroadcast(program.getName(), context, i);
		}
	}

}
