/*
 * Runnable that ends the pull-to-refresh animation on the local radio list.
 */
package com.gartenix.fm.ui;

class LocalRadioRefresher implements Runnable {

	final LocalRadioActivity activity;

	LocalRadioRefresher(LocalRadioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshListView.onRefreshComplete();
	}
}
