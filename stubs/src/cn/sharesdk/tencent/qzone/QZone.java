// Stand-in for ShareSDK (cn.sharesdk): the QQ Zone sign-in platform.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * Profile has just two keys, fewer than real QQ's.
 */
public class QZone extends Platform {

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "QZone";
	}

	@Override
	protected HashMap<String, Object> profile(String userId, String name, String icon) {
		HashMap<String, Object> profile = new HashMap<String, Object>();
		profile.put("nickname", name);
		profile.put("figureurl_qq_1", icon);
		return profile;
	}
}
