// Stand-in for the Baidu location SDK (com.baidu.location), under the shrunk name the app uses:
// the location client. No location service is reached: once started (b) or asked (c) it delivers
// one fix on the main looper to the registered listeners, taken from the settings (system
// properties)
//   stub.location.city       city name as the region table holds it (default "深圳市"); set it
//                            empty to have the fix fail
//   stub.location.latitude   default 22.543
//   stub.location.longitude  default 114.058
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class m_2 {

	/** Receives the client's fixes. */
	public interface LocationListener {
		void onLocated(String city, double latitude, double longitude);

		void onLocationFailed();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private q option;
	private boolean started;
	private boolean pending;
	private final Runnable fixTask = new Runnable() {
		@Override
		public void run() {
			deliverFix();
		}
	};

	public m_2(Context context) {
	}

	public void registerLocationListener(LocationListener listener) {
		listeners.add(listener);
	}

	public void unregisterLocationListener(LocationListener listener) {
		listeners.remove(listener);
	}

	/** Sets the options of the next requests. */
	public void a(q option) {
		this.option = option;
	}

	/** Starts the client, which then delivers a fix. */
	public void b() {
		started = true;
		requestFix();
	}

	/** Asks a started client for a fix (one at a time). */
	public void c() {
		if (started) {
			requestFix();
		}
	}

	/** Stops the client; a fix not yet delivered is dropped. */
	public void d() {
		started = false;
		pending = false;
		handler.removeCallbacks(fixTask);
	}

	/** Same as d. */
	public void stopLocation() {
		d();
	}

	private void requestFix() {
		if (!pending) {
			pending = true;
			handler.post(fixTask);
		}
	}

	private void deliverFix() {
		pending = false;
		if (!started) {
			return;
		}
		String city = System.getProperty("stub.location.city", "深圳市");
		double latitude = Double.parseDouble(System.getProperty("stub.location.latitude", "22.543"));
		double longitude = Double.parseDouble(System.getProperty("stub.location.longitude", "114.058"));
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			if (city.length() == 0) {
				listener.onLocationFailed();
			} else {
				listener.onLocated(city, latitude, longitude);
			}
		}
	}
}
