package com.gartenix.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The JSON text passed by postJson is posted as the UTF-8 form field "json".
 */
class JsonPostTask implements Runnable {

	final ApiClient owner;
	private final String json;
	private final ResponseCallback callback;
	private final int requestCode;

	JsonPostTask(ApiClient owner, String json, ResponseCallback callback, int requestCode) {
		this.owner = owner;
		this.json = json;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {

		BasicNameValuePair jsonPair = new BasicNameValuePair("json", json);
		List<NameValuePair> list = new ArrayList();
		list.add(jsonPair);
		UrlEncodedFormEntity entity;
		// Any exception, including one from handleResponse, is reported through onError. The start
		// message is posted before the request runs.
		try {
			entity = new UrlEncodedFormEntity(list, "UTF-8");
			// A request of its own to the client's url, so that requests sent at once keep their
			// own bodies.
			HttpPost request = new HttpPost(owner.request.getURI());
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
