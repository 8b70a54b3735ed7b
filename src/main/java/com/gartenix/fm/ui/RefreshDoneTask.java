/*
 * Ends the favorites list's pull-to-refresh indicator. onPullDownToRefresh posts it, so it runs on
 * a later turn of the looper.
 */
package com.gartenix.fm.ui;

class RefreshDoneTask implements Runnable {
	final FavoritesFragment fragment;

	RefreshDoneTask(FavoritesFragment favoritesFragment) {
		fragment = favoritesFragment;
	}

	@Override
	public void run() {
		fragment.refreshView.onRefreshComplete();
	}
}
