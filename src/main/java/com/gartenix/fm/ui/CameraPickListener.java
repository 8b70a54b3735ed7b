package com.gartenix.fm.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo into superspace.jpg on external storage, which the result under request code 102
 * reads.
 */
class CameraPickListener implements DialogInterface.OnClickListener {

	final RegisterActivity activity;

	CameraPickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Same file as the user-centre camera listener, so the two overwrite each other's photo.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory() + "/superspace.jpg")));
		// The result returns to this screen under 102; the gallery pick uses 101.
		activity.startActivityForResult(intent, 102);
	}
}
