package com.gartenix.fm.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Picks an image from the gallery. The request goes through the host screen, which hands the
 * result under code 101 on to the fragment.
 */
class AlbumClickListener implements DialogInterface.OnClickListener {

	final UserCenterFragment fragment;

	AlbumClickListener(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// This screen must sit inside a parent activity, or getParent() returns null; the result
		// arrives in that parent's onActivityResult.
		fragment.getActivity().getParent().startActivityForResult(intent, 101);
	}
}
