/*
 * A Runnable that uploads one byte array as a multipart POST to the owning client's url, with the
 * JSON text beside it. It builds the body, tells the callback its request code and posts the start
 * message. It then runs the request on whatever thread runs it and hands the response, or a
 * network error, to the callback.
 */
package com.gartenix.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

class FileUploadTask implements Runnable {

	final ApiClient owner;
	private final byte[] fileData;
	private final String json;
	private final ResponseCallback callback;
	private final int requestCode;

	FileUploadTask(ApiClient owner, byte[] fileData, String json, ResponseCallback callback, int requestCode) {
		this.owner = owner;
		this.fileData = fileData;
		// The JSON text passed by postFile, sent as the "json" text part.
		this.json = json;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void run() {

		MultipartEntity mpe = new MultipartEntity();

		// The name "file[]" serves both as the part name and as the body's file name.
		ByteArrayBody fileBody = new ByteArrayBody(fileData, "file[]");
		StringBody stringBody = null;
		try {
			stringBody = new StringBody(json, Charset.forName("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mpe.addPart("json", stringBody);
		mpe.addPart("file[]", fileBody);

		// Each upload builds a new request that copies only the owner's url, so uploads running at
		// the same time never share an entity.
		HttpPost request = new HttpPost(owner.request.getURI());
		request.setEntity(mpe);

		callback.setRequestCode(requestCode);
		callback.postStartMessage();
		// Fixed 5-second connect and 10-second read timeouts are set on the request. The
		// request code only reaches the callback.
		HttpConnectionParams.setConnectionTimeout(request.getParams(), 5000);
		HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
		HttpClient client = new DefaultHttpClient();
		HttpResponse res = null;
		try {
			res = client.execute(request);
			callback.handleResponse(res, requestCode);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Both exception types lead to the same onError call, with a null throwable and a
			// fixed message.
			callback.onError(null, "网络异常");
		} catch (IOException e) {
			e.printStackTrace();
			callback.onError(null, "网络异常");
		}

	}
}
