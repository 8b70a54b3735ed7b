// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), under the shrunk name the app uses: the
// base push receiver. onReceive turns each push broadcast (the actions below, with the extras
// below) into a call of the app's callback for it; a notification click is also recorded for
// XGPushManager.onActivityStarted.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class f extends BroadcastReceiver {
	public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.TEXT_MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.android.tpush.NOTIFICATION_CLICKED";
	public static final String ACTION_NOTIFICATION_SHOWN = "com.tencent.android.tpush.NOTIFICATION_SHOWN";
	public static final String ACTION_REGISTER_RESULT = "com.tencent.android.tpush.REGISTER_RESULT";
	public static final String ACTION_UNREGISTER_RESULT = "com.tencent.android.tpush.UNREGISTER_RESULT";
	public static final String ACTION_SET_TAG_RESULT = "com.tencent.android.tpush.SET_TAG_RESULT";
	public static final String ACTION_DELETE_TAG_RESULT = "com.tencent.android.tpush.DELETE_TAG_RESULT";
	/** String: message or notification content. */
	public static final String EXTRA_CONTENT = "content";
	/** long: a click's action type (0 opens the app). */
	public static final String EXTRA_ACTION_TYPE = "actionType";
	/** int: an operation's error code (0 success). */
	public static final String EXTRA_ERROR_CODE = "errorCode";
	/** String: the tag set or deleted. */
	public static final String EXTRA_TAG = "tag";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		if (ACTION_TEXT_MESSAGE.equals(action)) {
			a(context, new l(intent.getStringExtra(EXTRA_CONTENT)));
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
			XGPushClickedResult click = new XGPushClickedResult(
					intent.getStringExtra(EXTRA_CONTENT), intent.getLongExtra(EXTRA_ACTION_TYPE, 0));
			XGPushManager.recordClick(click);
			a(context, click);
		} else if (ACTION_NOTIFICATION_SHOWN.equals(action)) {
			a(context, new m_2());
		} else if (ACTION_REGISTER_RESULT.equals(action)) {
			a(context, errorCode, new k());
		} else if (ACTION_UNREGISTER_RESULT.equals(action)) {
			a(context, errorCode);
		} else if (ACTION_SET_TAG_RESULT.equals(action)) {
			b(context, errorCode, intent.getStringExtra(EXTRA_TAG));
		} else if (ACTION_DELETE_TAG_RESULT.equals(action)) {
			a(context, errorCode, intent.getStringExtra(EXTRA_TAG));
		}
	}

	/** Unregistered. */
	public abstract void a(Context context, int errorCode);

	/** A tag deleted. */
	public abstract void a(Context context, int errorCode, String tag);

	/** A tag set. */
	public abstract void b(Context context, int errorCode, String tag);

	/** Registered. */
	public abstract void a(Context context, int errorCode, k result);

	/** A notification clicked. */
	public abstract void a(Context context, g click);

	/** A text message arrived. */
	public abstract void a(Context context, l message);

	/** A notification shown. */
	public abstract void a(Context context, m_2 shown);
}
