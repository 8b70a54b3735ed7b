/*
 * Edits one stored alarm. onCreate reads the alarm's fields from string extras into fields and
 * pickers. onActivityResult takes the weekday choice or the radio choice back from the two
 * sub-screens, and onClick saves or deletes. saveAlarm updates the row with the same _id in the
 * "alarms" table and reschedules an AlarmBroadcast through AlarmManager; deleteAlarm cancels that
 * broadcast and removes the row. The alarm id is both the database key and the PendingIntent
 * request code, which lets a later save or delete replace or cancel the same scheduled alarm.
 */
package com.gartenix.fm.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.fm.R;
import com.gartenix.fm.db.AlarmDatabaseHelper;
import com.gartenix.fm.receiver.AlarmBroadcast;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class SetAlarmClockActivity extends BaseActivity implements View.OnClickListener{

	/**电台名称*/
	String radioLabel;
	private TextView radioNameView;
	/**重复类型TextView*/
	private TextView repeatTypeView;
	/**This picker is used To set hours.*/
	NumberPicker hourPicker;
	/**This picker is used To set minute.*/
	NumberPicker minutePicker;
	
	/**
	 * Parsed from the "id" extra; used as the row key and as the PendingIntent request code in
	 * saveAlarm and deleteAlarm.
	 */
	private int alarmId;
	private int hourValue;
	private int minuteValue;
	
	/**
	 * These stay false unless ChooseDateActivity returns result 6; the day status strings below
	 * are what is saved.
	 */
	private boolean mondayChecked;
	private boolean tuesdayChecked;
	private boolean wednesdayChecked;
	private boolean thursdayChecked;
	private boolean fridayChecked;
	private boolean saturdayChecked;
	private boolean sundayChecked;
	/**
	 * Each holds "1" for a chosen day or "0" otherwise. Each starts from the intent's extra, is
	 * sent to ChooseDateActivity, and is saved and passed to AlarmBroadcast as it stands.
	 */
	String mondayStatus;
	String tuesdayStatus;
	String wednesdayStatus;
	String thursdayStatus;
	String fridayStatus;
	String saturdayStatus;
	String sundayStatus;
	/**ON/OFF*/
	String openOrCloseStatus;
	/**电台ID*/
	String radioId;
	/**电台链接*/
	String mmsLink;
	String alarmName;
	String praiseCount;
	String favoriteCount;
	String cancelFlag;
	String commentCount;
	/**
	 * Rebuilt on each save from the pickers' values.
	 */
	Calendar alarmTime;
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.left_button_more:
			onBackPressed();
			break;
		case R.id.set_repeat_layout_Id:
			// The current statuses go to ChooseDateActivity so it can show them. Both sub-screens
			// use request code 1, so onActivityResult tells their replies apart by result code: 6
			// for days, 1 for the radio.
			startActivityForResult(new Intent(this,ChooseDateActivity.class).putExtra("Mon_Status", mondayStatus).putExtra("Tues_Status", tuesdayStatus).putExtra("Wed_Status", wednesdayStatus).putExtra("Thur_Status", thursdayStatus).putExtra("Fri_Status", fridayStatus).putExtra("Sat_Status", saturdayStatus).putExtra("Sun_Status", sundayStatus), 1);
			this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			break;
		case R.id.set_alarmclock_radio_layout_Id:
			intent = new Intent(this,MyLikeActivity.class);
			intent.putExtra("test", "qq");
			startActivityForResult(intent, 1);
			this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			break;
		case R.id.save_alarmclock_button:
			// Save and delete both return result code 3 to the caller and close the screen.
			saveAlarm();
			Toast.makeText(this, "修改成功~！", Toast.LENGTH_LONG).show();
			setResult(3);
			finish();
			break;
		case R.id.delete_alarmclock_button:
			deleteAlarm();
			Toast.makeText(this, "删除成功~！", Toast.LENGTH_LONG).show();
			setResult(3);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setalam_activity_layout);
		
		Intent i = getIntent();
		// "id", "H" and "M" must arrive as numeric strings, such as "7" or "07". Integer.valueOf
		// throws NumberFormatException for a missing or non-numeric value, and the screen would
		// fail to open.
		alarmId=Integer.valueOf(i.getStringExtra("id"));
		hourValue=Integer.valueOf(i.getStringExtra("H"));
		minuteValue=Integer.valueOf(i.getStringExtra("M"));
		mondayStatus = i.getStringExtra("Mon_Status");
		tuesdayStatus = i.getStringExtra("Tues_Status");
		wednesdayStatus = i.getStringExtra("Wed_Status");
		thursdayStatus = i.getStringExtra("Thur_Status");
		fridayStatus = i.getStringExtra("Fri_Status");
		saturdayStatus = i.getStringExtra("Sat_Status");
		sundayStatus = i.getStringExtra("Sun_Status");
		openOrCloseStatus = i.getStringExtra("opORclose");
		radioLabel = i.getStringExtra("radio");
		radioId = i.getStringExtra("Rid");
		mmsLink = i.getStringExtra("mslink");
		alarmName = i.getStringExtra("name");
		praiseCount = i.getStringExtra("praisecount");
		favoriteCount = i.getStringExtra("favoritecount");
		cancelFlag = i.getStringExtra("cancel");
		commentCount = i.getStringExtra("commentcount");
		
		TextView title = (TextView)findViewById(R.id.center_textView_Id);
		title.setText("设置闹钟");
		ImageButton saveButton = (ImageButton) findViewById(R.id.save_alarmclock_button);
		saveButton.setImageResource(R.drawable.friends_sends_pictures_icon);
		repeatTypeView = (TextView) findViewById(R.id.repeat_type_view);
		radioNameView = (TextView) findViewById(R.id.current_favorite_radio_label_view_Id);
		// The repeat label from the "type" extra is shown as given until the days are chosen
		// again.
		repeatTypeView.setText(i.getStringExtra("type"));
		radioNameView.setText(radioLabel);
		hourPicker = (NumberPicker) findViewById(R.id.set_millisecond_number_picker);
		minutePicker = (NumberPicker) findViewById(R.id.set_second_number_picker);
		hourPicker.getChildAt(0).setFocusable(false);
		minutePicker.getChildAt(0).setFocusable(false);
		// The range is set before the value, so the hour picker covers 0–23 and the minute picker
		// 0–59 when the stored values are applied.
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(hourValue);
		hourPicker.setFocusable(true);
		hourPicker.setFocusableInTouchMode(true);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(minuteValue);
		minutePicker.setFocusable(true);
		minutePicker.setFocusableInTouchMode(true);
		
		findViewById(R.id.delete_alarmclock_button).setOnClickListener(this);
		findViewById(R.id.save_alarmclock_button).setOnClickListener(this);
		findViewById(R.id.left_button_more).setOnClickListener(this);
		findViewById(R.id.set_alarmclock_radio_layout_Id).setOnClickListener(this);
		findViewById(R.id.set_repeat_layout_Id).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 6 comes from ChooseDateActivity. Each day's status is rewritten as "1" or "0"
		// from its boolean, and the label is rebuilt.
		if(resultCode==6){
			mondayChecked=data.getBooleanExtra("bol_Monday", false);
			tuesdayChecked=data.getBooleanExtra("bol_Tuesday", false);
			wednesdayChecked=data.getBooleanExtra("bol_Wednesday", false);
			thursdayChecked=data.getBooleanExtra("bol_Thursday", false);
			fridayChecked=data.getBooleanExtra("bol_Friday", false);
			saturdayChecked=data.getBooleanExtra("bol_Saturday", false);
			sundayChecked=data.getBooleanExtra("bol_Sunday", false);
			
			if(mondayChecked){
				mondayStatus="1";
			}
			if(mondayChecked==false){
				mondayStatus="0";
			}
			if(tuesdayChecked){
				tuesdayStatus="1";
			}
			if(tuesdayChecked==false){
				tuesdayStatus="0";
			}
			if(wednesdayChecked){
				wednesdayStatus="1";
			}
			if(wednesdayChecked==false){
				wednesdayStatus="0";
			}
			if(thursdayChecked){
				thursdayStatus="1";
			}
			if(thursdayChecked==false){
				thursdayStatus="0";
			}
			if(fridayChecked){
				fridayStatus="1";
			}
			if(fridayChecked==false){
				fridayStatus="0";
			}
			if(saturdayChecked){
			saturdayStatus ="1";
			}
			if(saturdayChecked==false){
			saturdayStatus ="0";
			}
			if(sundayChecked){
			sundayStatus ="1";
			}
			if(sundayChecked==false){
			sundayStatus ="0";
			}
			// The label rules are: no day gives one-time, all seven give every day, only Saturday
			// and Sunday give weekend, only Monday to Friday give workdays. Any other mix lists
			// the chosen days from Monday to Sunday after the prefix; Tuesday and Saturday give "周
			// 二 六".
			if((saturdayChecked==false)&&(sundayChecked==false)&&(mondayChecked==false)&&(tuesdayChecked==false)&&(wednesdayChecked==false)&&(thursdayChecked==false)&&(fridayChecked==false)){
				repeatTypeView.setText("一次性");
			}
			else if(saturdayChecked&&sundayChecked&&mondayChecked&&tuesdayChecked&&wednesdayChecked&&thursdayChecked&&fridayChecked){
				repeatTypeView.setText("每天");
			}else if(saturdayChecked&&sundayChecked&&(mondayChecked==false)&&(tuesdayChecked==false)&&(wednesdayChecked==false)&&(thursdayChecked==false)&&(fridayChecked==false)){
				repeatTypeView.setText("周末");
			}else if((saturdayChecked==false)&&(sundayChecked==false)&&mondayChecked&&tuesdayChecked&&wednesdayChecked&&thursdayChecked&&fridayChecked){
				repeatTypeView.setText("工作日");
			}else{
				String repeat ="周  ";
				if(mondayChecked){repeat += " 一";}
				if(tuesdayChecked){repeat += " 二";}
				if(wednesdayChecked){repeat +=" 三";}
				if(thursdayChecked){repeat +=" 四";}
				if(fridayChecked){repeat +=" 五";}
				if(saturdayChecked){repeat +=" 六";}
				if(sundayChecked){repeat += " 日"; }
				repeatTypeView.setText(repeat);
			}
		}
		// Result 1 comes from the radio picker. The returned name is shown as the radio label, and
		// that shown text is what saveAlarm stores as "radio".
		if(resultCode==1){
			radioId = data.getStringExtra("radioid");
			mmsLink = data.getStringExtra("mmsLink");
			alarmName=data.getStringExtra("name");
			praiseCount=data.getStringExtra("praisecount");
			favoriteCount=data.getStringExtra("favoritecount");
			cancelFlag=data.getStringExtra("cancel");
			commentCount=data.getStringExtra("commentcount");
			radioNameView.setText(alarmName);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	public void saveAlarm(){
		AlarmDatabaseHelper dbHelper = new AlarmDatabaseHelper(this, "alarm_db");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Values below 10 are stored as zero-padded strings, so 7 is stored as "07", while 10 and
		// above are stored as integers, such as 15.
		if(hourPicker.getValue()<10){
			values.put("H", "0"+hourPicker.getValue());
		}
		else{
			values.put("H", hourPicker.getValue());
		}
		
		if(minutePicker.getValue()<10){
			values.put("M", "0"+minutePicker.getValue());
		}
		else{
			values.put("M", minutePicker.getValue());
		}
		values.put("type", repeatTypeView.getText().toString());
		values.put("radio", radioNameView.getText().toString());
		// Saving always switches the alarm on, whatever openOrCloseStatus held.
		values.put("opORclose", "OPEN");
		values.put("Mon_Status", mondayStatus);
		values.put("Tues_Status", tuesdayStatus);
		values.put("Wed_Status", wednesdayStatus);
		values.put("Thur_Status", thursdayStatus);
		values.put("Fri_Status", fridayStatus);
		values.put("Sat_Status", saturdayStatus);
		values.put("Sun_Status", sundayStatus);
		values.put("Rid", radioId);
		values.put("mslink", mmsLink);
		values.put("name", alarmName);
		values.put("praisecount", praiseCount);
		values.put("favoritecount", favoriteCount);
		values.put("cancel", cancelFlag);
		values.put("commentcount", commentCount);

		// Builds today's date at the picked hour and minute, with seconds and milliseconds set to
		// zero.
		alarmTime = Calendar.getInstance();  
        alarmTime.setTimeInMillis(System.currentTimeMillis());
        alarmTime.set(Calendar.HOUR_OF_DAY,hourPicker.getValue());  
        alarmTime.set(Calendar.MINUTE, minutePicker.getValue());  
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
		
		Intent intent = new Intent(this,AlarmBroadcast.class);
		// Same component and request code as the earlier scheduling. PendingIntent matching
		// ignores extras, so this cancel finds the previous broadcast for this alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent, 0);
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		intent = new Intent(this,AlarmBroadcast.class);
		intent.putExtra("Mon_Status", mondayStatus);
		intent.putExtra("Tues_Status", tuesdayStatus);
		intent.putExtra("Wed_Status", wednesdayStatus);
		intent.putExtra("Thur_Status", thursdayStatus);
		intent.putExtra("Fri_Status", fridayStatus);
		intent.putExtra("Sat_Status", saturdayStatus);
		intent.putExtra("Sun_Status", sundayStatus);
		intent.putExtra("Rid", radioId);
		intent.putExtra("mslink", mmsLink);
		intent.putExtra("name", alarmName);
		intent.putExtra("praisecount", praiseCount);
		intent.putExtra("favoritecount", favoriteCount);
		intent.putExtra("cancel", cancelFlag);
		intent.putExtra("commentcount", commentCount);
		// The one-time label schedules a single broadcast marked with ONCE -1 and carrying the id
		// as "i". Any other label repeats every 86,400,000 ms (24 hours), with the day statuses
		// travelling as extras.
		if(repeatTypeView.getText().equals("一次性")){
			intent.putExtra("ONCE", -1);
			intent.putExtra("i", String.valueOf(alarmId));

			pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			
			// A time already past today is moved one day ahead: at 08:00, a 07:30 pick first fires
			// at 07:30 tomorrow.
			if(alarmTime.getTimeInMillis()<System.currentTimeMillis()){
				alarmManager.set(AlarmManager.RTC_WAKEUP,alarmTime.getTimeInMillis()+1000*60*60*24, pendingIntent);
			}else{
				alarmManager.set(AlarmManager.RTC_WAKEUP,alarmTime.getTimeInMillis(), pendingIntent);
			}
		}
		else{
			pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			if(alarmTime.getTimeInMillis()<System.currentTimeMillis()){
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis()+1000*60*60*24, 1000*60*60*24, pendingIntent);
			}else{
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), 1000*60*60*24, pendingIntent);
			}
		}
		// The row update comes after scheduling and is keyed by the same alarmId as the
		// PendingIntent.
		db.update("alarms",values, "_id=?",new String[]{alarmId+""});
		db.close();
		dbHelper.close();
	}
	
	/**
	 * The day extras don't affect which PendingIntent matches, since extras are ignored. The
	 * component and alarmId alone select the scheduled broadcast to cancel before the row is
	 * deleted.
	 */
	public void deleteAlarm(){
		Intent intent = new Intent(this,AlarmBroadcast.class);
		intent.putExtra("Mon_Status", mondayStatus);
		intent.putExtra("Tues_Status", tuesdayStatus);
		intent.putExtra("Wed_Status", wednesdayStatus);
		intent.putExtra("Thur_Status", thursdayStatus);
		intent.putExtra("Fri_Status", fridayStatus);
		intent.putExtra("Sat_Status", saturdayStatus);
		intent.putExtra("Sun_Status", sundayStatus);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent, 0);
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		AlarmDatabaseHelper dbHelper = new AlarmDatabaseHelper(this, "alarm_db");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("alarms", "_id=?", new String[]{alarmId+""});
		db.close();
		dbHelper.close();
	}
	
}
