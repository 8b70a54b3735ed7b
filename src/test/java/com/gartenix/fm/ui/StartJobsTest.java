package com.gartenix.fm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.gartenix.aafoundation.model.Category;
import com.gartenix.fm.Phone;
import com.gartenix.fm.R;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.android.tpush.f;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets a fresh Phone in phone() and a settled one in settle(), so no test depends on
 * what an earlier one left behind.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void phone() throws Exception {
		Phone.reset();
	}

	@After
	public void settle() throws Exception {
		Phone.settle();
	}

	/** J1: the splash opens a session, caches the directory and leaves for the guide. */
	@Test
	public void splashOpensSessionCachesCategoriesAndShowsGuide() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Phone.launch(WellcomeActivity.class, null);
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, since a lambda cannot
		// assign a local.
		assertTrue(Phone.until(() -> (next[0] = Phone.nextStarted()) != null));
		assertEquals(WellcomeActivity2.class.getName(), next[0].getComponent().getClassName());
		assertNotNull(AppConfig.sessionId);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "jinmai/mai.png").length() > 0);
		assertTrue(CommonUtils.getCacheString(RuntimeEnvironment.getApplication(), "allCacheTime").length() > 0);
		Cursor cursor = CacheDbHelper.getInstance(RuntimeEnvironment.getApplication()).searchAll("");
		assertTrue(cursor.getCount() > 0);
		cursor.close();
		CacheDbHelper.closeInstance();
	}

	/** J1 rules: the splash leaves once however many messages 0 come; a second start skips the guide. */
	@Test
	public void splashLeavesOnceAndSecondStartSkipsGuide() throws Exception {
		WellcomeActivity splash = Phone.launch(WellcomeActivity.class, null);
		Intent[] next = new Intent[1];
		assertTrue(Phone.until(() -> (next[0] = Phone.nextStarted()) != null));
		// The splash has already left, so these two extra message 0 must start nothing; that shows
		// the splash leaves at most once.
		splash.handler.sendEmptyMessage(0);
		splash.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Phone.nextStarted());
		// Opening the guide stores the ToJump flag, as guideLastPageOpensHost checks, so the
		// second start is expected to go straight to the host.
		Phone.follow(next[0]);
		// The stored category time comes back "not modified": the cache stays and the host opens.
		Phone.launch(WellcomeActivity.class, null);
		assertTrue(Phone.until(() -> (next[0] = Phone.nextStarted()) != null));
		assertEquals(AllActivity.class.getName(), next[0].getComponent().getClassName());
		Cursor cursor = CacheDbHelper.getInstance(app).searchAll("");
		assertTrue(cursor.getCount() > 0);
		cursor.close();
		CacheDbHelper.closeInstance();
	}

	/** J1's cache rule: two category replies cached at once (the splash sends Session twice) leave one copy of the directory. */
	@Test
	public void twoCategoryRepliesAtOnceLeaveOneDirectory() throws Exception {
		// get() without create() gives a splash whose onCreate never ran, so its own start-up does
		// not fill the cache; only the two tasks write.
		WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).get();
		ArrayList<Category> categories = new ArrayList<Category>();
		// Ids 0 to 299 are the same in both tasks, so a count of 300 means one copy and 600 would
		// mean both writers kept theirs.
		for (int i = 0; i < 300; i++) {
			Category category = new Category();
			category.setId(String.valueOf(i));
			category.setName("电台" + i);
			categories.add(category);
		}
		Thread first = new Thread(new CategoryCacheTask(splash, categories, "1")), second = new Thread(new CategoryCacheTask(splash, categories, "2"));
		first.start();
		second.start();
		first.join();
		second.join();
		Cursor cursor = CacheDbHelper.getInstance(app).searchAll("");
		assertEquals(300, cursor.getCount());
		cursor.close();
		CacheDbHelper.closeInstance();
	}

	/** J2: the guide's third page, tapped, opens the host and ends the guide. */
	@Test
	public void guideLastPageOpensHost() throws Exception {
		WellcomeActivity2 guide = Phone.launch(WellcomeActivity2.class, null);
		assertTrue(app.getSharedPreferences("ToJump", 0).getBoolean("TJ", false));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Without smooth scrolling the pager lands on the third page as soon as the looper idles.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The page on screen is the child whose left edge equals the pager's scroll; the child
		// index need not match the page index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals(AllActivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/** J3: the host starts its tabs; the icons and rows jump between them, a province row with its region. */
	@Test
	public void jumpsSwitchHostTabs() throws Exception {
		Phone.session();
		AllActivity all = Phone.launch(AllActivity.class, null);
		// MainActivity runs as a tab, so its parent is the host screen.
		assertSame(all, MainActivity.getInstance().getParent());
		Phone.click(MainActivity.getInstance(), R.id.img_favorite_favorites);
		ListView[] list = new ListView[1];
		// More than 3 rows are needed so that adapter position 3 exists; the count includes the
		// pull header.
		assertTrue(Phone.until(() -> all.tabHost.getCurrentTab() == 2 && (list[0] = rows(all)).getCount() > 3));
		int guangdong = 3; // after the pull header: 北京市, 上海市, 广东省
		// ListView only has children for visible rows, so the child index is the position minus
		// the first visible one, while the click reports the adapter position.
		list[0].performItemClick(list[0].getChildAt(guangdong - list[0].getFirstVisiblePosition()), guangdong, 0);
		assertTrue(Phone.until(() -> all.tabHost.getCurrentTab() == 3 && ProvinceDetailActivity.getInstance().adapter.getCount() > 0));
		assertEquals("440000", ProvinceDetailActivity.regionId);
		assertEquals("广东新闻广播", ProvinceDetailActivity.getInstance().radios.get(0).getName());
		ProvinceDetailActivity.getInstance().onBackPressed();
		assertTrue(Phone.until(() -> all.tabHost.getCurrentTab() == 2));
	}

	private static ListView rows(AllActivity all) {
		return ((PullToRefreshListView) all.tabHost.getCurrentView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** J4: back on the host asks; "后台播放" ends the host, "退出" ends it and stops the player. */
	@Test
	public void backAsksAndBothButtonsEndHost() throws Exception {
		Phone.session();
		// Each button gets a fresh host, because the first round finishes the one before.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			AllActivity all = Phone.launch(AllActivity.class, null);
			MainActivity.getInstance().onBackPressed();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确认退出吗？", shadowOf(dialog).getMessage());
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(all.isFinishing() && MainActivity.getInstance().isFinishing());
			// Only the negative button may stop PlayerService; after the positive one no stop of
			// it is expected.
			Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
			assertEquals(button == DialogInterface.BUTTON_NEGATIVE, stopped != null
					&& stopped.getComponent().getClassName().equals(PlayerService.class.getName()));
		}
	}

	/** J5: the located city is toasted and becomes the current city's region code. */
	@Test
	public void locationGivesCurrentCity() throws Exception {
		Phone.launch(AllActivity.class, null);
		// The fix arrives asynchronously; 440300 is the region code expected for the toasted city.
		assertTrue(Phone.until(() -> "440300".equals(AppConfig.currentCity)));
		assertTrue(ShadowToast.showedToast("定位成功， 您所在的城市是深圳市"));
	}

	/** J5 rules: a failed fix and a city the region table lacks each toast; the current city stays unset. */
	@Test
	public void locationFailuresToast() throws Exception {
		try {
			// An empty city gives the failed-fix toast. The property is cleared in finally so
			// later tests see the default city.
			System.setProperty("stub.location.city", "");
			Phone.launch(AllActivity.class, null);
			assertTrue(Phone.until(() -> ShadowToast.showedToast("定位失败")));
			System.setProperty("stub.location.city", "火星市");
			Phone.launch(AllActivity.class, null);
			assertTrue(Phone.until(() -> ShadowToast.showedToast("抱歉，找不到您所在的位置！")));
			assertNull(AppConfig.currentCity);
		} finally {
			System.clearProperty("stub.location.city");
		}
	}

	/** J6: registration gives the token; a message is broadcast in the app; a click opens the host, which tells of it. */
	@Test
	public void pushTokenMessageAndClick() throws Exception {
		// Cleared first so the wait below needs a token set by this registration, not one left
		// from before.
		AppConfig.userToken = null;
		Phone.session();
		assertTrue(Phone.until(() -> AppConfig.userToken != null));
		assertEquals(AppConfig.userToken, CommonUtils.getCacheString(app, "Token"));
		app.sendBroadcast(new Intent(f.ACTION_TEXT_MESSAGE).putExtra(f.EXTRA_CONTENT, "新节目上线"));
		shadowOf(Looper.getMainLooper()).idle();
		boolean told = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= AppConfig.keyMessageReceiver.equals(sent.getAction()) && "新节目上线".equals(sent.getStringExtra("message"));
		}
		assertTrue(told);
		// Empties the started-activity queue so the later assertNull sees only what the clicks
		// start.
		while (Phone.nextStarted() != null) {
		}
		// A click of another action type opens nothing.
		app.sendBroadcast(new Intent(f.ACTION_NOTIFICATION_CLICKED).putExtra(f.EXTRA_CONTENT, "链接").putExtra(f.EXTRA_ACTION_TYPE, 1L));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Phone.nextStarted());
		app.sendBroadcast(new Intent(f.ACTION_NOTIFICATION_CLICKED).putExtra(f.EXTRA_CONTENT, "早间新闻").putExtra(f.EXTRA_ACTION_TYPE, 0L));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Phone.follow(Phone.nextStarted()) instanceof AllActivity);
		// The toast repeats both the content and the action type of the click.
		assertTrue(ShadowToast.showedToast("通知被点击:content=早间新闻, actionType=0"));
	}
}
