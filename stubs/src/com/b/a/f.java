// Stand-in for an analytics SDK, under the shrunk name the app uses (com.b.a.f): it accepts the
// app's events (a with an event id, with or without attributes; the begin (a) and end (b) of a
// timed event; a screen's pause (a) and resume (b)) and drops them, as no analytics server exists.
package com.b.a;

import android.content.Context;

import java.util.Map;

public class f {

	public static void a(Context context, String eventId, Map<String, String> attributes) {
	}

	public static void a(Context context, String eventId) {
	}

	public static void b(Context context, String eventId) {
	}

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
