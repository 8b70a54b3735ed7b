/*
 * Drives the sleep timer, the alarm list, the alarm editors, the day chooser and the alarm
 * receiver under Robolectric. It acts on the screens as a user would, then checks toasts, alarms
 * held by the shadow AlarmManager, shared preferences, posted notifications and PlayerService
 * start and stop intents. A hop between screens is a click, then the next started intent, then
 * Phone.follow to build the target screen, then answer to hand the finished screen's result back
 * to the starter. Phone.reset runs before each test and Phone.settle after it, and a host built by
 * host() is destroyed just before the settle.
 */
package com.gartenix.fm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.Phone;
import com.gartenix.fm.R;
import com.gartenix.fm.receiver.AlarmBroadcast;
import com.gartenix.fm.service.PlayerService;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

	/**
	 * Supplies the system services, shared preferences and started or stopped service queues that
	 * the assertions read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** What the favourites picker (MyLikeActivity with test="qq") hands back for seed radio 2. */
	private static final Intent PICKED = new Intent().putExtra("name", "经济之声").putExtra("radioid", "2")
			.putExtra("mmsLink", "http://radio.example/stream/2.mp3").putExtra("cancel", "FM 96.6")
			.putExtra("praisecount", "80").putExtra("favoritecount", "64").putExtra("commentcount", "0");

	/**
	 * Stays null unless a test calls host(), so hostGone can tell whether there is a controller to
	 * destroy.
	 */
	private ActivityController<AllActivity> host;

	@Before
	public void phone() throws Exception {
		Phone.reset();
	}

	/** The host screen, alive until the test ends (its onDestroy clears AllActivity.getInstance()). */
	private AllActivity host() {
		// setup() takes the screen through create, start and resume. The controller is kept in the
		// field so the @After method can destroy it.
		host = Robolectric.buildActivity(AllActivity.class).setup();
		return host.get();
	}

	@After
	public void hostGone() throws Exception {
		// Most tests never build a host, so the null check is needed before destroying.
		if (host != null) {
			host.destroy();
		}
		Phone.settle();
	}

	/**
	 * Fetches the shadow on each call, so its lists show what is scheduled at that moment.
	 * peekNextScheduledAlarm leaves the alarm in the list, while getNextScheduledAlarm removes it.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void idle(Duration time) {
		// Advances the main looper's clock by time and runs the tasks due within it. Duration.ZERO
		// runs only tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** The slider let go at a position, as the finger leaves it. */
	private static void slide(TimeingActivity timer, int progress) {
		SeekBar bar = timer.findViewById(R.id.timing_seekBar);
		bar.setProgress(progress);
		// setProgress alone never calls onStopTrackingTouch, and the screen acts on release, so
		// the listener is called directly.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/** The phone hands the result the finished screen set to the screen that started it. */
	private static void answer(Activity from, Intent started, Activity done) {
		// Delivers onActivityResult to the starting screen for the request that started, using the
		// code and data the finished screen set.
		shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static View row(Activity screen, int listId, int position) {
		// Idling first lets pending list updates run. getChildAt counts visible children, so
		// position matches the adapter position only while the list is scrolled to the top.
		idle(Duration.ZERO);
		return ((ListView) screen.findViewById(listId)).getChildAt(position);
	}

	/** J40 from a screen's repeat button: ticks the given days (0 = Sunday) and saves. */
	private static ChooseDateActivity chooseDays(Activity screen, int button, int... days) throws Exception {
		Phone.click(screen, button);
		Intent started = Phone.nextStarted();
		ChooseDateActivity choose = (ChooseDateActivity) Phone.follow(started);
		// Each click toggles a row's button, so a day that is already ticked becomes unticked.
		// With Monday and Wednesday stored, passing 0, 6, 1, 3 leaves only Sunday and Saturday.
		for (int day : days) {
			row(choose, R.id.lv_choosedate, day).findViewById(R.id.tb_choose).performClick();
		}
		Phone.click(choose, R.id.ib_save);
		// Without this the starting screen never sees the chosen days and its repeat label stays
		// unchanged.
		answer(screen, started, choose);
		return choose;
	}

	/** The radio button opens the favourites picker, which hands back PICKED. */
	private static void pickRadio(Activity screen, int button) {
		Phone.click(screen, button);
		Intent started = Phone.nextStarted();
		assertEquals(MyLikeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("qq", started.getStringExtra("test"));
		// The picker screen is never built: its expected launch extras are checked, then PICKED
		// comes back with result code 1.
		shadowOf(screen).receiveResult(started, 1, PICKED);
	}

	/** J38 from the list: 添加, a radio, the days (none: once), the time, 添加; the list reloads. */
	private static void addAlarm(AlarmClockActivity list, int hour, int minute, int... days) throws Exception {
		Phone.click(list, R.id.btn_add);
		Intent started = Phone.nextStarted();
		AddAlarmClockActivity add = (AddAlarmClockActivity) Phone.follow(started);
		// An empty days array skips the chooser, which leaves the alarm once-only.
		if (days.length > 0) {
			chooseDays(add, R.id.btn_set_repeat, days);
		}
		pickRadio(add, R.id.btn_choose_radio);
		((NumberPicker) add.findViewById(R.id.np_hour_wheel)).setValue(hour);
		((NumberPicker) add.findViewById(R.id.np_minute_wheel)).setValue(minute);
		// The wheels are read when this button is pressed, so the radio and the time must already
		// be set.
		Phone.click(add, R.id.btn_set);
		// Returns the editor's result to the list, which makes the list reload its rows.
		answer(list, started, add);
	}

	/** Today at hour:minute, or tomorrow once that has passed. */
	private static long next(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long time = calendar.getTimeInMillis();
		// The default zone decides "today". If it is now 08:00, next(7, 30) first gives today
		// 07:30, which is earlier, so one INTERVAL_DAY (86,400,000 ms) is added for tomorrow
		// 07:30. A time equal to now stays today.
		return time < System.currentTimeMillis() ? time + AlarmManager.INTERVAL_DAY : time;
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Intent startedService() {
		// Each call takes one intent off the queue, so consecutive calls see consecutive starts.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** J36: on for 20 minutes, the slider's 60, the countdown; the alarm stops playback; off cancels. */
	@Test
	public void sleepTimerCountsDownAndStopsPlayback() throws Exception {
		TimeingActivity timer = Phone.launch(TimeingActivity.class, new Intent(app, TimeingActivity.class));
		// Switching on always starts with 20 minutes, whatever the slider shows.
		Phone.click(timer, R.id.tb_timing);
		assertTrue(Phone.toast().endsWith("将在20分钟后关闭~"));
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The one-second tolerance allows for time passing between scheduling and reading the
		// clock.
		assertEquals(20 * 60000, alarm.triggerAtTime - System.currentTimeMillis(), 1000);
		assertEquals("com.gartenix.timeing", shadowOf(alarm.operation).getSavedIntent().getAction());
		idle(Duration.ofSeconds(61));
		assertEquals("18:58", text(timer, R.id.minutes) + ":" + text(timer, R.id.seconds));

		// A release at 70 snaps to 75, which is the 60-minute step (positions 63 through 87 snap
		// there).
		slide(timer, 70);
		assertEquals(75, ((SeekBar) timer.findViewById(R.id.timing_seekBar)).getProgress());
		assertTrue(((CompoundButton) timer.findViewById(R.id.sixty_radio)).isChecked());
		assertTrue(Phone.toast().endsWith("将在60分钟后关闭~"));
		// Changing the duration replaces the pending alarm instead of adding a second one.
		assertEquals(1, alarms().getScheduledAlarms().size());
		alarm = alarms().peekNextScheduledAlarm();
		assertEquals(60 * 60000, alarm.triggerAtTime - System.currentTimeMillis(), 1000);

		// Firing delivers the timer's broadcast. The receiver stops PlayerService and stores
		// TB_Status false, so a fresh screen shows the timer off and "--".
		Phone.fire(alarm);
		assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(app.getSharedPreferences("Timing", 0).getBoolean("TB_Status", true));
		TimeingActivity reopened = Phone.launch(TimeingActivity.class, new Intent(app, TimeingActivity.class));
		assertFalse(((CompoundButton) reopened.findViewById(R.id.tb_timing)).isChecked());
		assertEquals("--", text(reopened, R.id.minutes));

		// The first screen is still open. Its click gives the "off" toast and leaves no alarm
		// scheduled.
		Phone.click(timer, R.id.tb_timing);
		assertEquals("定时功能已关闭~", Phone.toast());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	/** J36's rules: the slider does nothing while the timer is off, and snaps to the nearest step while it is on; on always starts 20 minutes; a reopened screen counts the time left. */
	@Test
	public void sleepTimerSnapsRestartsAtTwentyAndResumes() throws Exception {
		TimeingActivity timer = Phone.launch(TimeingActivity.class, new Intent(app, TimeingActivity.class));
		// The timer is still off here, so this release must schedule nothing.
		slide(timer, 50);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		Phone.click(timer, R.id.tb_timing);
		// Each row is {released position, snapped progress, minutes in the toast}. The steps are
		// 0, 25, 50, 75 and 100, with cut-offs halfway between them: 12 goes to 0 (10 minutes), 13
		// to 25, 37 to 25, 38 to 50, and so on up to 88, which goes to 100 (90 minutes).
		int[][] snaps = { { 12, 0, 10 }, { 13, 25, 20 }, { 37, 25, 20 }, { 38, 50, 30 }, { 62, 50, 30 }, { 63, 75, 60 },
				{ 87, 75, 60 }, { 88, 100, 90 } };
		for (int[] snap : snaps) {
			slide(timer, snap[0]);
			assertEquals(snap[1], ((SeekBar) timer.findViewById(R.id.timing_seekBar)).getProgress());
			assertTrue(Phone.toast().endsWith("将在" + snap[2] + "分钟后关闭~"));
		}

		// The slider is left at the 10-minute step before switching off and on again, so the
		// checked twenty_radio shows that "on" ignores the slider.
		slide(timer, 0);
		Phone.click(timer, R.id.tb_timing);
		Phone.click(timer, R.id.tb_timing);
		assertTrue(((CompoundButton) timer.findViewById(R.id.twenty_radio)).isChecked());
		// Of the 20 minutes, 11 minutes 0.5 s have passed, so 8 minutes 59.5 s remain and the
		// minutes field reads 08.
		idle(Duration.ofMinutes(11).plusMillis(500));
		assertEquals("08", text(timer, R.id.minutes));

		// Snapping to 75 reschedules for 60 minutes while the timer runs. A second screen launched
		// afterwards shows the toggle on and keeps counting.
		slide(timer, 75);
		TimeingActivity reopened = Phone.launch(TimeingActivity.class, new Intent(app, TimeingActivity.class));
		assertTrue(((CompoundButton) reopened.findViewById(R.id.tb_timing)).isChecked());
		idle(Duration.ofMinutes(21));
		assertEquals("38", text(reopened, R.id.minutes));
	}

	/** J36 with the host alive: the timer's end goes through the host, which stops playback and closes the screens. */
	@Test
	public void sleepTimerEndClosesALiveHost() throws Exception {
		// The host must exist before the alarm fires so the timer's end is routed through it.
		AllActivity host = host();
		TimeingActivity timer = Phone.launch(TimeingActivity.class, new Intent(app, TimeingActivity.class));
		Phone.click(timer, R.id.tb_timing);
		Phone.fire(alarms().peekNextScheduledAlarm());
		assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(host.isFinishing());
		assertTrue(timer.isFinishing());
	}

	/** J37: the list shows each alarm; its toggle cancels and closes it, then schedules and opens it again. */
	@Test
	public void alarmListTurnsAlarmsOffAndOn() throws Exception {
		// Both alarms are added through the full add flow, so each is scheduled as well as stored.
		AlarmClockActivity list = Phone.launch(AlarmClockActivity.class, new Intent(app, AlarmClockActivity.class));
		addAlarm(list, 7, 30);
		addAlarm(list, 22, 5, 1, 3);
		// Row 0 holds the alarm added last (22:05), and row 1 holds 07:30.
		View repeating = row(list, R.id.listView, 0);
		assertEquals("22:05", ((TextView) repeating.findViewById(R.id.item_text1)).getText().toString());
		assertEquals("周   一 三", ((TextView) repeating.findViewById(R.id.item_text2)).getText().toString());
		View once = row(list, R.id.listView, 1);
		assertEquals("07:30 一次性 经济之声", ((TextView) once.findViewById(R.id.item_text1)).getText() + " "
				+ ((TextView) once.findViewById(R.id.item_text2)).getText() + " " + ((TextView) once.findViewById(R.id.item_text3)).getText());
		assertEquals(2, alarms().getScheduledAlarms().size());

		// Switching both off cancels both alarms. A fresh list reads the stored state and shows
		// the 07:30 row unchecked.
		once.findViewById(R.id.item_toggle1).performClick();
		assertEquals("闹钟关闭成功~", Phone.toast());
		repeating.findViewById(R.id.item_toggle1).performClick();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		AlarmClockActivity reopened = Phone.launch(AlarmClockActivity.class, new Intent(app, AlarmClockActivity.class));
		assertFalse(((CompoundButton) row(reopened, R.id.listView, 1).findViewById(R.id.item_toggle1)).isChecked());

		once.findViewById(R.id.item_toggle1).performClick();
		assertEquals("闹钟打开成功~", Phone.toast());
		// getNextScheduledAlarm removes this alarm from the shadow list, so the call after the
		// repeating toggle returns the repeating one. A once-only alarm has interval 0 and ONCE
		// -1.
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(next(7, 30), alarm.triggerAtTime);
		assertEquals(0, alarm.interval);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(-1, fired.getIntExtra("ONCE", 0));
		assertEquals("经济之声", fired.getStringExtra("name"));
		repeating.findViewById(R.id.item_toggle1).performClick();
		alarm = alarms().getNextScheduledAlarm();
		// A repeating alarm fires every day with ONCE -9. Whether it acts is decided on arrival,
		// as repeatingAlarmActsOnlyOnAChosenDay checks.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(-9, shadowOf(alarm.operation).getSavedIntent().getIntExtra("ONCE", 0));
		reopened = Phone.launch(AlarmClockActivity.class, new Intent(app, AlarmClockActivity.class));
		assertTrue(((CompoundButton) row(reopened, R.id.listView, 1).findViewById(R.id.item_toggle1)).isChecked());
	}

	/** J38: without a radio nothing is added; with one the alarm is scheduled, stored and listed. */
	@Test
	public void addAlarmNeedsARadioThenSchedulesIt() throws Exception {
		AlarmClockActivity list = Phone.launch(AlarmClockActivity.class, new Intent(app, AlarmClockActivity.class));
		Phone.click(list, R.id.btn_add);
		Intent started = Phone.nextStarted();
		AddAlarmClockActivity add = (AddAlarmClockActivity) Phone.follow(started);
		// No radio is picked yet, so the save is refused: the screen stays open and nothing is
		// scheduled.
		Phone.click(add, R.id.btn_set);
		assertEquals("请选择电台~", Phone.toast());
		assertFalse(add.isFinishing());
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		pickRadio(add, R.id.btn_choose_radio);
		assertEquals("经济之声", text(add, R.id.tv_choose_radio));
		((NumberPicker) add.findViewById(R.id.np_hour_wheel)).setValue(6);
		((NumberPicker) add.findViewById(R.id.np_minute_wheel)).setValue(45);
		Phone.click(add, R.id.btn_set);
		assertTrue(add.isFinishing());
		// Result code 3 is the one the list gets back through answer after a save.
		assertEquals(3, shadowOf(add).getResultCode());
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(next(6, 45), alarm.triggerAtTime);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmBroadcast.class.getName(), fired.getComponent().getClassName());
		// The "i" extra equals the int stored under "id" in AlarmId, read back here as a string.
		String id = String.valueOf(app.getSharedPreferences("AlarmId", 0).getInt("id", -1));
		assertEquals(id, fired.getStringExtra("i"));
		// The picker's "radioid" and "mmsLink" extras reach the alarm as "Rid" and "mslink", and
		// "cancel" keeps its name.
		assertEquals("2 http://radio.example/stream/2.mp3 FM 96.6", fired.getStringExtra("Rid") + " "
				+ fired.getStringExtra("mslink") + " " + fired.getStringExtra("cancel"));

		answer(list, started, add);
		assertEquals("06:45", ((TextView) row(list, R.id.listView, 0).findViewById(R.id.item_text1)).getText().toString());
	}

	/** J39: a row opens the editor; saving keeps the days and reschedules; deleting cancels and removes it. */
	@Test
	public void editAlarmKeepsItsDaysAndDeleteRemovesIt() throws Exception {
		AlarmClockActivity list = Phone.launch(AlarmClockActivity.class, new Intent(app, AlarmClockActivity.class));
		addAlarm(list, 7, 30, 1, 3);
		ListView rows = list.findViewById(R.id.listView);
		// Clicking the row at position 0 opens the editor for that alarm.
		rows.performItemClick(row(list, R.id.listView, 0), 0, 0);
		Intent started = Phone.nextStarted();
		SetAlarmClockActivity edit = (SetAlarmClockActivity) Phone.follow(started);
		assertEquals("周   一 三 经济之声", text(edit, R.id.repeat_type_view) + " " + text(edit, R.id.current_favorite_radio_label_view_Id));
		((NumberPicker) edit.findViewById(R.id.set_millisecond_number_picker)).setValue(8);
		Phone.click(edit, R.id.save_alarmclock_button);
		assertEquals("修改成功~！", Phone.toast());
		assertEquals(3, shadowOf(edit).getResultCode());
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		// A single alarm remains, so saving replaced the old one, and Mon_Status "1" shows the
		// days were carried over.
		assertEquals(1, scheduled.size());
		assertEquals(next(8, 30), scheduled.get(0).triggerAtTime);
		assertEquals("1", shadowOf(scheduled.get(0).operation).getSavedIntent().getStringExtra("Mon_Status"));
		answer(list, started, edit);

		rows.performItemClick(row(list, R.id.listView, 0), 0, 0);
		started = Phone.nextStarted();
		edit = (SetAlarmClockActivity) Phone.follow(started);
		assertEquals("08 周   一 三", String.format("%02d", ((NumberPicker) edit.findViewById(R.id.set_millisecond_number_picker)).getValue())
				+ " " + text(edit, R.id.repeat_type_view));
		// With no days passed, the chooser only saves. The label stays Monday and Wednesday, so
		// reopening the chooser shows the stored days ticked.
		chooseDays(edit, R.id.set_repeat_layout_Id);
		assertEquals("周   一 三", text(edit, R.id.repeat_type_view));
		Phone.click(edit, R.id.delete_alarmclock_button);
		assertEquals("删除成功~！", Phone.toast());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		answer(list, started, edit);
		// After the delete result the list reloads with no rows.
		assertEquals(0, rows.getAdapter().getCount());
	}

	/** J40: the chooser shows the stored days ticked; ticking more and saving hands them back. */
	@Test
	public void chooseDaysTicksAndReturnsThem() throws Exception {
		// A null intent launches the add screen with no extras.
		AddAlarmClockActivity add = Phone.launch(AddAlarmClockActivity.class, null);
		ChooseDateActivity choose = chooseDays(add, R.id.btn_set_repeat, 1, 3);
		// Result code 6 and the bol_ extras carry one boolean per day back to the add screen.
		assertEquals(6, shadowOf(choose).getResultCode());
		Intent days = shadowOf(choose).getResultIntent();
		assertTrue(days.getBooleanExtra("bol_Monday", false) && days.getBooleanExtra("bol_Wednesday", false));
		assertFalse(days.getBooleanExtra("bol_Sunday", true) || days.getBooleanExtra("bol_Tuesday", true));
		assertEquals("周   一 三", text(add, R.id.tv_repeat));

		// Monday and Wednesday are already ticked, so clicking them again unticks them. This
		// leaves Sunday and Saturday, which the label shows as 周末.
		choose = chooseDays(add, R.id.btn_set_repeat, 0, 6, 1, 3);
		assertTrue(((CompoundButton) row(choose, R.id.lv_choosedate, 0).findViewById(R.id.tb_choose)).isChecked());
		assertEquals("星期一", ((TextView) row(choose, R.id.lv_choosedate, 1).findViewById(R.id.tv_date)).getText());
		assertEquals("周末", text(add, R.id.tv_repeat));
	}

	/** J41 with the host gone: the once-only alarm notifies with the radio to open the host, then switches itself off; the next alarm's notification opens its own radio. */
	@Test
	public void onceOnlyAlarmNotifiesAndSwitchesOff() throws Exception {
		// host() is never called, so no host is alive when the alarm fires.
		AlarmClockActivity list = Phone.launch(AlarmClockActivity.class, new Intent(app, AlarmClockActivity.class));
		addAlarm(list, 7, 30);
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		Phone.fire(alarm);
		// Both notifications in this test use id 0, so the later broadcast replaces the first
		// notification instead of adding one.
		Notification notification = shadowOf(notifications()).getNotification(0);
		assertEquals("闹钟时间到了，是否更换电台？", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
		assertEquals("com.gartenix.all", open.getAction());
		assertTrue(open.getBooleanExtra("yuyue", false));
		assertEquals("http://radio.example/stream/2.mp3", ((Radio) open.getSerializableExtra("radio")).getMmsLink());
		// With no host, firing only notifies and starts no playback.
		assertNull(shadowOf(app).getNextStartedService());
		AlarmClockActivity reopened = Phone.launch(AlarmClockActivity.class, new Intent(app, AlarmClockActivity.class));
		assertFalse(((CompoundButton) row(reopened, R.id.listView, 0).findViewById(R.id.item_toggle1)).isChecked());

		// The next alarm, set for another radio, opens that radio.
		app.sendBroadcast(otherRadio(alarm));
		idle(Duration.ZERO);
		open = shadowOf(shadowOf(notifications()).getNotification(0).contentIntent).getSavedIntent();
		assertEquals("http://radio.example/stream/3.mp3", ((Radio) open.getSerializableExtra("radio")).getMmsLink());
	}

	/** The alarm's intent as it would be for another alarm, set for 音乐之声. */
	private static Intent otherRadio(ScheduledAlarm alarm) {
		// The copy keeps the component, the action and every extra, including "i" and ONCE. Only
		// the radio extras are overwritten, so the receiver treats it as the same once-only alarm.
		return new Intent(shadowOf(alarm.operation).getSavedIntent()).putExtra("Rid", "3").putExtra("name", "音乐之声")
				.putExtra("mslink", "http://radio.example/stream/3.mp3");
	}

	/** J41 with the host alive: playing, the notification's tap switches to the alarm's radio; idle, the radio starts at once. */
	@Test
	public void alarmWithALiveHostSwitchesOrStartsTheRadio() throws Exception {
		AlarmClockActivity list = Phone.launch(AlarmClockActivity.class, new Intent(app, AlarmClockActivity.class));
		addAlarm(list, 7, 30);
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		host();
		// This static flag is what separates the two branches: while it is true the receiver
		// notifies and waits for a tap.
		AllActivity.isPlaying = true;
		Phone.fire(alarm);
		Notification notification = shadowOf(notifications()).getNotification(0);
		assertEquals("闹钟时间到了，是否更换电台？", notification.extras.getString(Notification.EXTRA_TEXT));
		assertNull(shadowOf(app).getNextStartedService());
		// Sending the tap's PendingIntent starts PlayerService with the alarm's radio.
		notification.contentIntent.send();
		idle(Duration.ZERO);
		assertEquals("经济之声", ((Radio) startedService().getSerializableExtra("radio")).getName());
		app.sendBroadcast(otherRadio(alarm));
		idle(Duration.ZERO);
		shadowOf(notifications()).getNotification(0).contentIntent.send();
		idle(Duration.ZERO);
		assertEquals("音乐之声", ((Radio) startedService().getSerializableExtra("radio")).getName());

		// While the host is idle, the receiver starts the radio itself and notifies with the
		// "playing automatically" text.
		AllActivity.isPlaying = false;
		Phone.fire(alarm);
		notification = shadowOf(notifications()).getNotification(0);
		assertEquals("闹钟时间到了，电台自动播放...", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("http://radio.example/stream/2.mp3", ((Radio) startedService().getSerializableExtra("radio")).getMmsLink());
	}

	/** J41's rule for repeating alarms: one fires only on a chosen day, the day it arrives on, and stays on. */
	@Test
	public void repeatingAlarmActsOnlyOnAChosenDay() throws Exception {
		// Converts to the chooser's 0 = Sunday index. On a Tuesday (DAY_OF_WEEK 3) this gives 2,
		// so the alarm below is set for 3 and 5, and % 7 wraps Saturday's 6 to 0 and 2. Today is
		// never chosen, so firing posts nothing.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		AlarmClockActivity list = Phone.launch(AlarmClockActivity.class, new Intent(app, AlarmClockActivity.class));
		addAlarm(list, 7, 30, (today + 1) % 7, (today + 3) % 7);
		Phone.fire(alarms().getNextScheduledAlarm());
		assertEquals(0, shadowOf(notifications()).size());

		// The phone's day moves on while the app lives: the clock goes to a zone where it is another day.
		TimeZone zone = TimeZone.getDefault();
		// Etc/GMT-14 is UTC+14 and Etc/GMT+12 is UTC-12. Being 26 hours apart, they always fall on
		// different weekdays, so at least one differs from today and the zone set here always
		// lands on another day.
		TimeZone ahead = TimeZone.getTimeZone("Etc/GMT-14");
		try {
			TimeZone.setDefault(Calendar.getInstance(ahead).get(Calendar.DAY_OF_WEEK) - 1 != today ? ahead : TimeZone.getTimeZone("Etc/GMT+12"));
			// Computed after the zone switch, so this alarm is for the new zone's weekday. The
			// first alarm was already removed by getNextScheduledAlarm, so the next one fired is
			// this new alarm.
			addAlarm(list, 7, 30, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
			Phone.fire(alarms().getNextScheduledAlarm());
		} finally {
			// Restoring the zone in finally keeps the change from reaching later tests even if an
			// assertion fails.
			TimeZone.setDefault(zone);
		}
		// Exactly one notification: the new alarm's day matched, while the first alarm still
		// posted nothing.
		assertEquals(1, shadowOf(notifications()).size());
		AlarmClockActivity reopened = Phone.launch(AlarmClockActivity.class, new Intent(app, AlarmClockActivity.class));
		// Unlike a once-only alarm, the row's toggle stays on after firing.
		assertTrue(((CompoundButton) row(reopened, R.id.listView, 0).findViewById(R.id.item_toggle1)).isChecked());
	}
}
