package com.gartenix.fm.util;

import android.graphics.Bitmap;

/**
 * Receives a bitmap that CommonUtils.loadBitmap downloaded, on the UI thread.
 */
public interface BitmapCallback {

	/**
	 * Never called with null; a failed load calls nothing.
	 */
	void onBitmapLoaded(Bitmap bitmap);
}
