/*
 * Shows a loaded avatar on one praise row, but only while the ImageView's tag still refers to this
 * callback instance.
 */
package com.gartenix.fm.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.gartenix.fm.util.BitmapCallback;
import com.gartenix.fm.util.CommonUtils;

class PraiseImageCallback implements BitmapCallback {
	private final ImageView imageView;
	final PraiseListAdapter adapter;
	
	PraiseImageCallback(final PraiseListAdapter adapter,final ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onBitmapLoaded(final Bitmap response) {
		if (imageView.getTag() != this) {
			return;
		}
		// The corner radius is 5 dp converted to pixels.
		Bitmap bitmap = CommonUtils.roundBitmap(response,
				CommonUtils.dpToPx(5.0F));
		imageView.setImageBitmap(bitmap);
	}
}
