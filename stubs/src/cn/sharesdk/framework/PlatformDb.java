// Stand-in for ShareSDK (cn.sharesdk): what a platform keeps of its signed-in
// user, in the app's shared preferences, so it lasts until the account is removed.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private final SharedPreferences prefs;

	PlatformDb(Context context, String platformName) {
		prefs = context.getSharedPreferences("sharesdk_stub_" + platformName, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return prefs.getString("userId", null);
	}

	void putUserId(String userId) {
		prefs.edit().putString("userId", userId).commit();
	}

	void clear() {
		prefs.edit().clear().commit();
	}
}
