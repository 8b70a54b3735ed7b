// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), under the shrunk name the app calls:
// unregistering this device, which drops its token so the next registration gets a new one.
package com.tencent.android.tpush;

import android.content.Context;

public class i {

	public static void a(Context context) {
		context.getSharedPreferences(XGPushManager.PREFS, Context.MODE_PRIVATE).edit()
				.remove(XGPushManager.KEY_TOKEN).commit();
	}
}
