/*
 * Main tabbed screen, hosted in a parent activity that handles its settings request and its back
 * presses. A two-page ViewPager, with UserCenterFragment at 0 and FavoritesFragment at 1, is kept
 * in step with two radio buttons. On creation it starts the shared location client through
 * initService and requests user details. A status "0" reply stores the user in AppConfig and
 * triggers a radio-list request whose radios are handed to the favorites page. Both requests post
 * to listener, with codes 1 and 3, and a result of 9 from a child repeats the user-details
 * request.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.aafoundation.model.Table;
import com.gartenix.aafoundation.packet.RadioListRequest;
import com.gartenix.aafoundation.packet.RadioListResponse;
import com.gartenix.aafoundation.packet.UserDetailsRequest;
import com.gartenix.aafoundation.packet.UserDetailsResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.app.FMApplication;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private ViewPager viewPager;
	private RadioButton firstTab, secondTab;
	private ImageButton timingButton, alarmButton, searchButton, settingsButton;
	UserCenterFragment firstPage;
	FavoritesFragment secondPage;
	/**
	 * Static reference returned by getInstance; set in onCreate and not cleared here.
	 */
	private static MainActivity instance;

	/**
	 * Assigned from FMApplication in initService, so it is the application's client, not one per
	 * activity.
	 */
	public com.baidu.location.m_2 locationClient;
	public Vibrator vibrator;
	AlarmManager alarmManager;
	private MainUpdateReceiver actionReceiver;
	ResponseHandler listener = new MainResponseHandler(this);
	@SuppressLint("HandlerLeak")
	Handler handler = new MainHandler(this);

	void handleUserDetails(String content) {
		try {
			JSONObject json = (JSONObject) new JSONTokener(content).nextValue();
			UserDetailsResponse response = new UserDetailsResponse();
			response = (UserDetailsResponse) response.valueFromDictionary(json, response);
			// The user is stored and the radio list requested only on success, so the favorites
			// page is marked only after a successful lookup; refreshUserInfo runs in either case.
			if (response.getStatus().equals("0")) {
				AppConfig.currentUser = response.getUser();
				requestRadioList();
			}
			firstPage.refreshUserInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void handleRadioList(String content) {
		try {
			JSONObject json = (JSONObject) new JSONTokener(content).nextValue();
			RadioListResponse response = new RadioListResponse();
			response = (RadioListResponse) response.valueFromDictionary(json, response);
			// On a non-zero status the favorites page is left unchanged.
			if (response.getStatus().equals("0")) {
				ArrayList<Radio> radioList = response.getRadios();
				secondPage.markFavorites(radioList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showAlarmDialog() {
		Dialog alertDialog = new Dialog(this);
		alertDialog.setContentView(R.layout.alarm_select_dialog);
		alertDialog.show();
		// The buttons are looked up on the dialog, whose layout holds them; the activity's
		// findViewById would not reach them.
		Button startButton = (Button) alertDialog.findViewById(R.id.start_alarm);
		Button cancelButton = (Button) alertDialog.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new CancelAlarmListener(this, alertDialog));
		startButton.setOnClickListener(new DismissDialogListener(this, alertDialog));
	}

	private void configureLocation() {
		// Applies a fixed option set to the shared client, so it must run after initService
		// assigns locationClient.
		com.baidu.location.q option = new com.baidu.location.q();
		option.a(1);
		option.a(true);
		option.a("bd09ll");
		option.c("com.baidu.location.service_v2.7");
		option.b(true);
		option.b("all");
		option.c(true);
		locationClient.a(option);
	}

	public void startWorker(String regionName, Handler handler) {
		// Each call starts a new thread and passes it the given handler rather than this
		// activity's.
		RegionQueryThread worker = new RegionQueryThread(this, regionName, handler);
		worker.start();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab to page: main_page shows page 0 and refreshes recent counts, my_favaorite shows page
		// 1. With onPageSelected this forms a loop that settles, because checking an already
		// checked button reports no change. For example, swiping to page 0 checks firstTab, which
		// calls back here, refreshes the counts and sets the page already shown.
		switch (checkedId) {
		case R.id.main_page:
			viewPager.setCurrentItem(0);
			firstPage.refreshRecentCounts();
			break;
		case R.id.my_favaorite:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			// Started through the parent, so the parent receives the result for request code 1.
			getParent().startActivityForResult(new Intent(this, SetActivity.class), 1);
			break;
		case R.id.search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.timeing:
			startActivity(new Intent(this, TimeingActivity.class));
			break;
		case R.id.alarm_clock:
			startActivity(new Intent(this, AlarmClockActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		firstTab = (RadioButton) findViewById(R.id.main_page);
		secondTab = (RadioButton) findViewById(R.id.my_favaorite);
		RadioGroup group = (RadioGroup) findViewById(R.id.switch_group);
		group.setOnCheckedChangeListener(this);
		timingButton = (ImageButton) findViewById(R.id.timeing);
		alarmButton = (ImageButton) findViewById(R.id.alarm_clock);
		searchButton = (ImageButton) findViewById(R.id.search);
		settingsButton = (ImageButton) findViewById(R.id.setting);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// List order sets the page index: firstPage is 0 and secondPage is 1, matching
		// onPageSelected and onCheckedChanged.
		ArrayList fragments = new ArrayList();
		secondPage = new FavoritesFragment();

		firstPage = new UserCenterFragment();
		fragments.add(firstPage);
		fragments.add(secondPage);
		MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		timingButton.setOnClickListener(this);
		alarmButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		// the intent built here is never used
		new Intent("com.gartenix.fm.ui.main").putExtra("from", "alarm");
		alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);

		Intent intent = getIntent();
		// When opened with from=alarm, the alarm dialog shows at once; hasExtra guards the string
		// compare against a missing extra.
		if (intent.hasExtra("from") && intent.getStringExtra("from").equals("alarm")) {
			showAlarmDialog();
		}
		initService();

		// Starts the chain of user details, then radio list, described in handleUserDetails.
		requestUserDetails();
		actionReceiver = new MainUpdateReceiver(this);
		// Receives AppConfig.keyUpdateReceiver broadcasts, such as the type 11 sent from
		// MyLikeActivity; onDestroy unregisters it.
		registerReceiver(actionReceiver, new IntentFilter(AppConfig.keyUpdateReceiver));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (actionReceiver != null)
			unregisterReceiver(actionReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9 is the code LoginActivity returns after a successful login, so the details are fetched
		// again; firstPage receives every result, not just 9.
		if (resultCode == 9) {
			Log.v("llogin", "come here login");
			requestUserDetails();
		}
		firstPage.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void initService() {
		// The vibrator and this activity's handler are also stored on the application for other
		// components to use.
		locationClient = ((FMApplication) getApplication()).locationManager;
		vibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		((FMApplication) getApplication()).vibrator = vibrator;
		((FMApplication) getApplication()).handler = handler;

		// configureLocation depends on the assignment above; its options are applied between the
		// d() call and the b() and c() calls.
		locationClient.d();
		configureLocation();
		locationClient.b();
		locationClient.c();
	}

	public static MainActivity getInstance() {
		return instance;
	}

	public void requestRadioList() {
		try {
			RadioListRequest request = new RadioListRequest();
			request.setN("RadioList");
			request.setS(AppConfig.sessionId);
			// Uses request code 3 on the shared listener, while requestUserDetails uses 1.
			request.setA("3");
			Table table = new Table();
			table.setLi("1000");
			table.setPa("1");
			table.setOb("1");
			request.setTa(table);
			String text = request.valueToDictionary(request);
			apiClient.postJson(text, listener, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestUserDetails() {
		try {
			UserDetailsRequest request = new UserDetailsRequest();
			request.setN("UserDetails");
			request.setS(AppConfig.sessionId);
			String text = request.valueToDictionary(request);
			apiClient.postJson(text, listener, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page to tab: any position other than 0 checks the second tab.
		if (position == 0) {
			firstTab.setChecked(true);
		} else {
			secondTab.setChecked(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is delegated to the parent, so this screen does not close on its own.
		getParent().onBackPressed();
	}
}
