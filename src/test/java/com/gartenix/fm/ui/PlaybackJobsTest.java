package com.gartenix.fm.ui;

import static com.gartenix.fm.ui.RadioListJobsTest.sent;
import static com.gartenix.fm.ui.RadioListJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.Phone;
import com.gartenix.fm.R;
import com.gartenix.fm.model.SelectedProgram;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.util.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** J13-J17: the player service, the now-playing screen, calls, sharing and the schedule. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

	AllActivity all;
	LocalRadioActivity national;

	/** A session, the host, and its national tab with the three national radios. */
	@Before
	public void phone() throws Exception {
		Phone.reset();
		Phone.session();
		assertTrue(Phone.until(() -> Phone.nextStarted() != null));
		all = Phone.launch(AllActivity.class, null);
		// The "type" extra selects the national tab; without it the activity lists the located
		// city's radios.
		national = Phone.launch(LocalRadioActivity.class, new Intent(all, LocalRadioActivity.class).putExtra("type", "国家台"));
		assertTrue(Phone.until(() -> national.radios.size() == 3));
	}

	@After
	public void settle() throws Exception {
		Phone.settle();
	}

	/** J13: a caller starts the player with a radio and hears its state; PAUSE then RESTART resumes the same radio; a link that is no stream reports an error. */
	@Test
	public void playerPlaysPausesAndResumesTheSameRadio() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Radio radio = new Radio();
		radio.setId("2");
		radio.setName("经济之声");
		radio.setChannel("FM 96.6");
		radio.setMmsLink("http://radio.example/stream/2.mp3");
		app.startService(new Intent(app, PlayerService.class).putExtra("radio", radio));
		Phone.serve();
		assertTrue(Phone.until(() -> AllActivity.isPlaying));
		List<String> states = new ArrayList<String>();
		// Broadcasts come back in send order, so states lists the player's reports oldest first.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (AppConfig.keyPlayingReceiver.equals(intent.getAction())) {
				states.add(intent.getStringExtra("type"));
			}
		}
		// Only the first two states are checked; later broadcasts from the ticker may follow in
		// any number.
		assertEquals("[buffering, start]", states.subList(0, 2).toString());

		app.sendBroadcast(new Intent("com.gartenix.fm.service.PAUSE"));
		assertTrue(Phone.until(() -> "pause".equals(sent(AppConfig.keyPlayingReceiver).getStringExtra("type"))));
		assertFalse(AllActivity.isPlaying);
		app.sendBroadcast(new Intent("com.gartenix.fm.service.RESTART"));
		assertTrue(Phone.until(() -> "playing".equals(sent(AppConfig.keyPlayingReceiver).getStringExtra("type"))));
		assertTrue(AllActivity.isPlaying);
		assertEquals("2", ((Radio) sent(AppConfig.keyPlayingReceiver).getSerializableExtra("radio")).getId());

		// A link that is no stream; the restart below must report "err" instead of playing.
		radio.setMmsLink("radio-2");
		// Stopping first makes the next start a fresh service, not a second command to the running
		// one.
		app.stopService(new Intent(app, PlayerService.class));
		app.startService(new Intent(app, PlayerService.class).putExtra("radio", radio));
		Phone.serve();
		assertTrue(Phone.until(() -> "err".equals(sent(AppConfig.keyPlayingReceiver).getStringExtra("type"))));
		assertEquals("哎呀，电台貌似出问题了，换个电台试试...", Phone.toast());
		// The stopped service's state poller and progress ticker ended with it.
		assertTrue(Phone.until(() -> !Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(frame -> frame.getClassName().matches("com\\.gartenix\\.fm\\.service\\.(StatusPoller|ProgressTicker)"))));
	}

	/** J14: the player screen shows the radio, its program, the day's list, clock and progress; next and previous step through the list the radio came from and stop at its ends; the host's bar follows. */
	@Test
	public void nowPlayingShowsTheRadioAndStepsThroughItsList() throws Exception {
		// Row 0 is the pull-to-refresh header, so row 1 is the first radio, 中国之声.
		tap(national.listView, 1);
		Phone.serve();
		PlayActivity play = (PlayActivity) Phone.follow(Phone.nextStarted());
		assertTrue(Phone.until(() -> play.program != null && play.programAdapter.getCount() == 5));
		assertEquals("中国之声 - FM 106.1", text(play.radioNameView));
		assertEquals(play.program.getName(), text(play.programNameView));
		// What is on air decides the host: the night programmes have none, and then the line is empty.
		assertEquals(play.program.getHost().isEmpty() ? "" : play.program.getHost() + "\t主播", text(play.hostView));
		assertEquals(play.program.getStartTime().substring(0, 5), text((TextView) play.findViewById(R.id.play_start_tv)));
		assertEquals("128", text(play.favoriteButton));
		assertTrue(Phone.until(() -> text(play.dateView).matches("\\d\\d:\\d\\d") && play.durationSeconds > 0
				&& play.bufferBar.getProgress() == play.programProgress));
		assertEquals("中国之声 - FM 106.1", text(all.titleView));
		assertTrue(Phone.until(() -> play.program.getName().equals(text(all.programNameView))));

		// At index 0 the previous button only toasts and leaves the radio unchanged.
		Phone.click(play, R.id.play_prev_ibt);
		assertTrue(Phone.until(() -> "已经是第一个电台了".equals(Phone.toast())));
		Phone.click(play, R.id.play_next_ibt);
		// playIndex is zero-based: the first radio is 0, so one step forward gives 1.
		assertTrue(Phone.until(() -> AppConfig.playIndex == 1));
		Phone.serve();
		assertTrue(Phone.until(() -> "经济之声 - FM 96.6".equals(text(play.radioNameView))));
		Phone.click(play, R.id.play_next_ibt);
		assertTrue(Phone.until(() -> AppConfig.playIndex == 2));
		// At index 2, the last of three, next only toasts.
		Phone.click(play, R.id.play_next_ibt);
		assertTrue(Phone.until(() -> "已经是最后一个电台了".equals(Phone.toast())));
		Phone.click(play, R.id.play_prev_ibt);
		assertTrue(Phone.until(() -> AppConfig.playIndex == 1));

		Phone.serve();
		assertTrue(Phone.until(() -> AllActivity.isPlaying));
		Phone.click(all, R.id.btn_play_pause);
		assertTrue(Phone.until(() -> !AllActivity.isPlaying));
		Phone.click(play, R.id.play_play_ibt);
		assertTrue(Phone.until(() -> AllActivity.isPlaying));
		// A player opened while the radio is paused resumes it.
		Phone.click(all, R.id.btn_play_pause);
		assertTrue(Phone.until(() -> !AllActivity.isPlaying));
		Phone.click(Phone.launch(PlayActivity.class, null), R.id.play_play_ibt);
		assertTrue(Phone.until(() -> AllActivity.isPlaying));
	}

	/** J14's progress for a programme that crosses midnight: at 02:00 音乐之声's 深夜音乐 (23:00-06:00) has run 3 of its 7 hours. */
	@Test
	public void progressAfterMidnightCountsFromYesterdaysStart() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		int minutes = (int) ((System.currentTimeMillis() / 60000) % (24 * 60));
		// minutes is the current UTC minute of the day. This picks the zone offset in [-720, 719]
		// minutes that makes local time 02:00. For example, at 14:30 UTC minutes is 870,
		// floorMod(-30, 1440) is 1410, and the offset is 690 (GMT+11:30).
		int offset = Math.floorMod(2 * 60 - minutes + 12 * 60, 24 * 60) - 12 * 60;
		try {
			// Gives an id such as "GMT+11:30" or "GMT-05:00"; the sign goes outside and the hours
			// and minutes use the absolute value.
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
			tap(national.listView, 3);
			Phone.serve();
			PlayActivity play = (PlayActivity) Phone.follow(Phone.nextStarted());
			assertTrue(Phone.until(() -> play.program != null && play.durationSeconds > 0));
			assertEquals("深夜音乐", play.program.getName());
			// 3 of 7 hours is 3000/7 = 428 (integer division) on a 1000-step bar. A tolerance of 5
			// steps is about two minutes of the programme, which absorbs the clock moving during
			// the test.
			boolean near = Phone.until(() -> Math.abs(play.bufferBar.getProgress() - 3000 / 7) <= 5);
			assertTrue(play.bufferBar.getProgress() + " of 1000", near);
		} finally {
			// The default zone is process-wide, so it must be restored even when an assertion
			// fails, or later tests run at 02:00.
			TimeZone.setDefault(zone);
		}
	}

	/** J15: a ringing call pauses the radio, which stays paused while the call is taken and plays again when it ends; closed screens hear no more calls. */
	@Test
	public void ringingCallPausesTheRadioUntilTheCallEnds() throws Exception {
		tap(national.listView, 1);
		Phone.serve();
		// Built directly, not launched, so its lifecycle can be driven to destroy further down.
		ActivityController<PlayActivity> player = Robolectric.buildActivity(PlayActivity.class, Phone.nextStarted()).setup();
		assertTrue(Phone.until(() -> AllActivity.isPlaying));
		TelephonyManager phone = (TelephonyManager) all.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(Phone.until(() -> !AllActivity.isPlaying));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// A resumed radio would report itself playing within its ticker's second.
		Phone.run(1500);
		assertFalse(AllActivity.isPlaying);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(Phone.until(() -> AllActivity.isPlaying));
		assertEquals("1", AllActivity.currentRadio.getId());

		// The player and a second host close; only the open host pauses for the next call.
		player.pause().stop().destroy();
		// A second host opens and is destroyed at once; its listener must be gone, or the ring
		// below would count two pauses.
		Robolectric.buildActivity(AllActivity.class).setup().pause().stop().destroy();
		// The count so far, so that only the pauses caused by the next ring are measured.
		int pauses = pauses();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(pauses + 1, pauses());
	}

	/**
	 * Counts every PAUSE broadcast since the reset, whoever sent it.
	 */
	private static int pauses() {
		int count = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.gartenix.fm.service.PAUSE".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	/** J16: the player's share button shares the app's page, the saved icon and the located position. */
	@Test
	public void shareTellsOfTheApp() throws Exception {
		Phone.launch(MainActivity.class, null);
		// The share text carries the location, so the city must be located before sharing.
		assertTrue(Phone.until(() -> AppConfig.currentCity != null));
		Phone.click(all, R.id.layout_play);
		PlayActivity play = (PlayActivity) Phone.follow(Phone.nextStarted());
		Phone.click(play, R.id.header_shareImageButton);
		// Takes the first entry logged under the tag "OnekeyShare"; the test fails if nothing was
		// logged.
		String share = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(share, share.contains("url=http://www.radio-share.example/share.html"));
		assertTrue(share, share.contains("/jinmai/mai.png"));
		assertTrue(share, share.contains("location=22.543,114.058"));
	}

	/** J17: without a radio no schedule opens; with one, the host's and the player's popups list the day, and a program booked in one is marked in the other. */
	@Test
	public void schedulesListTheDayWithTheReservedMark() throws Exception {
		Phone.click(all, R.id.btn_programlist);
		// No radio is playing yet, so the schedule button must not open the popup.
		assertFalse(all.popupWindow.isShowing());
		tap(national.listView, 1);
		Phone.serve();
		assertTrue(Phone.until(() -> all.programAdapter.getCount() == 5));
		Phone.click(all, R.id.btn_programlist);
		assertTrue(all.popupWindow.isShowing());
		// A fresh view of row 0; clicking its alarm books that program, and the toast starts with
		// its name.
		all.programAdapter.getView(0, null, all.programListView).findViewById(R.id.alarm).performClick();
		assertTrue(Phone.toast(), Phone.toast().startsWith("新闻早报 "));

		// The activity started by the tap above; follow brings the player screen up.
		PlayActivity play = (PlayActivity) Phone.follow(Phone.nextStarted());
		assertTrue(Phone.until(() -> play.radio != null && play.programAdapter.getCount() == 5));
		Phone.click(play, R.id.play_forenotice_btn);
		assertTrue(play.forenoticePopup.isShowing());
		// Only row 0, booked from the host's popup, is marked in the player's list.
		for (int i = 0; i < 5; i++) {
			assertEquals(i == 0, ((SelectedProgram) play.programAdapter.getItem(i)).isSelected());
		}
		ImageView mark = (ImageView) play.programAdapter.getView(0, null, play.programListView).findViewById(R.id.reserve_logo_view);
		assertEquals(R.drawable.reservation_selected_logo, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}
}
