/*
 * Drives ResponseHandler through a real ApiClient against a local JDK HTTP server and checks which
 * hooks fire, and in what order, for a success reply, an HTTP error and session failures. Each
 * test sets the reply code and body fields that the server handler reads. It then calls send,
 * which posts one request and collects the hook events once the main looper has run them.
 */
package com.gartenix.fm.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartenix.http.ApiClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

	private HttpServer server;
	private ApiClient client;
	/**
	 * JUnit makes a new instance per test, so the code starts at 200 again and reply must be set
	 * before each send, or the handler fails on null.
	 */
	private int replyCode = 200;
	private String reply;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and the client URL is built from whatever port
		// was bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(replyCode, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		client = new ApiClient("http://127.0.0.1:" + server.getAddress().getPort() + "/api/index");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Overrides one hook of each family, as the screens' callbacks do. */
	static class Recorder extends ResponseHandler {
		final List<String> events = new ArrayList<>();

		@Override
		public void showProgress() {
			events.add("progress");
		}

		@Override
		public void onSuccess(String response, int code) {
			events.add("success " + code + " " + response);
		}

		@Override
		public void showToast(String message) {
			events.add("toast " + message);
		}

		@Override
		public void onLoginRequired() {
			events.add("login");
		}

		@Override
		public void hideLoading() {
			events.add("done");
		}
	}

	private List<String> send(String json) throws InterruptedException {
		Recorder cb = new Recorder();
		client.postJson(json, cb, 3);
		// Polls for up to about five seconds, idling the main looper so callbacks posted there
		// run; the list is returned as it stands even if done never came.
		for (int i = 0; i < 500 && !cb.events.contains("done"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return cb.events;
	}

	@Test
	public void successReplyReachesOnSuccessWithTheRequestCode() throws Exception {
		reply = "{\"q\":{\"status\":\"0\",\"d\":\"\"}}";
		assertEquals(List.of("progress", "success 3 " + reply, "done"), send("{\"n\":\"Radio\",\"s\":\"abc\"}"));
	}

	@Test
	public void errorReplyReachesShowToast() throws Exception {
		replyCode = 500;
		reply = "网络异常";
		assertEquals(List.of("progress", "toast 网络异常", "done"), send("{\"n\":\"Radio\",\"s\":\"abc\"}"));
	}

	@Test
	public void sessionRepliesAndSkippedRequestsAskForLogin() throws Exception {
		reply = "{\"q\":{\"status\":\"1001\",\"d\":\"\"}}";
		assertEquals(List.of("progress", "login", "done"), send("{\"n\":\"Radio\",\"s\":\"old\"}"));
		reply = "{\"q\":{\"status\":\"1002\",\"d\":\"\"}}";
		assertEquals(List.of("progress", "login", "done"), send("{\"n\":\"Radio\",\"s\":\"guest\"}"));
		// The reply is still 1002 here, so a missing progress event shows that the request with an
		// empty session was never started.
		assertEquals(List.of("login", "done"), send("{\"n\":\"Radio\",\"s\":\"\"}"));
	}
}
