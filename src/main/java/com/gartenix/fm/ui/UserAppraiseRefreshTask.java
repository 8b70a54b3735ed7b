package com.gartenix.fm.ui;

/**
 * Posted as a Runnable so the list call onRefreshComplete() runs later on whatever thread it is posted to.
 */
class UserAppraiseRefreshTask implements Runnable{
	final UserAppraiseActivity activity;
	
	UserAppraiseRefreshTask(final UserAppraiseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.refreshList.onRefreshComplete();
	}

}
