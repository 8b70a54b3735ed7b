/*
 * A Runnable that posts URL-encoded form data to the request built by postForm, on whatever thread
 * runs it, and reports the result through the callback.
 */
package com.gartenix.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class FormPostTask implements Runnable {

	final ApiClient owner;
	private final HttpPost request;
	private final String json;
	private final ResponseCallback callback;
	private final int requestCode;

	FormPostTask(ApiClient owner, HttpPost request, String json, ResponseCallback callback, int requestCode) {
		this.owner = owner;
		this.request = request;
		this.json = json;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {

		List<NameValuePair> list = new ArrayList();

		// A null or empty json sends an empty form body rather than a blank "json" field.
		if (json != null && !json.equals("")) {
			BasicNameValuePair jsonPair = new BasicNameValuePair("json", json);
			list.add(jsonPair);
		}

		UrlEncodedFormEntity entity;
		try {
			// Any exception, whether from building the entity or from executing the request, goes
			// to onError with a null throwable; the start message is posted only once the entity
			// is set.
			entity = new UrlEncodedFormEntity(list, "UTF-8");
			request.setEntity(entity);

			callback.setRequestCode(requestCode);
			callback.postStartMessage();

			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			callback.handleResponse(response, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(null, "网络异常");
		}
	}
}
