package com.gartenix.fm.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the download stored under "downloadId" completes, startDownload checks its status, which
 * opens the installer on success.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {
	final SetActivity activity;

	DownloadCompleteReceiver(final SetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The defaults differ (-1 for the extra, 0 for the preference), so a broadcast without an
		// id never matches an empty preference. Downloads from other apps are filtered out by the
		// id.
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (downloadId == activity.preferences.getLong("downloadId", 0)) {
			activity.startDownload();
		}
	}
}
