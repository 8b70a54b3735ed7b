// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): the SDK's push service, which the
// manifest declares and the app enables by name. The stand-in keeps no connection, so it does nothing.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
