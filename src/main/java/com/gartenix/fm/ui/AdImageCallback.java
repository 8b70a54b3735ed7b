/*
 * Shows the ad image that CommonUtils.loadBitmap delivers, unchanged, in the fragment's ad image
 * view.
 */
package com.gartenix.fm.ui;

import android.graphics.Bitmap;

import com.gartenix.fm.util.BitmapCallback;

class AdImageCallback implements BitmapCallback
{
	final UserCenterFragment fragment;
	
	AdImageCallback(UserCenterFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap)
	{
		fragment.adImageView.setImageBitmap(bitmap);
	}
}
