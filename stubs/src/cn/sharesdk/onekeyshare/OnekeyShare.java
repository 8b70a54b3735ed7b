// Stand-in for ShareSDK (cn.sharesdk): the one-click share dialog. No platform
// is reached: show displays nothing and reports the share as completed in the log (tag
// "OnekeyShare").
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

/**
 * Setters only store fields that show merely logs; dialogMode and silent change nothing, whereas
 * ShareSDK uses them to choose how sharing appears.
 */
public class OnekeyShare {
	private String title, titleUrl, text, imagePath, url, site, siteUrl;
	private float latitude, longitude;
	private boolean dialogMode, silent;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "share completed: title=" + title + ", text=" + text + ", url=" + url
				+ ", titleUrl=" + titleUrl + ", site=" + site + " (" + siteUrl + "), image=" + imagePath
				+ ", location=" + latitude + "," + longitude + ", dialog=" + dialogMode + ", silent=" + silent);
	}
}
