package com.gartenix.fm.ui;

/**
 * 刷新数据
 *
 */
class ProvinceDetailRefreshTask implements Runnable {
	final ProvinceDetailActivity activity;
	
	ProvinceDetailRefreshTask(ProvinceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Posted as a Runnable. It only calls refreshListView.onRefreshComplete().
		activity.refreshListView.onRefreshComplete();
	}
	
}
