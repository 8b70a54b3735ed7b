/*
 * Hosts the app's tabbed radio screens and a shared playback bar, and is reachable from elsewhere
 * through the static instance, its public handlers and the public static playback fields. onCreate
 * checks the media libraries, builds five embedded tabs, prepares the program-list popup,
 * registers four broadcast receivers and a call-state listener, and restarts PlayerService with a
 * given radio when the start intent carries the boolean extra yuyue. The play/pause control
 * reaches the service only through broadcasts. Requests for favorites, program lists and program
 * details are posted as JSON through apiClient, and handleProgramList and handleProgramDetails
 * parse the response text. onDestroy undoes the registrations and clears the instance.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.aafoundation.model.Program;
import com.gartenix.aafoundation.model.Radio;
import com.gartenix.aafoundation.model.Table;
import com.gartenix.aafoundation.packet.FavoritesSubmitRequest;
import com.gartenix.aafoundation.packet.ProgramDetailsRequest;
import com.gartenix.aafoundation.packet.ProgramDetailsResponse;
import com.gartenix.aafoundation.packet.ProgramListRequest;
import com.gartenix.aafoundation.packet.ProgramListResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.model.SelectedProgram;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.ResponseHandler;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AllActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Static, so it outlives any one instance of this activity; while it is null the play/pause
	 * and program-list buttons do nothing.
	 */
	public static Radio currentRadio;//当前播放的电台
	/**
	 * Boxed Boolean that onClick reads to choose between the pause and restart broadcasts; this
	 * class never assigns it.
	 */
	public static Boolean isPlaying = false;//是否正在播放
	
	/**
	 * Set in onCreate only after the library check passes, and cleared in onDestroy, so
	 * getInstance returns null before setup, after destruction, or when the check failed.
	 */
	private static AllActivity instance;//提供实例对象供其他Activity调用

	private LinearLayout playLayout;//播放对应
	ImageButton playPauseButton;//播放或暂停按钮
	private ImageButton forenoticeButton;//预告
	
	TextView titleView;//标题
	ProgressBar loadingBar;
	TextView programNameView;//节目名称
	boolean loadError;
	View emptyView;
	String regionId;
	
	
	public static AllActivity getInstance() {
		return instance;
	}

	private LocalActivityManager localActivityManager; //标签
	TabHost tabHost;
	private TelephonyManager telephonyManager;//电话状态
	private PhoneStateListener callStateListener;
	
	ProgressBar progressBar;
	
    private RestartReceiver restartReceiver;
	private RegionChangeReceiver regionChangeReceiver;
	private ProvinceReceiver provinceReceiver;
	private PlaybackStateReceiver playReceiver;
	
	
	// 注销广播接收器
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered only if it was created, because onCreate returns before
		// registering any of them when the library check fails.
		if(playReceiver != null) unregisterReceiver(playReceiver);
    	if(regionChangeReceiver != null) unregisterReceiver(regionChangeReceiver);
    	if(provinceReceiver != null) unregisterReceiver(provinceReceiver);
    	if(restartReceiver != null) unregisterReceiver(restartReceiver);
		// LISTEN_NONE detaches the call-state listener so the telephony service stops reporting to
		// a destroyed activity.
		if(callStateListener != null) telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		instance = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive here are passed on to the MainActivity tab when it exists; nothing
		// else is done with them.
		if(MainActivity.getInstance() != null){
			MainActivity.getInstance().onActivityResult(requestCode, resultCode,data);
		}
	}
	@Override
	  protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Stores the new intent so that later getIntent calls see it; the yuyue extra is read only
	    // in onCreate, so a new intent does not restart the service.
	    setIntent(intent);
	  }
    @Override
    protected void onResume() {
      super.onResume();
      // Reports the start to the push library and gets back the notification click that opened the
      // activity, or null when none did.
      XGPushClickedResult click = XGPushManager.onActivityStarted(this);
      Log.d("TPush", "onResumeXGPushClickedResult:" + click);
      if (click != null) { // 判断是来自于通知点击回调
        Toast.makeText(this, "通知被点击:" + click.toString(), Toast.LENGTH_SHORT).show();
      }
    }
    @Override
    protected void onPause() {
      super.onPause();
      // Paired with the onResume call so the push library is told when the activity stops.
      XGPushManager.onActivityStoped(this);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the check fails, the method returns before any view, tab, receiver or listener is
		// set up, and instance stays null.
		if (!LibsChecker.checkVitamioLibs(this))
            return;
		
		setContentView(R.layout.activity_all);
		instance = this;
		findViews();//装载需要用到的所有的组件
		
		// Runs after setContentView because it needs the tab host from the layout, and it passes
		// on the saved state to the embedded activities.
		initTabs(savedInstanceState);//初始化选项卡_选项卡对应的tabs
		
		//创建弹窗
		initPopup();
		
		//创建广播
		playReceiver = new PlaybackStateReceiver(this);   
    	// Each receiver listens for one action; the actions come from AppConfig, except the one
    	// for provinceReceiver, which is a literal string.
    	this.registerReceiver(playReceiver, new IntentFilter(AppConfig.keyPlayingReceiver));
    	
    	restartReceiver = new RestartReceiver(this);
        this.registerReceiver(restartReceiver, new IntentFilter(AppConfig.keyUpdateReceiver));
		
    	regionChangeReceiver = new RegionChangeReceiver(this);
        this.registerReceiver(regionChangeReceiver, new IntentFilter(AppConfig.keyJumpReceiver));
        
        provinceReceiver = new ProvinceReceiver(this); 
        this.registerReceiver(provinceReceiver,new IntentFilter("rerere"));
		
		setListeners();
 
		//预约：重新启动播放服务并传入电台
		if(getIntent().getBooleanExtra("yuyue", false)){
			Intent intent = new Intent(this, PlayerService.class);	
			this.stopService(intent);//停止服务
			Bundle b = new Bundle();
			Radio radio = (Radio) getIntent().getSerializableExtra("radio");
			b.putSerializable("radio", radio);
			intent.putExtras(b);
			this.startService(intent);				
		}
		
		//监听来电状态
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new AllPhoneStateListener(this);
		// LISTEN_CALL_STATE makes the telephony service report call changes to
		// AllPhoneStateListener until onDestroy passes LISTEN_NONE.
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Creates the embedded-activity manager with single mode off, attaches it to the tab host and
	 * dispatches creation before any tab is added, because intent-backed tabs start their
	 * activities through this manager. Five tabs are added in the order main, local, province,
	 * provinceDetail, country, and tab 0 (main) is shown first. The local and country tabs both
	 * run LocalRadioActivity; only the country one gets a type extra.
	 */
	private void initTabs(Bundle savedInstanceState) {
		localActivityManager = new LocalActivityManager(this, false);
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup(localActivityManager);
		localActivityManager.dispatchCreate(savedInstanceState);
		
        Intent countryIntent = new Intent(AllActivity.this, LocalRadioActivity.class);
        countryIntent.putExtra("type", "\u56fd\u5bb6\u53f0");
		tabHost.addTab(tabHost.newTabSpec("main").setIndicator("main").setContent(new Intent(this, MainActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("local").setIndicator("local").setContent(new Intent(this, LocalRadioActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("province").setIndicator("province").setContent(new Intent(this, ProvinceRadioActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("provinceDetail").setIndicator("provinceDetail").setContent(new Intent(this, ProvinceDetailActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("country").setIndicator("country").setContent(countryIntent));
		tabHost.setCurrentTab(0);
	}
	
    /**
     * The handlers are created as field initializers, so they exist before onCreate runs, and each
     * one is given this activity.
     */
    @SuppressLint("HandlerLeak")
  	public Handler mainTabHandler = new MainTabHandler(this);
  
  	@SuppressLint("HandlerLeak")
  	public Handler allHandler = new AllHandler(this);
    
    /**
     * Receives the responses for submitFavorite (request code chosen by the caller) and
     * requestProgramDetails (request code 2).
     */
    ResponseHandler dataCallback = new AllActivityDataCallback(this);

  	public void refresh() {
  		refreshViews();
  	}
  
 

	/**
	 * Parses the response text into a ProgramListResponse. Only when its status is the string "0"
	 * are the programs handed to a ProgramListLoadTask on a new thread, so this method returns
	 * without waiting. Parse failures and any other exception are printed and dropped, and no view
	 * changes.
	 */
	final void handleProgramList(String text) {
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(text).nextValue();
			ProgramListResponse programListResponse = new ProgramListResponse();
			programListResponse = (ProgramListResponse) programListResponse.valueFromDictionary(jsonObject, programListResponse);

			if (programListResponse.getStatus().equals("0")) {
				ArrayList<Program> programs = programListResponse.getPrograms();
				
				Thread thread = new Thread(new ProgramListLoadTask(this, programs));
				thread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}
	
	PopupWindow popupWindow;
	
	private void initPopup() {
		View view = this.getLayoutInflater().inflate(R.layout.popup_program_list, null);
		popupTitleView = (TextView) view.findViewById(R.id.tv_radio_name);
		programListView = (ListView) view.findViewById(R.id.listView);
		emptyView = view.findViewById(R.id.empty);
		
		view.findViewById(R.id.btn_close).setOnClickListener(new AllDialogDismissListener(this));
		
		programAdapter = new AllProgramAdapter(this, this);
		programListView.setAdapter(programAdapter);
		programListView.setOnItemClickListener(new AllItemClickListener(this));
		
		// Width fills the parent and height is two thirds of AppConfig.screenHeight. The integer
		// division runs first, so 1920 gives 1920/3*2 = 1280, while 1000 gives 333*2 = 666.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, AppConfig.screenHeight / 3 * 2);
		// Being focusable and having a background drawable lets the popup take input and be
		// dismissed by a touch outside it or by pressing back.
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
	}

	TextView popupTitleView;
	
	private void findViews() {
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		playLayout = (LinearLayout) findViewById(R.id.layout_play);
		playPauseButton = (ImageButton) findViewById(R.id.btn_play_pause);
		forenoticeButton = (ImageButton) findViewById(R.id.btn_programlist);
		programNameView = (TextView) findViewById(R.id.tv_current_program_name);
		titleView = (TextView) findViewById(R.id.tv_title);
		loadingBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	private void setListeners() {
		playLayout.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		forenoticeButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_play:
			Intent playerIntent = new Intent(this, PlayActivity.class);
			startActivity(playerIntent);
			break;
		case R.id.btn_play_pause:
			// The press is ignored while no radio is set or while busy is true; this class only
			// reads busy.
			if (currentRadio == null || busy)
				return;
			// While playing, a map with the radio and TV names, plus the user's name and sex when
			// someone is logged in, is passed to com.b.a.f.a under radio_play, and then the PAUSE
			// broadcast is sent; otherwise a RESTART broadcast is sent. Nothing here changes
			// isPlaying itself.
			if (isPlaying) {//如果正在播放
				Map<String, String> map = new HashMap<String, String>();//装载一个容器
				map.put("radio", currentRadio.getName());
				map.put("television", currentRadio.getTvName());
					if (AppConfig.currentUser != null) {//如果用户已登录
						map.put("user", AppConfig.currentUser.getName());
						map.put("sex", AppConfig.currentUser.getSex());
					}
				com.b.a.f.a(this, "radio_play", map);
				
				Intent intent = new Intent("com.gartenix.fm.service.PAUSE");//发送暂停广播
				sendBroadcast(intent);
			} else { 
			Intent intent = new Intent("com.gartenix.fm.service.RESTART");//发送重新开始广播
        	sendBroadcast(intent);
      	}
			break;
		case R.id.btn_programlist:
			// The popup opens only once a radio is set, placed at the bottom of the window that
			// holds the button.
			if(currentRadio != null){
				popupWindow.showAtLocation(forenoticeButton, Gravity.BOTTOM, 0, 0);
				Map<String, String> map = new HashMap<String, String>();
				map.put("radio", currentRadio.getName());
				com.b.a.f.a(this, "radio_btn_forenotice", map);
			}
			break;
		default:
			break;
		}
	}
	
	AllProgramAdapter programAdapter;
	ListView programListView;
	boolean busy;
	String lastId;
	Dialog exitDialog = null;
	
	/**
	 * Builds a new dialog on every back press and keeps it in exitDialog, replacing the previous
	 * reference.
	 */
	private void showExitDialog() {
		exitDialog = new AlertDialog.Builder(this).setMessage("\u786e\u8ba4\u9000\u51fa\u5417\uff1f").setTitle("")
				.setPositiveButton("\u540e\u53f0\u64ad\u653e", new AllDialogConfirmListener(this))
				.setNegativeButton("\u9000\u51fa", new StopPlayerDialogListener(this)).create();
		exitDialog.show();
	}
	
	   ResponseHandler statusCallback = new AllActivityStatusCallback(this);
	
	  /**
	   * Builds a FavoritesSubmit request from the session id, the radio id and the open flag, and
	   * posts it through apiClient to dataCallback with the caller's request code. Serialization
	   * or posting errors are printed and swallowed.
	   */
	  public void submitFavorite(String radioId, String open, int requestCode) {
		    try {
		      FavoritesSubmitRequest favoritesSubmitRequest = new FavoritesSubmitRequest();
		      favoritesSubmitRequest.setN("FavoritesSubmit");
		      favoritesSubmitRequest.setS(AppConfig.sessionId);
		      favoritesSubmitRequest.setA("2");
		      favoritesSubmitRequest.setId(radioId);
		      favoritesSubmitRequest.setOpen(open);
		      String json = favoritesSubmitRequest.valueToDictionary(favoritesSubmitRequest);
		      apiClient.postJson(json, dataCallback, requestCode);
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
		  }

		  public void checkProgramDetails(String json) {
		    try {
		      JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
		      ProgramDetailsResponse programDetailsResponse = new ProgramDetailsResponse();
		      programDetailsResponse = (ProgramDetailsResponse) programDetailsResponse.valueFromDictionary(jsonObject, programDetailsResponse);
		      programDetailsResponse.getStatus().equals("0");
		    } catch (JSONException e) {
		      e.printStackTrace();
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
		  }

	  Program currentProgram;
	  /**
	   * Popup list position of the current program; it keeps its previous value when no item
	   * matches.
	   */
	  int selectedIndex;

	  /**
	   * Requests the program list for a radio id: page 1 with up to 100 entries, with the table
	   * fields Ob and Ot set to 1 and 2. It is posted to statusCallback with request code 1, and
	   * errors are printed and swallowed.
	   */
	  public void requestProgramList(String id) {
	    try {
	      ProgramListRequest programListRequest = new ProgramListRequest();
	      programListRequest.setN("ProgramList");
	      programListRequest.setS(AppConfig.sessionId);
	      programListRequest.setA("1");
	      programListRequest.setId(id);

	      Table table = new Table();
	      table.setPa("1");
	      table.setLi("100");
	      table.setOb("1");
	      table.setOt("2");
	      programListRequest.setTa(table);
	      String json = programListRequest.valueToDictionary(programListRequest);
	      apiClient.postJson(json, statusCallback, 1);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  @SuppressLint("HandlerLeak")
	  Handler programHandler = new AllProgramHandler(this);

	  /**
	   * Posts a ProgramDetails request for the id to dataCallback with request code 2; errors are
	   * printed and swallowed.
	   */
	  public void requestProgramDetails(String id) {
	    try {
	      ProgramDetailsRequest programDetailsRequest = new ProgramDetailsRequest();
	      programDetailsRequest.setN("ProgramDetails");
	      programDetailsRequest.setS(AppConfig.sessionId);
	      programDetailsRequest.setA("1");
	      programDetailsRequest.setId(id);
	      String json = programDetailsRequest.valueToDictionary(programDetailsRequest);
	      apiClient.postJson(json, dataCallback, 2);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  /**
	   * On status "0", stores the returned program, shows its name, refreshes the popup adapter
	   * and then scans every item for a matching id. The refresh comes first so the scan runs over
	   * the adapter's current items. If several items match, the last one wins; if none does,
	   * selectedIndex keeps its old value. The list then scrolls to that index. Items are cast to
	   * SelectedProgram, so the adapter must hold only that type.
	   */
	  final void handleProgramDetails(String text) {
	    try {
	      JSONObject jsonObject = (JSONObject) new JSONTokener(text).nextValue();
	      ProgramDetailsResponse programDetailsResponse = new ProgramDetailsResponse();
	      programDetailsResponse = (ProgramDetailsResponse) programDetailsResponse.valueFromDictionary(jsonObject, programDetailsResponse);
	      if (programDetailsResponse.getStatus().equals("0")) {
	        currentProgram = programDetailsResponse.getProgram();
	        programNameView.setText(currentProgram.getName());
	        programAdapter.refresh();
	        
	        for(int i=0; i<programAdapter.getCount(); i++){
	        	SelectedProgram item = (SelectedProgram) programAdapter.getItem(i);
	        	if(item.getId().equals(currentProgram.getId())){
	        		selectedIndex = i;
	        	}
	        }
	        programListView.setSelection(selectedIndex);
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
}
