/*
 * Robolectric tests for booking programs, favourites, praise and comments, all driven through the
 * Phone helper and helpers shared from RadioListJobsTest. Before each test a fresh session starts
 * and a host AllActivity is built. Most tests then reach a player through play(), which taps 中国之声
 * in the national list and waits for its five-row schedule. The tests check several things:
 * toasts, the reservation cache, the alarms held by the shadow AlarmManager, notifications and the
 * last broadcasts sent. Steps that need a user call logIn first, and Phone.settle runs after every
 * test.
 */
package com.gartenix.fm.ui;

import static com.gartenix.fm.ui.RadioListJobsTest.favourites;
import static com.gartenix.fm.ui.RadioListJobsTest.lately;
import static com.gartenix.fm.ui.RadioListJobsTest.logIn;
import static com.gartenix.fm.ui.RadioListJobsTest.sent;
import static com.gartenix.fm.ui.RadioListJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Praise;
import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.Phone;
import com.gartenix.fm.R;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.model.SelectedProgram;
import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.util.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** J18-J20, J22-J24, J27: reservations, favourites, praise and comments. */
@RunWith(RobolectricTestRunner.class)
public class MyListsJobsTest {

	/**
	 * The Robolectric application, used for system services and for opening the reservation cache.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The controller is kept so that a test can destroy the host and check what happens when no
	 * host is alive.
	 */
	private ActivityController<AllActivity> host;
	private AllActivity all;

	@Before
	public void phone() throws Exception {
		Phone.reset();
		Phone.session();
		assertTrue(Phone.until(() -> Phone.nextStarted() != null));
		host = Robolectric.buildActivity(AllActivity.class).setup();
		all = host.get();
	}

	@After
	public void settle() throws Exception {
		Phone.settle();
	}

	/** Plays the national radio 中国之声 from its list and opens the player on it, its day listed. */
	private PlayActivity play() throws Exception {
		LocalRadioActivity national = Phone.launch(LocalRadioActivity.class, new Intent().putExtra("type", "国家台"));
		assertTrue(Phone.until(() -> national.radios.size() == 3));
		// Row 1 of the three national radios is 中国之声, whose id "1" is the one later tests check in
		// service intents.
		tap(national.listView, 1);
		// Lets the started player service run; without this the player would find no radio to
		// show.
		Phone.serve();
		return player(Phone.nextStarted());
	}

