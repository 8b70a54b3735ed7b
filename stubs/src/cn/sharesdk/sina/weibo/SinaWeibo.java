// Stand-in for ShareSDK (cn.sharesdk): the Sina Weibo sign-in platform.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * Profile has just three keys, fewer than real Weibo's.
 */
public class SinaWeibo extends Platform {

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "SinaWeibo";
	}

	@Override
	protected HashMap<String, Object> profile(String userId, String name, String icon) {
		HashMap<String, Object> profile = new HashMap<String, Object>();
		profile.put("id", userId);
		profile.put("name", name);
		profile.put("avatar_large", icon);
		return profile;
	}
}
