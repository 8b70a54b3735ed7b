package com.gartenix.fm.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo into superspace.jpg on external storage. The request goes through the host screen,
 * which hands the result under code 102 on to the fragment; the fragment then reads that file.
 */
class CameraClickListener implements DialogInterface.OnClickListener {

	final UserCenterFragment fragment;

	CameraClickListener(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is fixed, so each photo overwrites the last one, and external storage must
		// be writable.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory() + "/superspace.jpg")));
		// This screen must have a parent activity, or getParent() returns null.
		fragment.getActivity().getParent().startActivityForResult(intent, 102);
	}
}