	/** The player the app asked for, its radio's details and day loaded. */
	private static PlayActivity player(Intent started) throws Exception {
		// Opens whatever activity the intent names. Phone.until returns false when its condition
		// never holds, and assertTrue turns that into a failure.
		PlayActivity play = (PlayActivity) Phone.follow(started);
		assertTrue(Phone.until(() -> play.radio != null && play.programAdapter.getCount() == 5 && play.program != null));
		return play;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** A row of the player's schedule that is not on air (that row shows no reserve icon). */
	private static int notOnAir(PlayActivity play, int skip) {
		// The loop has no upper bound. It returns the first row at or after skip whose program id
		// differs from the on-air program's. With one program on air, at most one row is passed
		// over: if skip is 0 and row 0 is on air, it returns 1.
		for (int row = skip; ; row++) {
			if (!((SelectedProgram) play.programAdapter.getItem(row)).getId().equals(play.program.getId())) {
				return row;
			}
		}
	}

	private static View reserveIcon(PlayActivity play, int row) {
		// Builds a fresh row view from the adapter rather than reading the list's child. A click
		// on it reaches the adapter's own listener even when the row is not laid out.
		return play.programAdapter.getView(row, null, play.programListView).findViewById(R.id.reserve_logo_view);
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** Today at the given "HH:mm:ss". */
	private static long today(String start) {
		// Starts from the current moment, so the date is today in the default time zone.
		Calendar calendar = Calendar.getInstance();
		// Reads the hour from characters 0-1 and the minute from characters 3-4. Seconds in the
		// string are ignored and zeroed: "08:30:00" gives today at 08:30:00.000, and "00:00:00"
		// gives today's midnight.
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(start.substring(3, 5)));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	private boolean reserved(String id) {
		// A reservation counts as booked when the cache holds at least one row with that id.
		Cursor cursor = CacheDbHelper.getInstance(app).queryReservationById(id);
		boolean found = cursor.getCount() > 0;
		cursor.close();
		// Closes the shared helper instance, so the next check opens the database afresh and sees
		// the app's latest writes.
		CacheDbHelper.closeInstance();
		return found;
	}

	private static void touch(View list, int action, float x, float y) {
		// The down time and event time are both now, with meta state 0. The event is recycled once
		// the list has handled it.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger slides the row open from right to left, then taps the delete area it shows. */
	private static void swipeAndDelete(ListView list, int row) {
		// Runs pending layout so the list has child views to measure.
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed from the first visible row, so the adapter row is shifted by
		// getFirstVisiblePosition.
		View view = list.getChildAt(row - list.getFirstVisiblePosition());
		// The finger starts at the row's vertical middle, 10 pixels in from the list's right edge.
		float y = view.getTop() + view.getHeight() / 2f, x = list.getWidth() - 10;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		// Ten moves of 25 pixels slide the finger 250 pixels to the left; the lift happens at that
		// same point.
		for (int step = 1; step <= 10; step++) {
			touch(list, MotionEvent.ACTION_MOVE, x - step * 25, y);
		}
		touch(list, MotionEvent.ACTION_UP, x - 250, y);
		// A second tap at the starting point lands in the area the slide uncovered.
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		// Runs whatever the delete posted, so callers can assert right away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity this screen asked for with a request code. */
	private static IntentForResult asked(Activity from) {
		// Returns the intent together with its request code, so a test can hand a result back
		// later with receiveResult.
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** J18: book a program in the host's schedule; the player's shows it booked and unbooks it. */
	@Test
	public void bookAndUnbookAProgram() throws Exception {
		// Logged in, so the booking also reaches the server and is not held only locally.
		logIn(all);
		PlayActivity play = play();
		// Playing a radio also loads the host's schedule, which is where this booking is made.
		assertTrue(Phone.until(() -> all.programAdapter.getCount() == 5));
		// Picks row 3 when the program on air has id "105", and row 4 otherwise. This keeps the
		// booked row off the on-air row, which shows no reserve icon in the player.
		int row = play.program.getId().equals("105") ? 3 : 4;
		SelectedProgram program = (SelectedProgram) all.programAdapter.getItem(row);
		all.programAdapter.getView(row, null, all.programListView).findViewById(R.id.alarm).performClick();
		long today = today(program.getStartTime());
		// A start time already past today moves the reminder to tomorrow, and the expected toast
		// changes with it.
		boolean over = today < System.currentTimeMillis();
		assertEquals(program.getName() + (over ? " 今天的节目已播出，该预约将在明天" : " 节目预约成功，并将在")
				+ program.getStartTime().substring(0, 5) + "提醒~", Phone.toast());
		assertTrue(reserved(program.getId()));
		ScheduledAlarm alarm = alarms().get(0);
		// For example, if the program starts at 08:00 and it is now 09:00, the alarm fires at
		// today's 08:00 plus one day. It then repeats every day.
		assertEquals(today + (over ? AlarmManager.INTERVAL_DAY : 0), alarm.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// The PendingIntent's saved intent carries the broadcast action and the program's name,
		// which the notification later shows.
		Intent booked = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.gartenix.book", booked.getAction());
		assertEquals(program.getName(), booked.getStringExtra("name"));
		MyReservationActivity mine = Phone.launch(MyReservationActivity.class, null);
		assertTrue(Phone.until(() -> mine.adapter.getCount() == 1));

		// The host's play bar opens a new player. That player must read the booking back and mark
		// the row as selected.
		Phone.click(all, R.id.layout_play);
		PlayActivity again = player(Phone.nextStarted());
		assertTrue(((SelectedProgram) again.programAdapter.getItem(row)).isSelected());
		reserveIcon(again, row).performClick();
		assertEquals("预约取消成功~", Phone.toast());
		assertFalse(reserved(program.getId()));
		assertTrue(alarms().isEmpty());
		// Unbooking ends with a broadcast to the update receiver whose type is 10.
		assertEquals(10, sent(AppConfig.keyUpdateReceiver).getIntExtra("type", 0));
	}

	/** J18's rule: a program already over today (it starts at midnight) is booked for tomorrow. */
	@Test
	public void programOverTodayIsBookedForTomorrow() throws Exception {
		Radio radio = new Radio();
		// The radio is set directly on the host without playing anything, since booking needs only
		// a current radio and a program row.
		radio.setId("1");
		AllActivity.currentRadio = radio;
		SelectedProgram program = new SelectedProgram();
		program.setId("901");
		program.setName("零点新闻");
		program.setStartTime("00:00:00");
		all.programAdapter.add(program);
		all.programAdapter.getView(0, null, all.programListView).findViewById(R.id.alarm).performClick();
		// A midnight start is already over at any moment after midnight, so this toast is fixed.
		assertEquals("零点新闻 今天的节目已播出，该预约将在明天00:00提醒~", Phone.toast());
		assertEquals(today("00:00:00") + AlarmManager.INTERVAL_DAY, alarms().get(0).triggerAtTime);
	}

	/** J18's rule: each program keeps its own alarm, though 音乐之声 (id 3) row 0 and 经济之声 (id 2) row 1 add up alike. */
	@Test
	public void bookingsOnTwoRadiosKeepTheirOwnAlarms() throws Exception {
		LocalRadioActivity national = Phone.launch(LocalRadioActivity.class, new Intent().putExtra("type", "国家台"));
		assertTrue(Phone.until(() -> national.radios.size() == 3));
		Set<String> booked = new TreeSet<String>();
		for (int row = 0; row < 2; row++) {
			// On pass 0, radio "3" is tapped at list row 3 and its row 0 is booked. On pass 1,
			// radio "2" is tapped at list row 2 and its row 1 is booked.
			String radio = String.valueOf(3 - row);
			tap(national.listView, 3 - row);
			Phone.serve();
			// Waits until the host's schedule has been replaced by the tapped radio's, which is
			// recognised by its first id starting with the radio id.
			assertTrue(Phone.until(() -> all.programAdapter.getCount() == 5
					&& ((SelectedProgram) all.programAdapter.getItem(0)).getId().startsWith(radio)));
			booked.add(((SelectedProgram) all.programAdapter.getItem(row)).getName());
			all.programAdapter.getView(row, null, all.programListView).findViewById(R.id.alarm).performClick();
		}
		Set<String> announced = new TreeSet<String>();
		for (ScheduledAlarm alarm : alarms()) {
			announced.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("name"));
		}
		// If one alarm had replaced the other, announced would hold a single name and the sets
		// would differ.
		assertEquals(booked, announced);
	}

	/** J19: the booked program comes up: a notification whose tap plays its radio, through the live host or a new one. */
	@Test
	public void bookedProgramComesUpAndItsTapPlaysTheRadio() throws Exception {
		PlayActivity play = play();
		// The reserve icon exists only on rows that are not on air.
		int row = notOnAir(play, 0);
		String name = ((SelectedProgram) play.programAdapter.getItem(row)).getName();
		reserveIcon(play, row).performClick();
		ScheduledAlarm alarm = alarms().get(0);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs the alarm's operation as the AlarmManager would, which posts notification 0.
		Phone.fire(alarm);
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals("【点击播放】", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("《" + name + "》即将开始...", notification.extras.getString(Notification.EXTRA_TEXT));
		// Drains the queue of started services, so the next read sees only the service started by
		// the notification tap.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// With the host alive, the tap goes straight to playing the booked radio.
		assertEquals("1", ((Radio) shadowOf(app).getNextStartedService().getSerializableExtra("radio")).getId());

		// With no host left, the tap must open a new host with the yuyue extra set. Following that
		// intent starts radio "1".
		host.destroy();
		Phone.fire(alarm);
		notification = shadowOf(notifications).getNotification(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.gartenix.all", open.getAction());
		assertTrue(open.getBooleanExtra("yuyue", false));
		Phone.follow(open);
		assertEquals("1", ((Radio) shadowOf(app).getNextStartedService().getSerializableExtra("radio")).getId());
	}

	/** J20: a guest's reservations come from the cache; logged in, from the server; a swipe deletes one everywhere. */
	@Test
	public void myReservationsListAndSwipeToDelete() throws Exception {
		PlayActivity play = play();
		// Three distinct rows that are not on air, each search starting just after the previous
		// pick.
		int first = notOnAir(play, 0), second = notOnAir(play, first + 1), third = notOnAir(play, second + 1);
		reserveIcon(play, first).performClick();
		// As a guest, the reservation list comes from the local cache and holds the one booking.
		MyReservationActivity guest = Phone.launch(MyReservationActivity.class, null);
		assertTrue(Phone.until(() -> guest.adapter.getCount() == 1));

		logIn(all);
		reserveIcon(play, second).performClick();
		reserveIcon(play, third).performClick();
		String gone = ((SelectedProgram) play.programAdapter.getItem(second)).getName();
		String kept = ((SelectedProgram) play.programAdapter.getItem(third)).getName();
		MyReservationActivity mine = Phone.launch(MyReservationActivity.class, null);
		// Logged in, the list shows only the two bookings made after logIn, and the guest booking
		// leaves the cache.
		assertTrue(Phone.until(() -> mine.adapter.getCount() == 2));
		assertFalse(reserved(((SelectedProgram) play.programAdapter.getItem(first)).getId()));
		SelectedProgram program = (SelectedProgram) mine.adapter.getItem(0);
		View row = mine.listView.getChildAt(0);
		// A row shows "HH:mm", a tab, then the name. Row 0 is the second booking, the one about to
		// be deleted.
		assertEquals(program.getStartTime().substring(0, 5) + "\t" + gone, text(row.findViewById(R.id.reservation_time_view)));
		assertEquals("中国之声 - FM 106.1", text(row.findViewById(R.id.program_radio_name_view)));

		swipeAndDelete(mine.listView, 0);
		assertEquals(1, mine.adapter.getCount());
		assertFalse(reserved(program.getId()));
		assertEquals(10, sent(AppConfig.keyUpdateReceiver).getIntExtra("type", 0));
		// The deletion reaches the open player, whose row loses its selected mark.
		assertTrue(Phone.until(() -> !((SelectedProgram) play.programAdapter.getItem(second)).isSelected()));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Firing the deleted program's alarm posts no notification, while the kept program's alarm
		// still posts one.
		Phone.fire(alarmFor(gone));
		assertEquals(0, shadowOf(notifications).size());
		Phone.fire(alarmFor(kept));
		assertEquals("《" + kept + "》即将开始...", shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
		MyReservationActivity reopened = Phone.launch(MyReservationActivity.class, null);
		assertTrue(Phone.until(() -> reopened.adapter.getCount() == 1));
		assertEquals(kept, ((SelectedProgram) reopened.adapter.getItem(0)).getName());
	}

	/**
	 * Finds an alarm by the program name in its saved intent. If none has that name, an
	 * AssertionError fails the test with the name.
	 */
	private ScheduledAlarm alarmFor(String program) {
		for (ScheduledAlarm alarm : alarms()) {
			if (program.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("name"))) {
				return alarm;
			}
		}
		throw new AssertionError("no alarm for " + program);
	}

	/** J22: the logged-in user favourites the playing radio; the server then says it is done; a new player knows it. */
	@Test
	public void favouriteThePlayingRadio() throws Exception {
		logIn(all);
		PlayActivity play = play();
		Phone.click(play, R.id.play_favorite_bt);
		// Waits, because the server answers asynchronously.
		assertTrue(Phone.until(() -> "收藏成功~".equals(Phone.toast())));
		assertEquals("129", text(play.favoriteButton));
		// The second click asks the server again, and its reply says the radio is already
		// favourited.
		Phone.click(play, R.id.play_favorite_bt);
		assertTrue(Phone.until(() -> "您已经收藏了哦~".equals(Phone.toast())));
		assertEquals("129", text(play.favoriteButton));
		// The favourites helper reports nothing here. In the J24 test the list only appears once
		// MyLikeActivity has loaded the server's favourites.
		assertEquals("[]", favourites());

		Phone.click(all, R.id.layout_play);
		PlayActivity again = player(Phone.nextStarted());
		// The new player reads the favourite state from its loaded radio details.
		assertEquals("1", again.radio.getFavoriteStatus());
	}

	/** J23: the logged-in user praises the playing radio; a second praise is refused. */
	@Test
	public void praiseThePlayingRadio() throws Exception {
		logIn(all);
		PlayActivity play = play();
		Phone.click(play, R.id.play_praise_bt);
		assertTrue(Phone.until(() -> "点赞成功~".equals(Phone.toast())));
		assertEquals("257", text(play.praiseButton));
		Phone.click(play, R.id.play_praise_bt);
		assertTrue(Phone.until(() -> "您已经点赞了哦~".equals(Phone.toast())));
		assertEquals("257", text(play.praiseButton));
	}

	/** J22, J23, J27 checks: no radio, a guest, an empty comment, already favourited and praised (no request). */
	@Test
	public void favouritePraiseAndCommentChecks() throws Exception {
		// A player opened with no intent has no radio. Each button in the table then answers with
		// its own toast.
		PlayActivity none = Phone.launch(PlayActivity.class, null);
		Object[][] noRadio = { { R.id.play_favorite_bt, "想收藏要先收听该电台节目喔~" }, { R.id.play_praise_bt, "想點贊要先收听该电台节目喔~" },
				{ R.id.play_comment_bt, "想评论要先收听该电台节目喔~" } };
		for (Object[] check : noRadio) {
			Phone.click(none, (Integer) check[0]);
			assertEquals(check[1], Phone.toast());
		}

		PlayActivity play = play();
		Phone.click(play, R.id.play_favorite_bt);
		assertEquals("未登录不能收藏哦~", Phone.toast());
		Phone.click(play, R.id.play_praise_bt);
		assertEquals("未登录不能点赞哦~", Phone.toast());
		Phone.click(play, R.id.play_comment_bt);
		// As a guest, the comment button still opens the comment list; only writing a comment is
		// refused.
		UserAppraiseActivity comments = (UserAppraiseActivity) Phone.follow(asked(play).intent);
		Phone.click(comments, R.id.right_btn);
		assertEquals("登录后才能评论哦~", Phone.toast());

		logIn(all);
		Phone.click(comments, R.id.right_btn);
		// The login applies to the screen that is already open, with no reload.
		CommentActivity write = (CommentActivity) Phone.follow(asked(comments).intent);
		Phone.click(write, R.id.bt_submit);
		assertEquals("请输入您的评论内容，谢谢", Phone.toast());

		// Waits for the counts to change, which shows the server's reply has arrived.
		Phone.click(play, R.id.play_favorite_bt);
		assertTrue(Phone.until(() -> "129".equals(text(play.favoriteButton))));
		Phone.click(play, R.id.play_praise_bt);
		assertTrue(Phone.until(() -> "257".equals(text(play.praiseButton))));
		Phone.click(all, R.id.layout_play);
		PlayActivity again = player(Phone.nextStarted());
		Phone.click(again, R.id.play_favorite_bt);
		// A player whose radio is already favourited and praised answers at once, with no request.
		// Its praise toast is worded differently from the server's refusal in
		// praiseThePlayingRadio.
		assertEquals("您已经收藏了哦~", Phone.toast());
		Phone.click(again, R.id.play_praise_bt);
		assertEquals("您已点赞了哦！", Phone.toast());
	}

	/** J24 logged in: the server's favourites, mirrored into the local store; a swipe removes one here and there. */
	@Test
	public void myFavouritesFromTheServerAndSwipeToRemove() throws Exception {
		logIn(all);
		PlayActivity play = play();
		Phone.click(play, R.id.play_favorite_bt);
		assertTrue(Phone.until(() -> "收藏成功~".equals(Phone.toast())));
		// A local favourite for radio "5" that the server does not know.
		new LikeDatabaseHelper(app).addFavorite("5", "2026-01-02 08:00:00");
		MyLikeActivity like = Phone.launch(MyLikeActivity.class, null);
		// The list shows only the server's favourite, and mirroring then leaves the local store
		// holding "1" alone.
		assertTrue(Phone.until(() -> like.adapter.getCount() == 1));
		assertEquals("中国之声", ((SelectedRadio) like.adapter.getItem(0)).getName());
		assertEquals("[1]", favourites());
		// Loading the server list ends with a broadcast to the update receiver whose type is 11.
		assertEquals(11, sent(AppConfig.keyUpdateReceiver).getIntExtra("type", 0));

		swipeAndDelete((ListView) like.findViewById(R.id.like_list), 0);
		assertEquals(0, like.adapter.getCount());
		assertEquals("[]", favourites());
		assertTrue(Phone.until(() -> "已取消收藏".equals(Phone.toast())));
	}

	/** J24 for a guest: the local favourites, newest first; a tap plays one; as the alarm screens' picker a tap hands it back. */
	@Test
	public void guestFavouritesPlayOrArePicked() throws Exception {
		LikeDatabaseHelper store = new LikeDatabaseHelper(app);
		// Radio "2" is saved before radio "3", so newest first puts 音乐之声 (id 3) at row 0.
		store.addFavorite("2", "2026-01-02 08:00:00");
		store.addFavorite("3", "2026-01-02 09:00:00");
		MyLikeActivity like = Phone.launch(MyLikeActivity.class, null);
		assertTrue(Phone.until(() -> like.adapter.getCount() == 2));
		assertEquals("音乐之声", ((SelectedRadio) like.adapter.getItem(0)).getName());
		ListView list = (ListView) like.findViewById(R.id.like_list);
		// A row reused for a radio without a description shows none.
		((SelectedRadio) like.adapter.getItem(1)).setDescription("");
		// Row 1 is drawn into row 0's recycled view. This checks that the empty description clears
		// the summary left over from row 0.
		View row = like.adapter.getView(1, like.adapter.getView(0, null, list), list);
		assertEquals("", ((TextView) row.findViewById(R.id.summary_view)).getText().toString());
		// Tapping 经济之声 (id 2) plays from this favourites list, with playIndex 1 and playlistSource
		// 4, and records radio 2 as the latest played.
		tap(list, 1);
		assertEquals(4, AppConfig.playlistSource);
		assertEquals(1, AppConfig.playIndex);
		assertEquals("[2]", lately());
		Phone.serve();
		assertTrue(Phone.until(() -> AllActivity.isPlaying && "2".equals(AllActivity.currentRadio.getId())));
		PlayActivity play = (PlayActivity) Phone.follow(Phone.nextStarted());
		assertTrue(Phone.until(() -> play.radio != null));
		// Stepping back from index 1 lands on index 0 of the same list, which is radio "3".
		Phone.click(play, R.id.play_prev_ibt);
		assertTrue(Phone.until(() -> AppConfig.playIndex == 0));
		assertEquals("3", ((Radio) shadowOf(app).getNextStartedService().getSerializableExtra("radio")).getId());

		// The "test" extra turns the screen into a picker: a tap finishes it with result code 1
		// instead of playing.
		MyLikeActivity picker = Phone.launch(MyLikeActivity.class, new Intent().putExtra("test", "qq"));
		assertTrue(Phone.until(() -> picker.adapter.getCount() == 2));
		tap((ListView) picker.findViewById(R.id.like_list), 0);
		assertTrue(picker.isFinishing());
		assertEquals(1, shadowOf(picker).getResultCode());
		Intent picked = shadowOf(picker).getResultIntent();
		// The picked radio's channel travels in the "cancel" extra.
		assertEquals("音乐之声 3 http://radio.example/stream/3.mp3 FM 90.0", picked.getStringExtra("name") + " "
				+ picked.getStringExtra("radioid") + " " + picked.getStringExtra("mmsLink") + " " + picked.getStringExtra("cancel"));
	}

	/** The comments of the list, in its order. */
	private static String comments(UserAppraiseActivity screen) {
		// Reads the adapter of the refresh list's inner ListView.
		ListAdapter adapter = screen.refreshList.getRefreshableView().getAdapter();
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows whose item is not a Praise are skipped. The result reads like "[a, b]".
			if (adapter.getItem(i) instanceof Praise) {
				found.add(((Praise) adapter.getItem(i)).getContent());
			}
		}
		return found.toString();
	}

	/** J27: the radio's comments; the user writes one, the list reloads with it first; back, the player counts it. */
	@Test
	public void commentOnThePlayingRadio() throws Exception {
		logIn(all);
		PlayActivity play = play();
		// The button label carries the radio's comment count from its details.
		assertEquals("评论（1）", text(play.commentButton));
		Phone.click(play, R.id.play_comment_bt);
		IntentForResult opened = asked(play);
		UserAppraiseActivity screen = (UserAppraiseActivity) Phone.follow(opened.intent);
		assertTrue(Phone.until(() -> comments(screen).equals("[每天早上都听，新闻很及时。]")));
		// Calls the pull-up handler directly. With every comment already shown, it answers that
		// there is no more data.
		screen.onPullUpToRefresh(screen.refreshList);
		assertEquals("没有更多数据啦", Phone.toast());

		Phone.click(screen, R.id.right_btn);
		IntentForResult write = asked(screen);
		CommentActivity comment = (CommentActivity) Phone.follow(write.intent);
		((EditText) comment.findViewById(R.id.et_feedback)).setText("信号很清楚");
		Phone.click(comment, R.id.bt_submit);
		assertTrue(Phone.until(comment::isFinishing));
		assertEquals("评论成功，谢谢您的支持~", Phone.toast());
		// Robolectric does not deliver results between activities, so the writer's result code is
		// handed to the list by hand. This makes the list reload with the new comment first.
		shadowOf(screen).receiveResult(write.intent, shadowOf(comment).getResultCode(), null);
		assertTrue(Phone.until(() -> comments(screen).equals("[信号很清楚, 每天早上都听，新闻很及时。]")));

		screen.onBackPressed();
		// The list's result, passed back the same way, makes the player reload its count to 2.
		shadowOf(play).receiveResult(opened.intent, shadowOf(screen).getResultCode(), null);
		assertTrue(Phone.until(() -> "评论（2）".equals(text(play.commentButton))));
	}
}
