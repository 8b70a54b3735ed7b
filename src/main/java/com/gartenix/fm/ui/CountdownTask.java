/*
 * Ticks the resend-code button once a second by reposting itself: from countdown 60 the label
 * counts 59 down to 1, then canSend turns true, countdown resets to 60 and the label reads resend.
 */
package com.gartenix.fm.ui;

class CountdownTask implements Runnable {

	final ForgetPasswordActivity activity;

	CountdownTask(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.countdown > 1) {
			activity.countdown--;
			activity.sendCodeButton.setText(activity.countdown + "秒后重发");
			activity.sendCodeButton.postDelayed(this, 1000);
		} else {
			activity.canSend = true;
			activity.countdown = 60;
			activity.sendCodeButton.setText("重发");
		}
	}
}
