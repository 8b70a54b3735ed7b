/*
 * Checks external storage before SetActivity.startDownload runs. Shared storage gets a toast
 * asking to turn off USB storage mode, any other state that is not mounted gets a no-SD-card
 * toast, and only a mounted card starts the download. The shared check comes first because a
 * shared card is also not mounted and would otherwise get the less specific message.
 */
package com.gartenix.fm.ui;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

class SdCardClickListener implements android.content.DialogInterface.OnClickListener {
	final SetActivity activity;

	SdCardClickListener(SetActivity setactivity) {
		activity = setactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) 
			Toast.makeText(activity, "手机sd卡不可访问,请关闭usb存储模式后再试", Toast.LENGTH_SHORT).show();
		else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			Toast.makeText(activity, "手机sd卡不存在", Toast.LENGTH_SHORT).show();
		else 
			activity.startDownload();
	}
}
