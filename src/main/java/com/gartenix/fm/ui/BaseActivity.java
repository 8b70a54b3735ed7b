package com.gartenix.fm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gartenix.http.ApiClient;

import java.util.ArrayList;

/**
 * Base of every screen. It holds the API client and the list of live screens that exitApp
 * finishes.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Static, so it outlives any one screen; each screen is on it from onCreate until onDestroy.
	 */
	private static ArrayList<Activity> activities = new ArrayList<Activity>();

	protected ApiClient apiClient = new ApiClient("http://radio.example/api/index");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

	/**
	 * Closes every screen. Services, the player among them, keep running.
	 */
	public void exitApp() {
		// This loop runs over a copy, so entries that onDestroy removes cannot disturb it.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	/**
	 * Hook for a screen to redraw its views; nothing to redraw here.
	 */
	public void refreshViews() {
	}
}
