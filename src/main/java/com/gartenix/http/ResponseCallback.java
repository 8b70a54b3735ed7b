/*
 * Receives HTTP results from the request tasks and turns them into calls to overridable hooks.
 * Tasks call handleResponse or onError on their worker thread. These wrap the result in a Message
 * whose what code picks the hook: 0 reply, 1 error, 2 start, 3 finish. If the callback was created
 * on a thread with a Looper, messages go through CallbackHandler to that thread; otherwise
 * dispatchMessage runs at once on the caller's thread.
 */
package com.gartenix.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public class ResponseCallback {

	protected Handler handler;
	private int requestCode;

	@SuppressLint("HandlerLeak")
	public ResponseCallback() {
		if (Looper.myLooper() != null) {
			handler = new CallbackHandler(this);
		}
	}

	/**
	 * With no handler, a plain pooled Message is filled in by hand.
	 */
	protected Message newMessage(int what, Object obj) {
		Message msg = null;
		if (handler != null) {
			msg = handler.obtainMessage(what, obj);
		} else {
			msg = Message.obtain();
			msg.what = what;
			msg.obj = obj;
		}
		return msg;
	}

	public void onStart() {
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void onReply(int statusCode, String content) {
		if (ApiClient.isDebug())
			Log.i("AQUERY", content);
		onResult(content, requestCode);
	}

	/**
	 * Responses below 300 arrive here and go on to onReply and onResult.
	 */
	public void onHeadersReceived(int statusCode, Header[] headers, String content) {
		onReply(statusCode, content);
	}

	protected void dispatchMessage(Message msg) {
		Object[] response;
		switch (msg.what) {
		case 0:
			// Replies from onResponse carry status, headers, body and request code; any other
			// object is delivered as text with the current requestCode.
			if (msg.obj instanceof Object[]) {
				Object[] reply = (Object[]) msg.obj;
				// The request code travels with its reply, since requests through one callback overlap.
				requestCode = (Integer) reply[3];
				dispatchResponse(((Integer) reply[0]).intValue(), (Header[]) reply[1], (String) reply[2]);
			} else {
				deliver(msg.obj.toString());
			}
			postFinishMessage();
			break;
		case 1:
			// Slot 1 holds the error text given to onError; it is passed to onSuccess, and a
			// finish message follows.
			response = (Object[]) msg.obj;
			onSuccess((String) response[1]);
			postFinishMessage();
			break;
		case 2:
			onStart();
			break;
		case 3:
			onFinish();
			break;
		}
	}

	public void onSuccess(String content) {
	}

	public void onResult(String content, int code) {
	}

	protected void onError(Throwable e, String errorResponse) {
		postMessage(newMessage(1, new Object[] {
				e, errorResponse
		}));
	}

	void handleResponse(HttpResponse response, int code) {
		StatusLine status = response.getStatusLine();
		if (ApiClient.isDebug()) {
			Log.w("AQUERY", "StatusCode=" + status.getStatusCode());
		}

		String responseBody = null;
		try {
			HttpEntity entity = null;
			HttpEntity temp = response.getEntity();
			if (temp != null) {
				// Buffering reads the whole body before decoding it as UTF-8, and a response with
				// no entity leaves the body null.
				entity = new BufferedHttpEntity(temp);
				responseBody = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (IOException e) {
			// An unread body is an error alone, not also an empty success.
			onError(e, null);
			return;
		}
		// Example: a 404 becomes onError with an HttpResponseException and the body, while a 200
		// goes to onResponse with its headers and the request code.
		if (status.getStatusCode() >= 300) {
			onError(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
		} else {
			onResponse(status.getStatusCode(), response.getAllHeaders(), responseBody, code);
		}
	}

	public void onFinish() {
	}

	@SuppressLint("UseValueOf")
	protected void onResponse(int statusCode, Header[] headers, String responseBody, int code) {
		postMessage(newMessage(0, new Object[] {
				new Integer(statusCode), headers, responseBody, code
		}));
	}

	protected void postMessage(Message msg) {
		// Reply and error messages each post a finish message from dispatchMessage, so onFinish
		// follows each result.
		if (handler != null)
			handler.sendMessage(msg);
		else
			dispatchMessage(msg);
	}

	protected void deliver(String responseBody) {
		onResult(responseBody, requestCode);
	}

	public void onPrepare() {
	}

	protected void dispatchResponse(int statusCode, Header[] headers, String responseBody) {
		onHeadersReceived(statusCode, headers, responseBody);
	}

	protected void notifyFinished() {
		// Called when a request is skipped: onPrepare and onFinish run directly, with no start or
		// result.
		onPrepare();
		onFinish();
	}

	protected void postStartMessage() {
		postMessage(newMessage(2, null));
	}

	protected void postFinishMessage() {
		postMessage(newMessage(3, null));
	}
}
