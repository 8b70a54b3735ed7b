/*
 * Tests ApiClient end to end against a local JDK HTTP server: the form it posts, the order of
 * callbacks, the thread they arrive on, a skipped request, an unreachable server, a truncated
 * body, a UTF-8 upload and several requests in flight at once. The handler records each decoded
 * request body in received and picks its reply from that text, so each test steers the server
 * through the JSON it sends.
 */
package com.gartenix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	private HttpServer server;
	private final List<String> received = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// The whole body is URL-decoded, so received holds text such as json={...} rather than
			// form encoding.
			String form = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
			received.add(form);
			// For echo requests, substring(5) drops the leading json= and sends the request's own
			// JSON back; every other request gets a status 0 reply.
			byte[] reply = (form.contains("echo") ? form.substring(5) : "{\"q\":{\"status\":\"0\"}}").getBytes("UTF-8");
			// "cut" is answered with a body that breaks off before its announced length.
			exchange.sendResponseHeaders(200, form.contains("cut") ? reply.length + 100 : reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Each hook appends one event; the tests below expect onSuccess for a failed request and
	 * onPrepare for one that is not sent, so these are logged as error and skipped.
	 */
	static class Recorder extends ResponseCallback {
		final List<String> events = new ArrayList<>();
		Thread thread;

		@Override
		public void onStart() {
			events.add("start");
		}

		@Override
		public void onResult(String content, int code) {
			thread = Thread.currentThread();
			events.add("result " + content + " " + code);
		}

		@Override
		public void onSuccess(String content) {
			events.add("error " + content);
		}

		@Override
		public void onPrepare() {
			events.add("skipped");
		}

		@Override
		public void onFinish() {
			events.add("finish");
		}
	}

	private void awaitFinish(Recorder cb) throws InterruptedException {
		for (int i = 0; i < 500 && !cb.events.contains("finish"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void postsJsonFieldAndDeliversOnTheCallersLooper() throws Exception {
		ApiClient client = new ApiClient("http://127.0.0.1:" + server.getAddress().getPort() + "/api/index");
		Recorder cb = new Recorder();
		client.postJson("{\"n\":\"Session\",\"s\":\"\"}", cb, 7);
		awaitFinish(cb);
		assertEquals(List.of("json={\"n\":\"Session\",\"s\":\"\"}"), received);
		assertEquals(List.of("start", "result {\"q\":{\"status\":\"0\"}} 7", "finish"), cb.events);
		// Under Robolectric the test runs on the main looper's thread, so this shows onResult was
		// delivered there and not called on another thread.
		assertTrue(cb.thread == Looper.getMainLooper().getThread());
	}

	@Test
	public void skipsRequestsWithoutSessionAndReportsUnreachableServer() throws Exception {
		ApiClient client = new ApiClient("http://127.0.0.1:" + server.getAddress().getPort() + "/api/index");
		Recorder skipped = new Recorder();
		client.postJson("{\"n\":\"RadioList\",\"s\":\"\"}", skipped, 1);
		// Checked without waiting, because a request with an empty session is expected to be
		// skipped before postJson returns.
		assertEquals(List.of("skipped", "finish"), skipped.events);

		server.stop(0);
		Recorder failed = new Recorder();
		client.postJson("{\"n\":\"RadioList\",\"s\":\"abc\"}", failed, 1);
		awaitFinish(failed);
		assertEquals(List.of("start", "error 网络异常", "finish"), failed.events);
		// Neither the skipped request nor the one sent after the server stopped reached the
		// handler.
		assertTrue(received.isEmpty());
	}

	/** A body that breaks off is an error alone, and the call finishes once. */
	@Test
	public void bodyThatBreaksOffIsOnlyAnError() throws Exception {
		ApiClient client = new ApiClient("http://127.0.0.1:" + server.getAddress().getPort() + "/api/index");
		Recorder cb = new Recorder();
		client.postJson("{\"n\":\"cut\",\"s\":\"abc\"}", cb, 7);
		awaitFinish(cb);
		// The extra wait and idle give a late second callback time to arrive, so the list shows
		// the call finished once and gave no result.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("start", "error null", "finish"), cb.events);
	}

	/** An upload's json text goes as UTF-8. */
	@Test
	public void uploadSendsItsJsonAsUtf8() throws Exception {
		ApiClient client = new ApiClient("http://127.0.0.1:" + server.getAddress().getPort() + "/api/index");
		Recorder cb = new Recorder();
		client.postFile("{\"n\":\"早上好 radio\",\"s\":\"abc\"}", new byte[] { 1 }, cb, 4);
		awaitFinish(cb);
		// The received text is the assertion message, so a failure shows what arrived.
		assertTrue(received.get(0), received.get(0).contains("早上好 radio"));
	}

	/** Requests sent at once each get their own reply, as the now-playing screen's details and list do. */
	@Test
	public void eachOfSeveralRequestsThroughOneCallbackGetsItsOwnReplyAndCode() throws Exception {
		ApiClient client = new ApiClient("http://127.0.0.1:" + server.getAddress().getPort() + "/api/index");
		Recorder cb = new Recorder();
		Set<String> expected = new HashSet<>();
		for (int i = 0; i < 8; i++) {
			client.postJson("{\"n\":\"echo\",\"s\":\"" + i + "\"}", cb, i);
			expected.add("result {\"n\":\"echo\",\"s\":\"" + i + "\"} " + i);
		}
		for (int i = 0; i < 500 && Collections.frequency(cb.events, "finish") < 8; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A set ignores the order in which the eight replies came back; a reply paired with the
		// wrong code, or any error event, would leave results different from expected.
		Set<String> results = new HashSet<>(cb.events);
		results.removeAll(List.of("start", "finish"));
		assertEquals(expected, results);
	}
}
