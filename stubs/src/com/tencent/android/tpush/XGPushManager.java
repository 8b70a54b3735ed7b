// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): registration and notification-click
// tracking. No push server is reached: registration gives this device a generated token, kept until
// unregistered (see i), and answers through the callback on the main looper. A notification click
// is recorded when the base receiver f gets one, and handed once to the next screen started.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
	static final String PREFS = "tpush_stub";
	static final String KEY_TOKEN = "token";
	private static XGPushClickedResult lastClick;

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		if (XGPushConfig.debug) {
			Log.d("XGPushManager", "registered, token " + token);
		}
		final String deviceToken = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(deviceToken, 0);
				}
			}
		});
	}

	static synchronized void recordClick(XGPushClickedResult click) {
		lastClick = click;
	}

	/** The notification click that opened this screen, or null; a click is handed out once. */
	public static synchronized XGPushClickedResult onActivityStarted(Activity activity) {
		XGPushClickedResult click = lastClick;
		lastClick = null;
		return click;
	}

	public static void onActivityStoped(Activity activity) {
	}
}
