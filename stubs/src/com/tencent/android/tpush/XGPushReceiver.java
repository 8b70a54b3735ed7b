// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): the SDK's own receiver, which the
// manifest declares and the app enables by name. The stand-in has nothing to receive.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class XGPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
