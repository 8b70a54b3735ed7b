package com.gartenix.http;

import android.util.Log;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

	/**
	 * This client's own request, whose url each task posts to with a request of its own.
	 */
	final HttpPost request;

	private static boolean debug = false;

	public ApiClient(String url) {
		request = new HttpPost(url);
	}

	public static void setDebug(boolean debug) {
		ApiClient.debug = debug;
	}

	public static boolean isDebug() {
		return debug;
	}

	/**
	 * The json argument is parsed as JSON text. Returns true to skip sending: name "Session" always
	 * sends, and other names send only with a non-empty "s". A skip calls notifyFinished on the
	 * caller's thread. A parse failure skips without notifying.
	 */
	private boolean handleSession(String json, ResponseCallback callback) {
		boolean skip = true;

		try {
			JSONObject requestJson = new JSONObject(json);
			String sessionValue = "Session";
			String name = requestJson.getString("n");

			if (name.equals(sessionValue)) {
				skip = false;
			} else if (!requestJson.has("s")) {
				callback.notifyFinished();
				skip = true;
			} else if (requestJson.getString("s") == null || requestJson.getString("s").equals("")) {
				callback.notifyFinished();
				skip = true;
			} else {
				skip = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return skip;
	}

	public void postJson(final String json, ResponseCallback callback, int code) {

		if (debug) {
			Log.w("AQUERY", json);
		}

		if (!handleSession(json, callback)) {
			new Thread(new JsonPostTask(this, json, callback, code)).start();
		}

	}

	/**
	 * Sends without the session check, to the url given; the client's own url stays.
	 */
	public void postForm(final String url, final String json, ResponseCallback callback, int code) {
		new Thread(new FormPostTask(this, new HttpPost(url), json, callback, code)).start();
	}

	public void postFile(String json, byte fileData[], ResponseCallback callback, int code) {
		if (debug) {
			Log.w("AQUERY", json);
			Log.w("AQUERY", "length=" + fileData.length);
		}

		if (!handleSession(json, callback)) {
			new Thread(new FileUploadTask(this, fileData, json, callback, code)).start();
		}
	}
}
