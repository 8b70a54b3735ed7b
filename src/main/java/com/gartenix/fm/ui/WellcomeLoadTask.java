/*
 * Runnable that calls WellcomeActivity.saveIconToStorage on whatever thread runs it.
 */
package com.gartenix.fm.ui;

class WellcomeLoadTask implements Runnable{
	final WellcomeActivity activity;
	
	WellcomeLoadTask(final WellcomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.saveIconToStorage() ;
	}

}
