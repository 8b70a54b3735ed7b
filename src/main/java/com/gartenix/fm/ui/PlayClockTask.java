/*
 * Loop that ticks once a second while activity.alive holds. It posts the clock text as message 1
 * and the program progress as message 11 to clockHandler. It calls computeProgramTimes once the
 * elapsed time passes the program's duration.
 */
package com.gartenix.fm.ui;

import android.os.Bundle;
import android.os.Message;

import java.util.Calendar;

class PlayClockTask implements Runnable {

	final PlayActivity activity;
	
	PlayClockTask(PlayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		while (activity.alive) {
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			int second = c.get(Calendar.SECOND);
			activity.secondsOfDay = hour * 3600 + minute * 60 + second;

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("time", activity.appendZero(hour) + ":"
					+ activity.appendZero(minute));
			b.putString("second", ":" + activity.appendZero(second));
			msg.setData(b);
			msg.what = 1;
			activity.clockHandler.sendMessage(msg);
			// E.g. a start of 23:00 (82800) with 7200 seconds: at 00:30 the raw value is 1800 -
			// 82800 = -81000, which wraps to 5400.
			int elapsedSeconds = activity.secondsOfDay - activity.startSeconds;
			// 节目跨过午夜: after midnight the time elapsed counts from yesterday's start.
			if (elapsedSeconds < 0 && activity.startSeconds + activity.durationSeconds > 24 * 3600)
				elapsedSeconds += 24 * 3600;
			if (elapsedSeconds > activity.durationSeconds
					&& activity.program != null) {
				activity.computeProgramTimes(activity.program);

			}
			if (elapsedSeconds < 0)
				elapsedSeconds = 0;
			// Progress is in thousandths: 5400 * 1000 / 7200 = 750. A zero duration skips this
			// step to avoid dividing by zero.
			if (activity.durationSeconds != 0) {
				activity.programProgress = elapsedSeconds * 1000
						/ activity.durationSeconds;
				activity.clockHandler.sendEmptyMessage(11);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
