/*
 * Builds an alarm from an hour and minute picked on two wheels, a chosen radio and a set of repeat
 * days. It schedules the alarm with AlarmManager and stores it as a row in the alarms table. Both
 * child screens are started with request code 1, so onActivityResult tells their replies apart
 * only by result code: 1 brings radio fields and 6 brings day flags. Each save advances an id
 * counter kept in the AlarmId preferences. That id serves as both the PendingIntent request code
 * and the row's _id. A successful save sets result 3 and finishes.
 */
package com.gartenix.fm.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.fm.R;
import com.gartenix.fm.db.AlarmDatabaseHelper;
import com.gartenix.fm.receiver.AlarmBroadcast;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class AddAlarmClockActivity extends BaseActivity implements
		View.OnClickListener {
	private Button addButton;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private TextView repeatText;
	private ImageButton backButton;
	private TextView radioNameText;
	/**
	 * These hold the repeat days from the last result-code-6 reply and stay false until one
	 * arrives.
	 */
	private boolean mondayOn, tuesdayOn, wednesdayOn, thursdayOn, fridayOn,
			saturdayOn, sundayOn;
	/**
	 * Radio details are copied from a result-code-1 reply and passed into both the alarm intent
	 * and the database row.
	 */
	String radioId, mmsLink, radioName, praiseCount, favoriteCount, cancelValue,
			commentCount;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Calendar calendar;
	/**
	 * These are "1"/"0" copies of the day flags. They stay null until a repeat choice returns, and
	 * they are sent to the repeat screen and in repeating alarm intents.
	 */
	String mondayStatus, tuesdayStatus, wednesdayStatus, thursdayStatus,
			fridayStatus, saturdayStatus, sundayStatus;
	/**
	 * This is the last id used. It is loaded from preferences in onCreate and incremented before
	 * each save.
	 */
	int alarmId = 0;
	AlarmDatabaseHelper dbHelper;
	SQLiteDatabase database;
	String defaultText = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 6) {
			mondayOn = data.getBooleanExtra("bol_Monday", false);
			tuesdayOn = data.getBooleanExtra("bol_Tuesday", false);
			wednesdayOn = data.getBooleanExtra("bol_Wednesday", false);
			thursdayOn = data.getBooleanExtra("bol_Thursday", false);
			fridayOn = data.getBooleanExtra("bol_Friday", false);
			saturdayOn = data.getBooleanExtra("bol_Saturday", false);
			sundayOn = data.getBooleanExtra("bol_Sunday", false);
			// Each day's status string mirrors its flag as "1" or "0".
			if (mondayOn) {
				mondayStatus = "1";
			}
			if (!mondayOn) {
				mondayStatus = "0";
			}
			if (tuesdayOn) {
				tuesdayStatus = "1";
			}
			if (!tuesdayOn) {
				tuesdayStatus = "0";
			}
			if (wednesdayOn) {
				wednesdayStatus = "1";
			}
			if (!wednesdayOn) {
				wednesdayStatus = "0";
			}
			if (thursdayOn) {
				thursdayStatus = "1";
			}
			if (!thursdayOn) {
				thursdayStatus = "0";
			}
			if (fridayOn) {
				fridayStatus = "1";
			}
			if (!fridayOn) {
				fridayStatus = "0";
			}
			if (saturdayOn) {
				saturdayStatus = "1";
			}
			if (!saturdayOn) {
				saturdayStatus = "0";
			}
			if (sundayOn) {
				sundayStatus = "1";
			}
			if (!sundayOn) {
				sundayStatus = "0";
			}
			// Labels are chosen in priority order. No day gives the one-off label that saveAlarm
			// later tests for, all seven give every day, exactly Saturday and Sunday give weekend,
			// and exactly Monday to Friday give workdays. Any other mix lists the chosen days.
			if (!saturdayOn && !sundayOn && !mondayOn && !tuesdayOn
					&& !wednesdayOn
					&& !thursdayOn && !fridayOn) {
				repeatText.setText("一次性");
			} else {
				if (saturdayOn && sundayOn && mondayOn && tuesdayOn
						&& wednesdayOn
						&& thursdayOn && fridayOn) {
					repeatText.setText("每天");
				} else {
					if (saturdayOn && sundayOn && !mondayOn && !tuesdayOn
							&& !wednesdayOn
							&& !thursdayOn && !fridayOn) {
						repeatText.setText("周末");
					} else {
						if (!saturdayOn && !sundayOn && mondayOn && tuesdayOn
								&& wednesdayOn
								&& thursdayOn && fridayOn) {
							repeatText.setText("工作日");
						} else {
							// Days are appended Monday first and Sunday last, whatever order they
							// were picked in. For Monday and Wednesday only, the prefix gets " 一"
							// and then " 三".
							String s = "周  ";
							if (mondayOn) {
								s = s + " 一";
							}
							if (tuesdayOn) {
								s = s + " 二";
							}
							if (wednesdayOn) {
								s = s + " 三";
							}
							if (thursdayOn) {
								s = s + " 四";
							}
							if (fridayOn) {
								s = s + " 五";
							}
							if (saturdayOn) {
								s = s + " 六";
							}
							if (sundayOn) {
								s = s + " 日";
							}
							repeatText.setText(s);
						}
					}
				}
			}
		}
		// Storing the radio fields also changes the station label, which is what lets saveAlarm
		// proceed.
		if (resultCode == 1) {
			radioId = data.getStringExtra("radioid");
			mmsLink = data.getStringExtra("mmsLink");
			radioName = data.getStringExtra("name");
			praiseCount = data.getStringExtra("praisecount");
			favoriteCount = data.getStringExtra("favoritecount");
			cancelValue = data.getStringExtra("cancel");
			commentCount = data.getStringExtra("commentcount");
			radioNameText.setText(radioName);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmadd);
		repeatText = (TextView) findViewById(R.id.tv_repeat);
		radioNameText = (TextView) findViewById(R.id.tv_choose_radio);
		backButton = (ImageButton) findViewById(R.id.ib_cancel);
		// The cancel button is hidden, while the btn_back view handles going back.
		backButton.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("添加闹钟");
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_cancel);
		ib_back.setImageResource(R.drawable.fh);
		prefs = getSharedPreferences("AlarmId", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// -1 means no id has been stored yet, so numbering starts from 0 and the first save uses
		// id 1.
		if (prefs.getInt("id", -1) != -1) {
			alarmId = prefs.getInt("id", -1);
		} else {
			alarmId = 0;
		}
		Calendar now = Calendar.getInstance();
		hourPicker = (NumberPicker) findViewById(R.id.np_hour_wheel);
		minutePicker = (NumberPicker) findViewById(R.id.np_minute_wheel);
		// Child 0 of each picker is made unfocusable, while the picker itself stays focusable.
		hourPicker.getChildAt(0).setFocusable(false);
		minutePicker.getChildAt(0).setFocusable(false);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		// Both wheels start at the current time: at 14:05 they show 14 and 5.
		hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
		hourPicker.setFocusable(true);
		hourPicker.setFocusableInTouchMode(true);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(now.get(Calendar.MINUTE));
		minutePicker.setFocusable(true);
		minutePicker.setFocusableInTouchMode(true);
		addButton = (Button) findViewById(R.id.btn_set);
		addButton.setText("添加");
		findViewById(R.id.btn_set).setOnClickListener(this);
		findViewById(R.id.ib_cancel).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_choose_radio).setOnClickListener(this);
		findViewById(R.id.btn_set_repeat).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Schedules the alarm first, then inserts its row, stores the id and finishes. All of this
	 * happens only when a radio has been picked.
	 */
	private void saveAlarm() {
		// While the station label still equals defaultText, a toast asks for a radio and nothing
		// is stored.
		if (!radioNameText.getText().equals(defaultText)) {
			dbHelper = new AlarmDatabaseHelper(this, "alarm_db");
			database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			Intent intent = new Intent(AddAlarmClockActivity.this,
					AlarmBroadcast.class);
			final AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Today's date is combined with the picked time and zero seconds, then compared with
			// now to decide whether the first firing is today or tomorrow.
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
			calendar.set(Calendar.MINUTE, minutePicker.getValue());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// The one-off branch is taken only when the label text is exactly the one-off label
			// set in onActivityResult.
			if (repeatText.getText().equals("一次性")) {
				// A time that has already passed today is pushed a day forward. At 08:30, picking
				// 07:00 gives today at 07:00, which is earlier, so the alarm is set for 07:00
				// tomorrow.
				if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
					intent.putExtra("i", alarmId + "");
					// ONCE carries -1 here and -9 in the repeating branch. One-off intents carry
					// the id as "i" but no day statuses.
					intent.putExtra("ONCE", -1);
					intent.putExtra("Rid", radioId);
					intent.putExtra("mslink", mmsLink);
					intent.putExtra("name", radioName);
					intent.putExtra("praisecount", praiseCount);
					intent.putExtra("favoritecount", favoriteCount);
					intent.putExtra("cancel", cancelValue);
					intent.putExtra("commentcount", commentCount);
					// The alarmId request code keeps each alarm's PendingIntent distinct, and
					// FLAG_UPDATE_CURRENT replaces the extras if the same id is used again.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							AddAlarmClockActivity.this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarm.set(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY,
							pendingIntent);
				} else {
					intent.putExtra("i", alarmId + "");
					intent.putExtra("ONCE", -1);
					intent.putExtra("Rid", radioId);
					intent.putExtra("mslink", mmsLink);
					intent.putExtra("name", radioName);
					intent.putExtra("praisecount", praiseCount);
					intent.putExtra("favoritecount", favoriteCount);
					intent.putExtra("cancel", cancelValue);
					intent.putExtra("commentcount", commentCount);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							AddAlarmClockActivity.this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarm.set(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis(), pendingIntent);
				}
			} else {
				// Repeating alarms carry the seven status strings and fire every INTERVAL_DAY. No
				// day is filtered out here.
				intent.putExtra("ONCE", -9);
				intent.putExtra("Mon_Status", mondayStatus);
				intent.putExtra("Tues_Status", tuesdayStatus);
				intent.putExtra("Wed_Status", wednesdayStatus);
				intent.putExtra("Thur_Status", thursdayStatus);
				intent.putExtra("Fri_Status", fridayStatus);
				intent.putExtra("Sat_Status", saturdayStatus);
				intent.putExtra("Sun_Status", sundayStatus);
				intent.putExtra("Rid", radioId);
				intent.putExtra("mslink", mmsLink);
				intent.putExtra("name", radioName);
				intent.putExtra("praisecount", praiseCount);
				intent.putExtra("favoritecount", favoriteCount);
				intent.putExtra("cancel", cancelValue);
				intent.putExtra("commentcount", commentCount);
				// The same past-time rule applies: the first firing moves to tomorrow, and later
				// ones follow daily.
				if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							AddAlarmClockActivity.this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarm.setRepeating(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis()
									+ AlarmManager.INTERVAL_DAY,
							AlarmManager.INTERVAL_DAY, pendingIntent);
				} else {
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							AddAlarmClockActivity.this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarm.setRepeating(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, pendingIntent);
				}
			}

			Log.v("iiiiiiii", alarmId + "");
			values.put("_id", alarmId);
			// Hours and minutes under 10 are stored as zero-padded strings, others as integers: 7
			// becomes "07" and 15 stays 15.
			if (hourPicker.getValue() < 10) {
				values.put("H", "0" + hourPicker.getValue());
			} else {
				values.put("H", hourPicker.getValue());
			}
			if (minutePicker.getValue() < 10) {
				values.put("M", "0" + minutePicker.getValue());
			} else {
				values.put("M", minutePicker.getValue());
			}
			// The repeat label text is stored as the row's type, and the day flags as booleans
			// rather than the "1"/"0" strings used in intents.
			values.put("type", repeatText.getText().toString());
			values.put("radio", radioNameText.getText().toString());
			// Each new row starts as OPEN.
			values.put("opORclose", "OPEN");
			values.put("Mon_Status", mondayOn);
			values.put("Tues_Status", tuesdayOn);
			values.put("Wed_Status", wednesdayOn);
			values.put("Thur_Status", thursdayOn);
			values.put("Fri_Status", fridayOn);
			values.put("Sat_Status", saturdayOn);
			values.put("Sun_Status", sundayOn);
			values.put("Rid", radioId);
			values.put("mslink", mmsLink);
			values.put("name", radioName);
			values.put("praisecount", praiseCount);
			values.put("favoritecount", favoriteCount);
			values.put("cancel", cancelValue);
			values.put("commentcount", commentCount);

			database.insert("alarms", null, values);
			database.close();
			dbHelper.close();
			// The counter is written only on this path, after the insert, so a refused save leaves
			// the stored id unchanged.
			prefsEditor.putInt("id", alarmId);
			prefsEditor.commit();
			// Result 3 is set only on this successful path.
			setResult(3);
			finish();
		} else {
			Toast.makeText(this, "请选择电台~", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose_radio:
			// Opens the radio picker. onActivityResult reads radio fields when the result code is
			// 1.
			Intent goLike = new Intent(this, MyLikeActivity.class);
			goLike.putExtra("test", "qq");
			startActivityForResult(goLike, 1);
			overridePendingTransition(R.anim.in_translate, R.anim.out_translate);
			break;
		case R.id.btn_set:
			// The counter advances before saveAlarm. If the save is refused, the in-memory value
			// stays advanced while preferences keep the old one.
			alarmId++;
			saveAlarm();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_set_repeat:
			Intent i = new Intent(AddAlarmClockActivity.this,
					ChooseDateActivity.class);
			// The current status strings are passed so the repeat screen can start from them. They
			// are null before the first choice returns.
			i.putExtra("Mon_Status", mondayStatus);
			i.putExtra("Tues_Status", tuesdayStatus);
			i.putExtra("Wed_Status", wednesdayStatus);
			i.putExtra("Thur_Status", thursdayStatus);
			i.putExtra("Fri_Status", fridayStatus);
			i.putExtra("Sat_Status", saturdayStatus);
			i.putExtra("Sun_Status", sundayStatus);
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.in_translate, R.anim.out_translate);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// dbHelper exists only after a save attempt that passed the radio check.
		if (dbHelper != null) {
			dbHelper.close();
		}
		super.onDestroy();
	}
}
