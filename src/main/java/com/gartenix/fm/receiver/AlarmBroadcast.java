/*
 * Handles a radio alarm broadcast: onReceive copies the alarm's extras into fields, builds a Radio
 * from them and calls parseWeekStatus to turn the seven day flags into day indices. A one-shot
 * alarm (ONCE extra of -1) fires at once and then marks its row closed in the alarms table. Any
 * other alarm fires only when today's index matches one of the trigger days. handleAlarm picks one
 * of three notifications depending on whether AllActivity exists and is playing, and in one case
 * starts PlayerService itself.
 */
package com.gartenix.fm.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.R;
import com.gartenix.fm.db.AlarmDatabaseHelper;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.ui.AllActivity;
import com.gartenix.fm.util.AppConfig;

import java.util.Calendar;

public class AlarmBroadcast extends BroadcastReceiver{
	/**
	 * Day index each trigger fires on, set by parseWeekStatus: 0..6 when that day's status is "1",
	 * -9 when it is "0". The -10 stays when a status is missing or holds anything else. todayIndex
	 * is never negative, so -9 and -10 never match.
	 */
	int monTrigger=-10;
	int tuesTrigger=-10;
	int wedTrigger=-10;
	int thurTrigger=-10;
	int friTrigger=-10;
	int satTrigger=-10;
	int sunTrigger=-10;
	/**
	 * Filled from the intent extras in onReceive; each status is the string parseWeekStatus
	 * compares with "0" and "1".
	 */
	String alarmId;
	String monStatus;
	String tuesStatus;
	String wedStatus;
	String thurStatus;
	String friStatus;
	String satStatus;
	String sunStatus;
	
	/**
	 * Radio values copied from the extras and then set on radio in onReceive.
	 */
	String radioId;
	String mmsLink;
	String radioName;
	
	String praiseCount;
	String favoriteCount;
	String channel;
	String commentCount;
	NotificationManager notificationManager;
	Radio radio;
	public static PendingIntent alarmIntent;
	
	// Day of week: 0 = Sunday, 1 = Monday ... 6 = Saturday
	public static int todayIndex=-1;
	
	/**
	 * With no AllActivity instance, the notification opens the activity action com.gartenix.all
	 * with yuyue=true and the radio. With AllActivity playing, it broadcasts the radio to
	 * keyUpdateReceiver with type -0xc (-12) when tapped. Otherwise it carries an empty intent,
	 * and PlayerService is started with the radio and type "play".
	 */
	private void handleAlarm(Context context){
		// Must be set here, before either show method runs, since both call notify on it.
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);      
		
