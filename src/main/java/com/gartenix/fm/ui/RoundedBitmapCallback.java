/*
 * When the avatar bitmap has loaded, it is passed through CommonUtils.roundBitmap with 5 dp
 * converted to pixels, and the result is shown on RegisterActivity's avatar button.
 */
package com.gartenix.fm.ui;

import android.graphics.Bitmap;

import com.gartenix.fm.util.BitmapCallback;
import com.gartenix.fm.util.CommonUtils;

class RoundedBitmapCallback implements BitmapCallback {
	final RegisterActivity activity;

	RoundedBitmapCallback(RegisterActivity register) {
		activity = register;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		Bitmap roundedBitmap = CommonUtils.roundBitmap(bitmap,
				CommonUtils.dpToPx(5.0F));
		activity.avatarButton.setImageBitmap(roundedBitmap);
	}
}
