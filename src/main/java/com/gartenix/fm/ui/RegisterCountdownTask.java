/*
 * SMS resend countdown that re-posts itself on smsButton every second while countdownSeconds is
 * above 1, decrementing it and showing the remaining seconds. Starting from 60, the button shows
 * 59 down to 1. The next run then re-enables SMS, resets the count to 60 and shows the resend
 * text.
 */
package com.gartenix.fm.ui;

class RegisterCountdownTask implements Runnable {
	final RegisterActivity activity;

	RegisterCountdownTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.countdownSeconds > 1) {
			activity.countdownSeconds--;
			activity.smsButton.setText(activity.countdownSeconds + "秒后重发");
			activity.smsButton.postDelayed(this, 1000);
		} else {
			activity.smsEnabled = true;
			activity.countdownSeconds = 60;
			activity.smsButton.setText("重发");
		}
	}
}
