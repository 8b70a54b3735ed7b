/*
 * Drives the account flows through the real screens in Robolectric: login, partner login,
 * registration with an avatar, password reset, the user center's summaries and ad, an avatar
 * change by camera, and logout. Each test starts from Phone.reset plus an opened session and ends
 * with Phone.settle. Screens are launched directly or followed from the intents the app asked for.
 * Results are handed back by hand through receiveResult, because Robolectric does not deliver
 * activity results on its own. host starts the tab host, whose first tab holds the user center
 * page most tests read.
 */
package com.gartenix.fm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Program;
import com.gartenix.fm.Phone;
import com.gartenix.fm.R;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J28-J35: the account jobs, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

	/**
	 * The tab host from the latest host() call; tests read the activities it asked for and hand
	 * results back to it.
	 */
	private AllActivity all;

	/**
	 * The phone's media store, as far as a camera intent needs it: Android turns a file Uri given as
	 * EXTRA_OUTPUT into a scanned content Uri for apps targeting below API 30, and Robolectric has no
	 * media store.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Every call returns the same content Uri under EXTRA_STREAM and ignores the method name
		 * and arguments, which is all the camera flow below uses.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * The remaining members only satisfy ContentProvider: queries return no cursor and writes
		 * change nothing.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void phone() throws Exception {
		// The reset comes first, so the session is opened against a server back at its seed.
		Phone.reset();
		Phone.session();
	}

	@After
	public void settle() throws Exception {
		Phone.settle();
	}

	/** The host with its tab 0, MainActivity, as the TabHost starts it. */
	private MainActivity host() {
		// Launching AllActivity sets up its tabs. The assertion checks that the current
		// MainActivity instance is a child of this host, so the requests it makes and the results
		// it gets go through all.
		all = Phone.launch(AllActivity.class, null);
		assertSame(all, MainActivity.getInstance().getParent());
		return MainActivity.getInstance();
	}

	private static String text(View root, int id) {
		// The cast requires the id to name a TextView or a subclass; callers pass the root of the
		// user center page.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Fills both fields and clicks login without waiting. Callers read the toast at once for the
	 * input checks, or wait for the server's reply.
	 */
	private static LoginActivity logIn(String mobile, String password) throws Exception {
		LoginActivity login = Phone.launch(LoginActivity.class, null);
		type(login, R.id.phone_login, mobile);
		type(login, R.id.password_login, password);
		Phone.click(login, R.id.login_btn);
		return login;
	}

	/** The next activity the app asked for with a request code. */
	private static IntentForResult asked(Activity from) {
		// Entries with a negative request code are skipped, and the first entry with a code of
		// zero or more is returned, or null when the queue is empty. Every call consumes the
		// entries it reads.
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		while (next != null && next.requestCode < 0) {
			next = shadowOf(from).getNextStartedActivityForResult();
		}
		return next;
	}

	/** Starts the activity of this type that the app asked for, as the phone would. */
	private static Activity follow(Class<? extends Activity> type) throws Exception {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it last polled. Intents for other
		// classes that come first are dropped from the queue while waiting.
		assertTrue(Phone.until(() -> (next[0] = Phone.nextStarted()) != null && next[0].getComponent().getClassName().equals(type.getName())));
		return Phone.follow(next[0]);
	}

	/** The guest taps the user center's login row: the login screen the host is asked for. */
	private IntentForResult tapLoginRow(View page) {
		// The click makes the host ask for the login screen for a result, so asked reads it from
		// all.
		page.findViewById(R.id.userinfo_login_layout).performClick();
		return asked(all);
	}

	/** J28 as the user does it: the user center's login row, phone and password, the result back to the host. */
	private void logInFromUserCenter(View page, String mobile, String password, String name) throws Exception {
		IntentForResult login = tapLoginRow(page);
		LoginActivity screen = (LoginActivity) Phone.follow(login.intent);
		type(screen, R.id.phone_login, mobile);
		type(screen, R.id.password_login, password);
		Phone.click(screen, R.id.login_btn);
		// The screen finishing marks a successful login. The result code it set is then passed
		// back to the host, as on return to it.
		assertTrue(Phone.until(screen::isFinishing));
		assertEquals("登录成功", Phone.toast());
		// Passing login.intent lets the shadow match this result to the original request and its
		// request code.
		shadowOf(all).receiveResult(login.intent, shadowOf(screen).getResultCode(), null);
		assertTrue(Phone.until(() -> text(page, R.id.usercenter_name_view).equals(name)));
	}

	private static void chooseInDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent crop(Bitmap bitmap) {
		// The crop result carries the cropped image as a Bitmap under the data extra.
		return new Intent().putExtra("data", bitmap);
	}

	/** J28: the guest logs in from the user center's login row; the user center shows the user. */
	@Test
	public void logInFromUserCenterShowsTheUser() throws Exception {
		View page = host().firstPage.getView();
		// The page shows the guest before any login.
		assertEquals("游客", text(page, R.id.usercenter_name_view));
		logInFromUserCenter(page, "13800138000", "123456", "张三");
		assertEquals("13800138000", AppConfig.currentUser.getMobile());
		assertEquals(View.GONE, page.findViewById(R.id.usercenter_guest_hint).getVisibility());
	}

	/** J28: the checks, in order, then wrong credentials from the server; the screen stays open. */
	@Test
	public void loginChecksTheInputAndTheCredentials() throws Exception {
		// Each row gives a phone, a password and the expected toast. Each row breaks exactly one
		// rule, in the order the checks run: an empty phone, 10 digits, an empty password, 5
		// characters, then 32 characters.
		String[][] cases = { { "", "123456", "手机号码不能为空！" }, { "1380013800", "123456", "手机号码必须为11位！" },
				{ "13800138000", "", "密码不能为空！" }, { "13800138000", "12345", "密码不能小于6位！" },
				{ "13800138000", "12345678901234567890123456789012", "密码不能大于31位！" } };
		for (String[] c : cases) {
			logIn(c[0], c[1]);
			// These checks run locally and toast at once, so no waiting is needed.
			assertEquals(c[2], Phone.toast());
		}
		// This input passes every check, so the request reaches the server; the test waits for the
		// rejection and checks that the login screen did not finish.
		LoginActivity login = logIn("13800138000", "654321");
		assertTrue(Phone.until(() -> "用户名或密码错误".equals(Phone.toast())));
		assertFalse(login.isFinishing());
	}

	/** A reply saying the session is gone opens the login screen. */
	@Test
	public void sessionExpiredReplyOpensLogin() throws Exception {
		// The splash's second Session reply lands first, so that it can't replace the expired session.
		assertTrue(Phone.until(() -> Phone.nextStarted() != null));
		// The expired id is set only now, so the requests the host sends next carry it. follow
		// then waits for the login screen to be asked for.
		AppConfig.sessionId = "expired";
		host();
		follow(LoginActivity.class);
	}

	/** J29: Weibo and QZone sign-in through the hidden buttons, then the user center shows the user. */
	@Test
	public void partnerLoginShowsThePartnerUser() throws Exception {
		View page = host().firstPage.getView();
		// Each row pairs a hidden button id with the name set in the system property before that
		// sign-in; the user center must then show that name.
		Object[][] platforms = { { R.id.sina_weibo, "微博听众" }, { R.id.q_zone, "空间听众" } };
		try {
			for (Object[] platform : platforms) {
				System.setProperty("stub.sharesdk.user", (String) platform[1]);
				LoginActivity login = Phone.launch(LoginActivity.class, null);
				Phone.click(login, (Integer) platform[0]);
				assertTrue(Phone.until(login::isFinishing));
				// Here the result goes straight to onActivityResult with request code 1 instead of
				// through the shadow, and the user center is then expected to show the partner
				// name.
				all.onActivityResult(1, shadowOf(login).getResultCode(), null);
				assertTrue(Phone.until(() -> text(page, R.id.usercenter_name_view).equals(platform[1])));
			}
		} finally {
			// Clearing the property in finally keeps it from reaching later tests even when an
			// assertion fails.
			System.clearProperty("stub.sharesdk.user");
		}
	}

	/** J30: SMS code with its countdown, avatar from the gallery, the terms, then the new user is logged in. */
	@Test
	public void registerWithAvatarLogsTheNewUserIn() throws Exception {
		View page = host().firstPage.getView();
		IntentForResult login0 = tapLoginRow(page);
		LoginActivity login = (LoginActivity) Phone.follow(login0.intent);
		Phone.click(login, R.id.register_login);
		// register_login asks the login screen for a result, so asked reads from login, not from
		// the host.
		IntentForResult asked = asked(login);
		RegisterActivity register = (RegisterActivity) Phone.follow(asked.intent);
		type(register, R.id.username_edit, "李四");
		type(register, R.id.mobile_edit, "13900139000");
		Phone.click(register, R.id.button_sendsms);
		// The countdown shows 60 first and 59 about a second later. until advances the looper's
		// clock with real time, so the tick arrives.
		assertTrue(Phone.until(() -> "60秒后重发".equals(register.smsButton.getText().toString())));
		assertEquals("验证码已发送", Phone.toast());
		// The server recorded a code for this number, which shows the SMS request reached it.
		assertNotNull(Phone.server.smsCode("13900139000"));
		assertTrue(Phone.until(() -> "59秒后重发".equals(register.smsButton.getText().toString())));

		Phone.click(register, R.id.person_image);
		// With external storage not mounted, the avatar click only toasts. Mounting it lets the
		// chooser dialog open.
		assertEquals("sd卡不存在！", Phone.toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Phone.click(register, R.id.person_image);
		// The negative button leads to a gallery pick; the camera test uses the positive one.
		chooseInDialog(DialogInterface.BUTTON_NEGATIVE);
		IntentForResult pick = asked(register);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(register).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult cropAsked = asked(register);
		// The crop request is made on the Uri of the picked image.
		assertEquals(picked, cropAsked.intent.getData());
		// Returning a 150 by 150 crop starts the upload, and the test waits for its success toast.
		shadowOf(register).receiveResult(cropAsked.intent, Activity.RESULT_OK, crop(Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		assertTrue(Phone.until(() -> "上传成功".equals(Phone.toast())));

		Phone.click(register, R.id.terms);
		WebViewActivity terms = (WebViewActivity) follow(WebViewActivity.class);
		String url = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
		// The terms page is loaded from the API with a JSON query whose a field is 3.
		assertTrue(url, url.startsWith("http://service.example/api/index?json=") && url.contains("\"a\":\"3\""));

		type(register, R.id.password_edit, "abcdef");
		type(register, R.id.confirm_edit, "abcdef");
		((CheckBox) register.findViewById(R.id.agree_check)).setChecked(true);
		Phone.click(register, R.id.register_button);
		assertTrue(Phone.until(register::isFinishing));
		assertEquals("注册成功", Phone.toast());
		// Results travel back one level at a time: from register to login, which finishes, then
		// from login to the host, whose user center then shows the new name.
		shadowOf(login).receiveResult(asked.intent, shadowOf(register).getResultCode(), null);
		assertTrue(login.isFinishing());
		shadowOf(all).receiveResult(login0.intent, shadowOf(login).getResultCode(), null);
		assertTrue(Phone.until(() -> text(page, R.id.usercenter_name_view).equals("李四")));
		// The avatar uploaded earlier became the logged-in user's image path.
		assertTrue(AppConfig.currentUser.getImagePath().startsWith("upload/"));
	}

	/** J30, J31: the checks of the register and reset screens, and the SMS code request's checks. */
	@Test
	public void registerAndResetCheckTheirInput() throws Exception {
		// The screen is launched directly, since these checks need neither the host nor the
		// server.
		RegisterActivity register = Phone.launch(RegisterActivity.class, null);
		Phone.click(register, R.id.button_sendsms);
		assertEquals("请输入用户名", Phone.toast());
		type(register, R.id.username_edit, "李四");
		type(register, R.id.mobile_edit, "1390013900");
		Phone.click(register, R.id.button_sendsms);
		assertEquals("手机号码不合法！", Phone.toast());
		// Each row gives name, phone, password, confirmation and the expected toast. The terms box
		// is never checked here, so row six, valid otherwise, stops at the terms rule. Row seven's
		// differing confirmation is the rule it reports, not the terms.
		String[][] cases = { { "", "13900139000", "abcdef", "abcdef", "请输入用户名！" },
				{ "李四", "1390013900", "abcdef", "abcdef", "手机号码必须是11位！" },
				{ "李四", "13900139000", "", "", "请输入密码！" },
				{ "李四", "13900139000", "abcde", "abcde", "密码必须是6位数以上！" },
				{ "李四", "13900139000", "12345678901234567890123456789012", "12345678901234567890123456789012", "密码不能大于31位！" },
				{ "李四", "13900139000", "abcdef", "abcdef", "请同意并接受《注册服务条款》！" },
				{ "李四", "13900139000", "abcdef", "abcdeg", "两次输入密码不一致，请重新输入！" } };
		for (String[] c : cases) {
			type(register, R.id.username_edit, c[0]);
			type(register, R.id.mobile_edit, c[1]);
			type(register, R.id.password_edit, c[2]);
			type(register, R.id.confirm_edit, c[3]);
			Phone.click(register, R.id.register_button);
			assertEquals(c[4], Phone.toast());
		}
		// After the last failed check the password field is empty.
		assertEquals("", ((EditText) register.findViewById(R.id.password_edit)).getText().toString());

		ForgetPasswordActivity reset = Phone.launch(ForgetPasswordActivity.class, null);
		// The reset checks run in this order: an empty phone, a 5-character password, then a
		// differing confirmation.
		String[][] resets = { { "", "654321", "654321", "请输入手机号！" }, { "13800138000", "65432", "65432", "密码必须大于6位数！" },
				{ "13800138000", "654321", "654322", "两次输入密码不一致，请重新输入！" } };
		for (String[] c : resets) {
			type(reset, R.id.et_mobile, c[0]);
			type(reset, R.id.et_password, c[1]);
			type(reset, R.id.et_password_again, c[2]);
			Phone.click(reset, R.id.bt_comfirm);
			assertEquals(c[3], Phone.toast());
		}
	}

	/** J31: reset the password with the SMS code (a wrong code first); the new password logs in. */
	@Test
	public void resetPasswordWithSmsCode() throws Exception {
		View page = host().firstPage.getView();
		IntentForResult login0 = tapLoginRow(page);
		LoginActivity login = (LoginActivity) Phone.follow(login0.intent);
		Phone.click(login, R.id.forget_password);
		IntentForResult asked = asked(login);
		ForgetPasswordActivity reset = (ForgetPasswordActivity) Phone.follow(asked.intent);
		type(reset, R.id.et_mobile, "13800138000");
		Phone.click(reset, R.id.bt_sendcode);
		assertTrue(Phone.until(() -> "验证码发送成功".equals(Phone.toast())));
		// The countdown is read right after the send toast appears, so it still shows 60.
		assertEquals("60秒后重发", reset.sendCodeButton.getText().toString());
		type(reset, R.id.et_password, "654321");
		type(reset, R.id.et_password_again, "654321");
		// A wrong code comes first: the server rejects it and the screen stays open.
		type(reset, R.id.et_code, "x");
		Phone.click(reset, R.id.bt_comfirm);
		assertTrue(Phone.until(() -> "验证码错误或已过期".equals(Phone.toast())));
		// The code the server recorded for this number is typed in.
		type(reset, R.id.et_code, Phone.server.smsCode("13800138000"));
		Phone.click(reset, R.id.bt_comfirm);
		assertTrue(Phone.until(reset::isFinishing));
		assertEquals("密码修改成功", Phone.toast());
		shadowOf(login).receiveResult(asked.intent, shadowOf(reset).getResultCode(), null);
		assertTrue(login.isFinishing());
		shadowOf(all).receiveResult(login0.intent, shadowOf(login).getResultCode(), null);
		assertTrue(Phone.until(() -> text(page, R.id.usercenter_name_view).equals("张三")));
		// A fresh login with the new password succeeds, which shows the server stored it.
		LoginActivity again = logIn("13800138000", "654321");
		assertTrue(Phone.until(again::isFinishing));
		assertEquals("登录成功", Phone.toast());
	}

	/** J32: the guest's user center: the hint, the favourite, recent and reservation summaries, the ad. */
	@Test
	public void userCenterShowsSummariesAndAd() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Two favourites, one recent listen and one reservation are stored before the host starts.
		LikeDatabaseHelper likes = new LikeDatabaseHelper(app);
		likes.addFavorite("1", "2026-01-02 08:00:00");
		likes.addFavorite("3", "2026-01-02 09:00:00");
		likes.addLately("2", "2026-01-02 10:00:00");
		Program program = new Program();
		program.setId("101");
		program.setName("新闻早报");
		program.setStartTime("06:00:00");
		program.setDescription("中国之声");
		CacheDbHelper.getInstance(app).insertReservation(program);
		// The reservation goes in through the shared cache helper, which is closed again before
		// the host starts.
		CacheDbHelper.closeInstance();
		UserCenterFragment center = host().firstPage;
		View page = center.getView();
		// The page fills in asynchronously. The summaries below are compared only once both the
		// favourite text and the ad image are set.
		assertTrue(Phone.until(() -> text(page, R.id.userinfo_favorite_text).length() > 0 && center.adImageView.getDrawable() != null));
		assertEquals("游客", text(page, R.id.usercenter_name_view));
		assertEquals(View.VISIBLE, page.findViewById(R.id.usercenter_guest_hint).getVisibility());
		// The text names a single favourite with its frequency, although two were stored.
		assertEquals("最近收藏了\t音乐之声 - FM 90.0", text(page, R.id.userinfo_favorite_text));
		assertEquals("(2)", text(page, R.id.userinfo_recent_count));
		assertEquals("经济之声 - FM 96.6", text(page, R.id.userinfo_recent_text));
		// The line joins the description, the start time cut to hours and minutes (06:00:00 gives
		// 06:00) and the program name.
		assertEquals("预约 中国之声 06:00 - 新闻早报", text(page, R.id.userinfo_recent_reservation_text));
		assertEquals("(1)", text(page, R.id.userinfo_recent_reservation_count));
	}

	/** J33: the user takes a photo for the avatar; it is cropped, uploaded and set as the user's; a cancelled capture is not cropped. */
	@Test
	public void changeAvatarWithCamera() throws Exception {
		UserCenterFragment center = host().firstPage;
		// The user logs in first, so the avatar change applies to a logged-in user.
		logInFromUserCenter(center.getView(), "13800138000", "123456", "张三");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registering the provider under the media store authority gives the capture intent a
		// content Uri to hand out.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		center.avatarView.performClick();
		chooseInDialog(DialogInterface.BUTTON_POSITIVE);
		IntentForResult capture = asked(all);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// A cancelled capture crops nothing; the user tries again.
		shadowOf(all).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		// asked returns null: the cancelled capture asked for no crop.
		assertNull(asked(all));
		center.avatarView.performClick();
		chooseInDialog(DialogInterface.BUTTON_POSITIVE);
		capture = asked(all);
		// The crop request must point at this file, so the test writes a real JPEG to it before
		// reporting the capture as done.
		File photo = new File(Environment.getExternalStorageDirectory(), "superspace.jpg");
		// mkdirs makes sure the external storage directory exists in the test's file system.
		photo.getParentFile().mkdirs();
		Bitmap taken = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The capture result carries no data; the photo is found through its file.
		shadowOf(all).receiveResult(capture.intent, Activity.RESULT_OK, null);
		IntentForResult cropAsked = asked(all);
		assertEquals(Uri.fromFile(photo), cropAsked.intent.getData());
		shadowOf(all).receiveResult(cropAsked.intent, Activity.RESULT_OK, crop(Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		assertTrue(Phone.until(() -> "头像修改成功".equals(Phone.toast())));
	}

	/** J34: a tap on the ad banner opens its link in the web view. */
	@Test
	public void adOpensItsLink() throws Exception {
		UserCenterFragment center = host().firstPage;
		// The banner is clicked only after its image is set.
		assertTrue(Phone.until(() -> center.adImageView.getDrawable() != null));
		center.adImageView.performClick();
		WebViewActivity web = (WebViewActivity) follow(WebViewActivity.class);
		assertEquals("http://radio.example/ad/1.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** J35: log out from the settings: push unregistered, the server session logged out, back to guest. */
	@Test
	public void logOutReturnsToGuest() throws Exception {
		MainActivity main = host();
		View page = main.firstPage.getView();
		logInFromUserCenter(page, "13800138000", "123456", "张三");
		Phone.click(main, R.id.setting);
		IntentForResult asked = asked(all);
		SetActivity settings = (SetActivity) Phone.follow(asked.intent);
		// Logging in left a push token in the tpush_stub preferences; the logout below must remove
		// it.
		assertNotNull(settings.getSharedPreferences("tpush_stub", Context.MODE_PRIVATE).getString("token", null));
		// The update check posts to version.php; the logout after it still goes to the API.
		Phone.click(settings, R.id.set_check_update_id);
		assertTrue(Phone.until(() -> "已是最新版".equals(Phone.toast())));
		Phone.click(settings, R.id.log_out_button_Id);
		assertTrue(Phone.until(settings::isFinishing));
		assertEquals("已退出登录", Phone.toast());
		// Logout clears the current user and the push token before the result returns to the host.
		assertNull(AppConfig.currentUser);
		assertNull(settings.getSharedPreferences("tpush_stub", Context.MODE_PRIVATE).getString("token", null));
		// The settings result goes back to the host, whose user center then returns to the guest.
		shadowOf(all).receiveResult(asked.intent, shadowOf(settings).getResultCode(), null);
		assertTrue(Phone.until(() -> text(page, R.id.usercenter_name_view).equals("游客")));
		assertEquals(View.VISIBLE, page.findViewById(R.id.usercenter_guest_hint).getVisibility());
	}
}
