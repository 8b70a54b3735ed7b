// Stand-in for an analytics SDK (com.stats.agent): it accepts the app's events and drops them, as
// no analytics server exists.
package com.stats.agent;

import android.content.Context;

import java.util.Map;

public class EventAgent {

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}
}
