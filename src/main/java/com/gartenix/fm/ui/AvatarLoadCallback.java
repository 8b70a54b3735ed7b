/*
 * Takes the avatar bitmap loaded by refreshUserInfo and shows it rounded through
 * CommonUtils.roundBitmap with 5 dp converted to pixels, the same rounding a cropped photo gets.
 */
package com.gartenix.fm.ui;

import android.graphics.Bitmap;

import com.gartenix.fm.util.BitmapCallback;
import com.gartenix.fm.util.CommonUtils;

class AvatarLoadCallback implements BitmapCallback
{
	final UserCenterFragment fragment;
	
	AvatarLoadCallback(UserCenterFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap)
	{
		Bitmap image = CommonUtils
				.roundBitmap(bitmap,
						CommonUtils
								.dpToPx(5.0F));
		fragment.avatarView.setImageBitmap(image);
	}
}
