/*
 * Turns a saved alarm row on or off when its toggle button is clicked. Switching it on reads the
 * row's map from adapter.items and schedules an AlarmManager broadcast to AlarmBroadcast: a single
 * trigger for the one-time type, or a daily repeating one otherwise. Switching it off cancels that
 * broadcast. Both paths then write OPEN or CLOSE into the row's opORclose column and show a toast.
 * The row's "id" value is both the PendingIntent request code and the database _id, so scheduling,
 * cancelling and the stored state always refer to the same alarm.
 */
package com.gartenix.fm.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gartenix.fm.db.AlarmDatabaseHelper;
import com.gartenix.fm.receiver.AlarmBroadcast;

import java.util.Calendar;
import java.util.Map;

/**
 * Click handler bound to one list row; position indexes adapter.items as captured when the row was
 * bound.
 */
class AlarmToggleListener implements View.OnClickListener {
	final AlarmClockAdapter adapter;
	private final ToggleButton toggleButton;
	private final int position;
	private final TextView typeView;

	AlarmToggleListener(AlarmClockAdapter adapter, ToggleButton toggleButton, int position,
			TextView typeView) {
		this.adapter = adapter;
		this.toggleButton = toggleButton;
		this.position = position;
		this.typeView = typeView;
	}

	@Override
	public void onClick(View view) {
		// isChecked already reflects the new state when onClick runs, so checked means the user
		// has just switched the alarm on.
		if (toggleButton.isChecked()) {

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// H and M are stored as objects and parsed through toString, so a value that is not an
			// integer throws NumberFormatException here.
			int hour = Integer.valueOf(
					((Map) adapter.items.get(position)).get("H").toString())
					.intValue();
			int minute = Integer.valueOf(
					((Map) adapter.items.get(position)).get("M").toString())
					.intValue();
			// Only the time of day is replaced; the date stays today's, so the trigger may already
			// lie in the past (handled below).
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			// The type label's text picks the branch: the one-time label schedules a single alarm,
			// and any other text schedules a repeating one.
			if (typeView.getText().toString().equals("一次性")) {
				Intent intent = new Intent(adapter.activity,
						AlarmBroadcast.class);
				// ONCE is -1 on this path and -9 on the repeating path. Only this path also
				// carries the row id under "i".
				intent.putExtra("ONCE", -1);
				intent.putExtra("i",
						((Map) adapter.items.get(position)).get("id")
								.toString());
				intent.putExtra("Mon_Status",
						((Map) adapter.items.get(position)).get("Mon_Status")
								.toString());
				intent.putExtra("Tues_Status",
						((Map) adapter.items.get(position)).get("Tues_Status")
								.toString());
				intent.putExtra("Wed_Status",
						((Map) adapter.items.get(position)).get("Wed_Status")
								.toString());
				intent.putExtra("Thur_Status",
						((Map) adapter.items.get(position)).get("Thur_Status")
								.toString());
				intent.putExtra("Fri_Status",
						((Map) adapter.items.get(position)).get("Fri_Status")
								.toString());
				intent.putExtra("Sat_Status",
						((Map) adapter.items.get(position)).get("Sat_Status")
								.toString());
				intent.putExtra("Sun_Status",
						((Map) adapter.items.get(position)).get("Sun_Status")
								.toString());
				intent.putExtra("Rid", ((Map) adapter.items.get(position)).get(
						"Rid").toString());
				intent.putExtra(
						"mslink",
						((Map) adapter.items.get(position)).get("mslink")
								.toString());
				intent.putExtra("name", ((Map) adapter.items.get(position)).get(
						"name").toString());
				intent.putExtra(
						"praisecount",
						((Map) adapter.items.get(position)).get("praisecount")
								.toString());
				intent.putExtra(
						"favoritecount",
						((Map) adapter.items.get(position)).get("favoritecount")
								.toString());
				intent.putExtra(
						"cancel",
						((Map) adapter.items.get(position)).get("cancel")
								.toString());
				intent.putExtra(
						"commentcount",
						((Map) adapter.items.get(position)).get("commentcount")
								.toString());

				AlarmManager am = (AlarmManager) adapter.activity
						.getSystemService(Context.ALARM_SERVICE);
				// A time already passed today is moved one day ahead, since 96 × 15 minutes is 24
				// hours. For example, at 08:00 an alarm set for 07:30 fires tomorrow at 07:30.
				if (calendar.getTimeInMillis() < System.currentTimeMillis()) {

					// The row id is the PendingIntent request code. This keeps one pending alarm
					// per row, and cancelling uses the same code; FLAG_UPDATE_CURRENT gives it
					// the row's current extras.
					PendingIntent pendingIntent = PendingIntent
							.getBroadcast(
									adapter.activity,
									Integer.valueOf(
											((Map) adapter.items.get(position))
													.get("id").toString())
											.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					am.set(AlarmManager.RTC_WAKEUP, calendar
							.getTimeInMillis()
							+ (AlarmManager.INTERVAL_FIFTEEN_MINUTES * 96),
							pendingIntent);

				} else {
					PendingIntent pendingIntent = PendingIntent
							.getBroadcast(adapter.activity, Integer
									.valueOf(
											((Map) adapter.items.get(position))
													.get("id").toString())
									.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					am.set(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis(), pendingIntent);

				}

			}
			// 重复型
			else {
				Intent intent = new Intent(adapter.activity,
						AlarmBroadcast.class);
				intent.putExtra("ONCE", -9);
				intent.putExtra("Mon_Status",
						((Map) adapter.items.get(position)).get("Mon_Status")
								.toString());
				intent.putExtra("Tues_Status",
						((Map) adapter.items.get(position)).get("Tues_Status")
								.toString());
				intent.putExtra("Wed_Status",
						((Map) adapter.items.get(position)).get("Wed_Status")
								.toString());
				intent.putExtra("Thur_Status",
						((Map) adapter.items.get(position)).get("Thur_Status")
								.toString());
				intent.putExtra("Fri_Status",
						((Map) adapter.items.get(position)).get("Fri_Status")
								.toString());
				intent.putExtra("Sat_Status",
						((Map) adapter.items.get(position)).get("Sat_Status")
								.toString());
				intent.putExtra("Sun_Status",
						((Map) adapter.items.get(position)).get("Sun_Status")
								.toString());
				intent.putExtra("Rid", ((Map) adapter.items.get(position)).get(
						"Rid").toString());
				intent.putExtra(
						"mslink",
						((Map) adapter.items.get(position)).get("mslink")
								.toString());
				intent.putExtra("name", ((Map) adapter.items.get(position)).get(
						"name").toString());
				intent.putExtra(
						"praisecount",
						((Map) adapter.items.get(position)).get("praisecount")
								.toString());
				intent.putExtra(
						"favoritecount",
						((Map) adapter.items.get(position)).get("favoritecount")
								.toString());
				intent.putExtra(
						"cancel",
						((Map) adapter.items.get(position)).get("cancel")
								.toString());
				intent.putExtra(
						"commentcount",
						((Map) adapter.items.get(position)).get("commentcount")
								.toString());

				AlarmManager am = (AlarmManager) adapter.activity
						.getSystemService(Context.ALARM_SERVICE);
				// Same past-time shift as the one-time path. For example, at 09:00 an alarm for
				// 08:30 first fires tomorrow at 08:30 and then every INTERVAL_DAY.
				if (calendar.getTimeInMillis() < System.currentTimeMillis()) {

					PendingIntent pendingIntent = PendingIntent
							.getBroadcast(
									adapter.activity,
									Integer.valueOf(
											((Map) adapter.items.get(position))
													.get("id").toString())
											.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setRepeating(
							AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis()
									+ AlarmManager.INTERVAL_DAY,
							AlarmManager.INTERVAL_DAY, pendingIntent);

				} else {
					PendingIntent pendingIntent = PendingIntent
							.getBroadcast(adapter.activity, Integer
									.valueOf(
											((Map) adapter.items.get(position))
													.get("id").toString())
									.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, pendingIntent);
				}

			}

			// The helper and database are stored on the activity's fields and closed again right
			// after this single update.
			adapter.activity.alarmDbHelper = new AlarmDatabaseHelper(adapter.activity,
					"alarm_db");
			adapter.activity.alarmDb = adapter.activity.alarmDbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("opORclose", "OPEN");
			// Matches the alarms row whose _id equals the map's "id", the same value used as the
			// request code.
			String[] whereArgs = { ((Map) adapter.items.get(position)).get("id")
					.toString() };
			adapter.activity.alarmDb.update("alarms", values, "_id=?", whereArgs);
			adapter.activity.alarmDb.close();
			adapter.activity.alarmDbHelper.close();
			Toast.makeText(adapter.activity, "闹钟打开成功~", Toast.LENGTH_LONG)
					.show();
		} else {
			// This intent carries no extras. PendingIntent matching ignores extras, so the same
			// target class plus the row id as request code finds the pending alarm scheduled
			// above.
			Intent intent = new Intent(adapter.activity, AlarmBroadcast.class);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					adapter.activity,
					Integer.valueOf(
							((Map) adapter.items.get(position)).get("id")
									.toString()).intValue(), intent, 0);

			AlarmManager am = (AlarmManager) adapter.activity
					.getSystemService(Context.ALARM_SERVICE);

			// 取消指定的闹钟

			am.cancel(pendingIntent);

			adapter.activity.alarmDbHelper = new AlarmDatabaseHelper(adapter.activity,
					"alarm_db");
			adapter.activity.alarmDb = adapter.activity.alarmDbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("opORclose", "CLOSE");
			String[] whereArgs = { ((Map) adapter.items.get(position)).get("id")
					.toString() };
			adapter.activity.alarmDb.update("alarms", values, "_id=?", whereArgs);
			adapter.activity.alarmDb.close();
			adapter.activity.alarmDbHelper.close();
			Toast.makeText(adapter.activity, "闹钟关闭成功~", Toast.LENGTH_LONG)
					.show();
		}
	}
}
