/*
 * An Android Handler that passes each message it receives, on its looper's thread, to the
 * callback's dispatchMessage.
 */
package com.gartenix.http;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

	final ResponseCallback callback;

	CallbackHandler(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message message) {
		callback.dispatchMessage(message);
	}
}
