package com.gartenix.fm.ui;

/**
 * Fallback for the welcome screen: after five seconds it sends message 0, so the screen is left
 * even when the session or category request never answers. WellcomeHandler ignores repeats.
 */
class CategoryLoadTask implements Runnable {
	final WellcomeActivity activity;

	CategoryLoadTask(final WellcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// An interrupt cuts the wait short, but the message is still sent.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(0);
	}
}
