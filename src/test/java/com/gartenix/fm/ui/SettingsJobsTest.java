/*
 * Robolectric tests of the settings screen's jobs: the update check against versions the test
 * server reports, the download manager's receivers, the web pages for help, about and terms, the
 * market link, feedback, and pushed messages with their badge. Each test starts from Phone.reset()
 * and ends with Phone.settle(). The feedback and push tests open a session first and wait until
 * the splash starts its next screen. Queued downloads are read back through the download manager's
 * shadow, using the request id stored in the default preferences under "downloadId".
 */
package com.gartenix.fm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.fm.Phone;
import com.gartenix.fm.R;
import com.gartenix.fm.receiver.MXGPushReceiver;
import com.tencent.android.tpush.f;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * The Robolectric application; the receiver tests send their broadcasts through it so that
	 * registered receivers get them.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void phone() throws Exception {
		Phone.reset();
	}

	@After
	public void settle() throws Exception {
		Phone.settle();
	}

	/**
	 * Fetched on each call; its request count and requests show what the update check handed to
	 * the system download manager.
	 */
	private ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** J42: the same version says so, a newer one asks (1.10 after 1.9 too), a forced one downloads at once. */
	@Test
	public void updateCheckToastsAsksOrDownloads() throws Exception {
		SetActivity set = Phone.launch(SetActivity.class, null);
		Phone.click(set, R.id.set_check_update_id);
		assertTrue(Phone.until(() -> "已是最新版".equals(Phone.toast())));

		Phone.server.setVersion("1.02", "0");
		Phone.click(set, R.id.set_check_update_id);
		// The progress dialog is an AlertDialog too: wait for the one that asks.
		assertTrue(Phone.until(() -> "新版本更新(V1.02)".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
		// With the second field "0" the newer version only asks, so nothing is queued yet.
		assertEquals(0, downloads().getRequestCount());

		// The second field "1" marks the update as forced: the check queues the download without
		// asking and stores its id under "downloadId".
		Phone.server.setVersion("1.02", "1");
		Phone.click(set, R.id.set_check_update_id);
		assertTrue(Phone.until(() -> downloads().getRequestCount() == 1));
		long id = PreferenceManager.getDefaultSharedPreferences(set).getLong("downloadId", -1);
		assertEquals("http://radio.example/download/fm.apk", shadowOf(downloads().getRequest(id)).getUri().toString());

		// Versions compare as numbers: 1.10 is newer than 1.9.
		shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionName = "1.9";
		// The forced flag goes back to "0", so the check asks again instead of queueing a second
		// download.
		Phone.server.setVersion("1.10", "0");
		Phone.click(set, R.id.set_check_update_id);
		assertTrue(Phone.until(() -> "新版本更新(V1.10)".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
	}

	/** J42's receivers: a notification click opens the downloads page; a finished file that is not this app is not installed. */
	@Test
	public void downloadReceiversOpenDownloadsAndRefuseAForeignArchive() throws Exception {
		Phone.server.setVersion("1.02", "1");
		SetActivity set = Phone.launch(SetActivity.class, null);
		Phone.click(set, R.id.set_check_update_id);
		assertTrue(Phone.until(() -> downloads().getRequestCount() == 1));
		long id = PreferenceManager.getDefaultSharedPreferences(set).getLong("downloadId", -1);

		// A notification click must make the app start the system downloads page, which is the
		// next started intent.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
		// The short run lets the receiver act before the started intent is checked.
		Phone.run(50);
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, Phone.nextStarted().getAction());

		// The request is marked successful before the completion broadcast, so the receiver finds
		// a finished file; as it is not this app's archive, no installer starts, yet the stored id
		// is still removed.
		shadowOf(downloads().getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Phone.run(50);
		assertNull(Phone.nextStarted());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(set).contains("downloadId"));
	}

	private static String webPage(Activity from, int id) throws Exception {
		Phone.click(from, id);
		Activity web = Phone.follow(Phone.nextStarted());
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		String json = url.substring(url.indexOf("?json=") + 6);
		return ((TextView) web.findViewById(R.id.title_bar)).getText() + " " + url.substring(0, url.indexOf("?"))
				+ " " + new JSONObject(json).getString("n") + " " + new JSONObject(json).getJSONObject("q").getString("a");
	}

	/** J43: help, about and terms open the HTML pages in the WebView; rating opens the market. */
	@Test
	public void helpAboutTermsAndRating() throws Exception {
		SetActivity set = Phone.launch(SetActivity.class, null);
		assertEquals("使用帮助 http://radio.example/api/index HTML 1", webPage(set, R.id.set_help_layout_Id));
		assertEquals("关于 http://radio.example/api/index HTML 2", webPage(set, R.id.set_about_layout_Id));
		// The terms link sits on the register screen and points at a different host than help and
		// about.
		Activity register = Phone.launch(RegisterActivity.class, null);
		assertEquals("服务条款 http://service.example/api/index HTML 3", webPage(register, R.id.terms));
		Phone.click(set, R.id.set_market_render_Id);
		assertEquals("market://details?id=com.gartenix.fm", Phone.nextStarted().getDataString());
	}

	/** J44: empty feedback is refused; written feedback is sent, thanked for, and the screen closes. */
	@Test
	public void feedbackIsCheckedSentAndThanked() throws Exception {
		Phone.session();
		assertTrue(Phone.until(() -> Phone.nextStarted() != null));
		SetActivity set = Phone.launch(SetActivity.class, null);
		Phone.click(set, R.id.set_appraise_layout_Id);
		Activity write = Phone.follow(Phone.nextStarted());
		// Submitting with no text only toasts a request for input; the screen stays open.
		Phone.click(write, R.id.submitButton);
		assertEquals("请输入您的意见，谢谢", Phone.toast());
		((EditText) write.findViewById(R.id.commentInput)).setText("他说\"好听\"\\\n希望增加更多地方台");
		Phone.click(write, R.id.submitButton);
		assertTrue(Phone.until(write::isFinishing));
		assertEquals("谢谢您宝贵的意见~", Phone.toast());
	}

	/** J45: a pushed message shows the badge; opening the notices hides it and lists the articles. */
	@Test
	public void pushedMessageShowsBadgeAndNoticesListArticles() throws Exception {
		Phone.session();
		assertTrue(Phone.until(() -> Phone.nextStarted() != null));
		SetActivity set = Phone.launch(SetActivity.class, null);
		View badge = set.findViewById(R.id.set_article_count_button_Id);
		assertEquals(View.GONE, badge.getVisibility());
		// The intent names MXGPushReceiver as its class, so only that receiver gets it; the
		// settings screen's badge must then become visible.
		app.sendBroadcast(new Intent(f.ACTION_TEXT_MESSAGE).setClass(app, MXGPushReceiver.class)
				.putExtra(f.EXTRA_CONTENT, "新节目上线"));
		assertTrue(Phone.until(() -> badge.getVisibility() == View.VISIBLE));

		// The badge is hidden as soon as the notices row is clicked, before the notices screen is
		// followed.
		Phone.click(set, R.id.set_share_layout_Id);
		assertEquals(View.GONE, badge.getVisibility());
		Activity notices = Phone.follow(Phone.nextStarted());
		assertEquals("消息通知", ((TextView) notices.findViewById(R.id.tv_heading)).getText().toString());
		ListView list = (ListView) notices.findViewById(R.id.listView);
		assertTrue(Phone.until(() -> list.getAdapter().getCount() == 3));
		// The row is built straight from the adapter, so its text can be read without laying out
		// the list.
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_article);
		assertEquals("系统维护通知", first.getText().toString());
	}
}
