package com.gartenix.fm.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Picks an image from the gallery; the result comes back under request code 101.
 */
class GalleryPickListener implements DialogInterface.OnClickListener {

	final RegisterActivity activity;

	GalleryPickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// ACTION_PICK on the images URI limits the picker to gallery images; the chosen URI comes
		// back in the result data.
		activity.startActivityForResult(intent, 101);
	}
}
