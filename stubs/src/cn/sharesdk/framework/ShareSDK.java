// Stand-in for ShareSDK (cn.sharesdk): starting and stopping the SDK. The stand-in keeps no
// connection or platform configuration, so there is nothing to start or stop.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void stopSDK() {
	}
}