		if(AllActivity.getInstance()==null){
			Intent i=new Intent("com.gartenix.all");
			i.putExtra("yuyue", true);
			Bundle bundle=new Bundle();
			bundle.putSerializable("radio", radio);
			i.putExtras(bundle);
			
			notificationTitle="【点击播放】";
			notificationText="闹钟时间到了，是否更换电台？";
			showActivityNotification(context, i, notificationTitle,notificationText);
		}else{
			
			if(AllActivity.isPlaying){
				Intent i=new Intent(AppConfig.keyUpdateReceiver);
				Bundle bundle=new Bundle();
				bundle.putSerializable("radio", radio);
				i.putExtras(bundle);
				i.putExtra("type", -0xc);
				notificationTitle="【点击播放】";
				notificationText="闹钟时间到了，是否更换电台？";
				showBroadcastNotification(context, i, notificationTitle,notificationText);
			}else{
				Intent i=new Intent();
				
				notificationTitle="【已播放】";
				notificationText="闹钟时间到了，电台自动播放...";
				showBroadcastNotification(context, i, notificationTitle,notificationText);
				Intent service=new Intent( context,PlayerService.class).putExtra("radio", radio).putExtra("type", "play");
				context.startService(service);
			}
		}
		
	}
	
	/**
	 * Set by handleAlarm just before each show call and passed in as arguments.
	 */
	String notificationTitle;
	String notificationText;

	
	/**
	 * Requires all seven statuses. If any is null, every trigger keeps -10 and a repeating alarm
	 * fires on no day. Example: Wed_Status "1" sets wedTrigger to 3, which matches todayIndex 3 on
	 * a Wednesday.
	 */
	public void parseWeekStatus(){
		
		
		if(monStatus!=null&&tuesStatus!=null&&wedStatus!=null&&thurStatus!=null&&friStatus!=null&&satStatus!=null&&sunStatus!=null){
			
			if(monStatus.equals("0")){
				monTrigger=-9;
			}
			if(monStatus.equals("1")){
				monTrigger=1;
			}
			if(tuesStatus.equals("0")){
				tuesTrigger=-9;
			}
			if(tuesStatus.equals("1")){
				tuesTrigger=2;
			}
			if(wedStatus.equals("0")){
				wedTrigger=-9;
			}
			if(wedStatus.equals("1")){
				wedTrigger=3;
			}
			if(thurStatus.equals("0")){
				thurTrigger=-9;
			}
			if(thurStatus.equals("1")){
				thurTrigger=4;
			}
			if(friStatus.equals("0")){
				friTrigger=-9;
			}
			if(friStatus.equals("1")){
				friTrigger=5;
			}
			if(satStatus.equals("0")){
				satTrigger=-9;
			}
			if(satStatus.equals("1")){
				satTrigger=6;
			}
			if(sunStatus.equals("0")){
				sunTrigger=-9;
			}
			if(sunStatus.equals("1")){
				sunTrigger=0;
			}
		}

		
	}

	/**
	 * 点击广播至播放器的通知
	 */
	public void showBroadcastNotification(Context context,Intent intent,String title,String text){
		// The legacy Notification only carries icon, ticker, defaults and time into the Builder,
		// and the built notification replaces it. Auto-cancel therefore comes from setAutoCancel,
		// not from the flags field.
		Notification n = new Notification();
		n.icon = R.drawable.app_icon;  
		n.tickerText = "亲，闹钟时间到了~";
		n.defaults = Notification.DEFAULT_SOUND;  
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.when = System.currentTimeMillis();   
		// Request code -111 with FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and
		// replaces its extras, so the latest radio is delivered.
		PendingIntent pi = PendingIntent.getBroadcast(context, -111, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
		n = new Notification.Builder(context).setSmallIcon(n.icon).setTicker(n.tickerText).setDefaults(n.defaults).setAutoCancel(true)
				.setWhen(n.when).setContentTitle(title).setContentText(text).setContentIntent(pi).build();
		// Notification id 0 is also used by the activity variant and by BookReceiver, so each new
		// notification replaces the previous one.
		notificationManager.notify(0, n);
	}
	
	/**
	 * 点击启动intent至首页
	 */
	public void showActivityNotification(Context context,Intent intent,String title,String text){
		Notification n = new Notification();
		n.icon = R.drawable.app_icon;  
		n.tickerText = "亲，闹钟时间到了~";
		n.defaults = Notification.DEFAULT_SOUND;  
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.when = System.currentTimeMillis();   
		// Same request code and id as showBroadcastNotification, but getActivity makes a tap
		// launch the activity instead of sending a broadcast.
		PendingIntent pi = PendingIntent.getActivity(context, -111, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
		n = new Notification.Builder(context).setSmallIcon(n.icon).setTicker(n.tickerText).setDefaults(n.defaults).setAutoCancel(true)
				.setWhen(n.when).setContentTitle(title).setContentText(text).setContentIntent(pi).build();
		notificationManager.notify(0, n);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		alarmId=intent.getStringExtra("i");
		monStatus=intent.getStringExtra("Mon_Status");
		tuesStatus=intent.getStringExtra("Tues_Status");
		wedStatus=intent.getStringExtra("Wed_Status");
		thurStatus=intent.getStringExtra("Thur_Status");
		friStatus=intent.getStringExtra("Fri_Status");
		satStatus=intent.getStringExtra("Sat_Status");
		sunStatus=intent.getStringExtra("Sun_Status");
		radioId=intent.getStringExtra("Rid");
		mmsLink=intent.getStringExtra("mslink");
		radioName=intent.getStringExtra("name");
		praiseCount=intent.getStringExtra("praisecount");
		favoriteCount=intent.getStringExtra("favoritecount");
		// The channel value is read from the extra named "cancel".
		channel=intent.getStringExtra("cancel");
		commentCount=intent.getStringExtra("commentcount");
		radio=new Radio();
		radio.setId(radioId);
		radio.setChannel(channel);
		radio.setCommentCount(commentCount);
		radio.setFavoriteCount(favoriteCount);
		radio.setPraiseCount(praiseCount);
		radio.setMmsLink(mmsLink);
		radio.setName(radioName);
		parseWeekStatus();
		Log.v("NAO", "come to here ~ !");
      
		// Defaults to -2 when absent, so only an explicit -1 takes the one-shot path.
		int once = intent.getIntExtra("ONCE", -2);
		if(once==-1){
			Log.v("dou", "dou:"+alarmId);
			// The notification is shown before the row is closed. Without an alarm id, the row is
			// left unchanged.
			handleAlarm(context);
			if(alarmId!=null){
				Log.v("dou", "B:"+alarmId);
				AlarmDatabaseHelper helper=new AlarmDatabaseHelper(context,"alarm_db");
				SQLiteDatabase db=helper.getWritableDatabase();
				ContentValues values=new ContentValues();
				values.put("opORclose", "CLOSE");
				// Sets opORclose to CLOSE on the row whose _id equals the alarm id, recording the
				// one-shot alarm as closed.
				db.update("alarms", values, "_id=?", new String[]{alarmId});
				db.close();
				helper.close();
				
			}
		}else{
			// Read when the alarm arrives. DAY_OF_WEEK runs 1..7 from Sunday, so subtracting 1
			// gives 0..6 (Sunday = 1 - 1 = 0).
			todayIndex=Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
			// Each trigger holds a distinct day index or a negative value, so at most one of these
			// checks matches. handleAlarm therefore runs at most once per broadcast.
			if(todayIndex==monTrigger){
				handleAlarm(context);
			}
			if(todayIndex==tuesTrigger){
				handleAlarm(context);
			}
			if(todayIndex==wedTrigger){
				handleAlarm(context);
			}
			if(todayIndex==thurTrigger){
				handleAlarm(context);
			}
			if(todayIndex==friTrigger){
				handleAlarm(context);
			}
			if(todayIndex==satTrigger){
				handleAlarm(context);
			}
			if(todayIndex==sunTrigger){
				handleAlarm(context);
			}
		}
		
	}

}
