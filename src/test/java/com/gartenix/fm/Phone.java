package com.gartenix.fm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.ui.AllActivity;
import com.gartenix.fm.ui.BaseActivity;
import com.gartenix.fm.ui.LoginActivity;
import com.gartenix.fm.ui.MainActivity;
import com.gartenix.fm.ui.PlayActivity;
import com.gartenix.fm.ui.ProvinceDetailActivity;
import com.gartenix.fm.ui.WellcomeActivity;
import com.gartenix.fm.ui.WellcomeActivity2;
import com.gartenix.fm.util.AppConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * The phone around the app in job tests: the server replacement in a fresh state, the main looper
 * run against real time while the app's threads and the network work, and the activities the app
 * asks for started as the phone would start them.
 */
public final class Phone {

	public static ApiServer server;

	private Phone() {
	}

	/** A newly started phone: the server back at its seed and the app's static state cleared. */
	public static ApiServer reset() throws Exception {
		// Requests a previous test left on their way end first, and their replies are dropped, so
		// that none of them reaches this test's screens or settings.
		settle();
		shadowOf(Looper.getMainLooper().getQueue()).reset();
		server = ApiServer.start();
		server.reset();
		AppConfig.sessionId = null;
		AppConfig.currentUser = null;
		AppConfig.currentCity = null;
		AppConfig.currentRegionId = null;
		AppConfig.playlistSource = 0;
		AppConfig.playIndex = 0;
		AllActivity.currentRadio = null;
		AllActivity.isPlaying = false;
		stopService();
		clear(CacheDbHelper.class, "instance", null);
		clear(CacheDbHelper.class, "users", 0);
		// The screens a previous test left open are gone with its application.
		for (Class<?> screen : new Class<?>[] { AllActivity.class, MainActivity.class, PlayActivity.class,
				ProvinceDetailActivity.class, WellcomeActivity.class, WellcomeActivity2.class, LoginActivity.class }) {
			clear(screen, "instance", null);
		}
		clear(BaseActivity.class, "activities", new ArrayList<Activity>());
		return server;
	}

	/**
	 * A test's end (@After): the requests it left on their way end while its looper still stands,
	 * so that their replies fall with it and none lays out its screens while the next test starts.
	 */
	public static void settle() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && requestsUnderWay();) {
			Thread.sleep(10);
		}
	}

	private static boolean requestsUnderWay() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith("com.gartenix.http.")) {
					return true;
				}
			}
		}
		return false;
	}

	private static void clear(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper, with its clock, for the given real time. */
	public static void run(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Runs the main looper until the condition holds (true) or ten seconds have passed (false). */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			run(20);
		}
		return false;
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the app asked for, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity the app asked for (by class or by action), as the phone would. */
	public static Activity follow(Intent intent) throws ClassNotFoundException {
		Class<?> type = Class.forName(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
		return launch(type.asSubclass(Activity.class), intent);
	}

	/** The alarm fires on a phone: its intent comes back through a parcel and is broadcast. */
	public static void fire(ScheduledAlarm alarm) {
		Parcel parcel = Parcel.obtain();
		shadowOf(alarm.operation).getSavedIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		RuntimeEnvironment.getApplication().sendBroadcast(Intent.CREATOR.createFromParcel(parcel));
		parcel.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a session the way the app does: the splash's Session request. */
	public static void session() throws Exception {
		launch(WellcomeActivity.class, null);
		if (!until(() -> AppConfig.sessionId != null)) {
			throw new AssertionError("no session");
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (!view.performClick()) {
			throw new AssertionError("nothing listens to a click on " + activity.getResources().getResourceEntryName(id));
		}
	}

	private static ServiceController<? extends Service> service;

	/** Ends the running service, e.g. the one a previous test left playing. */
	private static void stopService() {
		if (service != null) {
			try {
				service.destroy();
			} catch (IllegalArgumentException e) {
				// A previous test's service: its receivers went with that test's application.
			}
			service = null;
		}
	}

	/**
	 * Runs the services the app asked for, as the phone would: a stopService destroys the running
	 * one, a startService creates one when none runs and hands it the intent. Returns the running one.
	 */
	public static Service serve() throws ClassNotFoundException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStoppedService() != null) {
			stopService();
		}
		for (Intent intent; (intent = app.getNextStartedService()) != null;) {
			if (service == null) {
				Class<?> type = Class.forName(intent.getComponent().getClassName());
				service = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
			}
			service.withIntent(intent).startCommand(0, 1);
		}
		return service == null ? null : service.get();
	}
}
