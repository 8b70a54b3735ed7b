/*
 * Drives a minutes:seconds display for TimeingActivity from its secondsLeft and minutesLeft
 * counters, not from millisUntilFinished. When both reach zero, it writes TB_Status false to the
 * activity's preferences and cancels itself; onFinish does nothing.
 */
package com.gartenix.fm.ui;

import android.os.CountDownTimer;

class TimeingCountDownTimer extends CountDownTimer{
	final TimeingActivity activity;

	public TimeingCountDownTimer(TimeingActivity activity,long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The counter is decremented before display, and values under 10 get a leading zero, so 7
		// shows as 07.
		activity.secondsLeft--;
        if (activity.secondsLeft >= 10) {
        	activity.secondsText.setText(String.valueOf(activity.secondsLeft));
        } else {
        	activity.secondsText.setText("0" + activity.secondsLeft);
        }
        // seconds wrapped below zero: roll over to the previous minute
        if (activity.secondsLeft == -1) {
        	activity.secondsLeft = 59;
        	activity.minutesLeft--;
        	activity.secondsText.setText("59");

            // Example: at 03:00, the next tick wraps seconds to 59 and minutes to 2, showing
            // 02:59.
            if (activity.minutesLeft < 10) {
            	activity.minutesText.setText("0" + activity.minutesLeft);
            } else {
            	activity.minutesText.setText(String.valueOf(activity.minutesLeft));
            }
        }
       
        // For example, at 00:01 the next tick reaches 00:00, saves the flag and stops the timer.
        if (activity.minutesLeft <= 0 && activity.secondsLeft <= 0) {
        	activity.prefsEditor.putBoolean("TB_Status", false);
			activity.prefsEditor.commit();
            cancel();
        } 
	}

}
