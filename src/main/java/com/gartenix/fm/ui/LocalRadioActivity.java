/*
 * Shows a paged, pull-to-refresh list of radios for one region and plays or toggles one on tap.
 * channelType, set to 1 when the "type" extra is "国家台", selects a fixed region id; otherwise the
 * current city is used. requestRadioPage posts a RadioList request for ten radios per page.
 * parseRadioList records totalCount and passes the page to a LocalRadioParseTask thread, and
 * failures fall back to loadLocalRadios. Pull-down goes back to page 1 and sets refreshing;
 * pull-up moves to the next page while totalCount allows.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.aafoundation.model.Table;
import com.gartenix.aafoundation.model.Where;
import com.gartenix.aafoundation.packet.FavoritesSubmitRequest;
import com.gartenix.aafoundation.packet.FavoritesSubmitResponse;
import com.gartenix.aafoundation.packet.RadioListRequest;
import com.gartenix.aafoundation.packet.RadioListResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;
import com.gartenix.fm.util.ResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LocalRadioActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {

	PullToRefreshListView refreshListView;
	ListView listView;
	private final int firstPage = 1;
	private int pageIndex = firstPage;
	/**
	 * Taken from the last good reply; pull-up compares it with pageIndex times 10 to decide
	 * whether more pages exist.
	 */
	private int totalCount;
	/**
	 * Created in onCreate and given to the adapter, so clearing it here changes what the adapter
	 * holds; onItemClick also reads it directly.
	 */
	ArrayList radios;
	SimpleDateFormat dateFormat;
	LocalRadioAdapter adapter;
	private LocalRadioReceiver playerReceiver;
	boolean playing;
	int channelType;
	Radio currentRadio;
	/**
	 * Set by a pull-down; while true, parseRadioList clears radios before the new page is
	 * processed.
	 */
	boolean refreshing;
	ProgressBar progressBar;

	private Handler mainHandler = new Handler();
	
	@SuppressLint("HandlerLeak")
	Handler responseHandler = new LocalRadioHandler(this);

	ResponseHandler requestCallback = new LocalRadioCallback(this);
	private TextView emptyView;
	
	/**
	 * Any status other than "0" and any exception fall back to loadLocalRadios; only the exception
	 * path also ends the refresh animation. A non-numeric total throws NumberFormatException here
	 * and takes that path. The page goes to a new thread built with this activity instead of being
	 * added on this thread.
	 */
	final void parseRadioList(String message) {
		try {
			JSONTokener jsonTokener = new JSONTokener(message);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			RadioListResponse response = new RadioListResponse();
			response = (RadioListResponse) response.valueFromDictionary(jsonObject, response);
			if (response.getStatus().equals("0")) {
				totalCount = Integer.parseInt(response.getTotal());
				ArrayList pageRadios = response.getRadios();
				// The empty view is attached only when the server reports zero radios.
				if (totalCount == 0) listView.setEmptyView(emptyView);
				if (refreshing) {
					radios.clear();
				}
				new Thread(new LocalRadioParseTask(this, pageRadios)).start();
			} else {
				loadLocalRadios();
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadLocalRadios();
			refreshListView.onRefreshComplete();
		}
	}

	/**
	 * Does nothing while radios is null, before onCreate creates it; otherwise it clears the list
	 * on the calling thread and loads in a new thread.
	 */
	final void loadLocalRadios() {
		if (radios != null) {
			radios.clear();
			Thread thread = new Thread(new LocalRadioLoader(this));
			thread.start();
		}
	}

	// 加载和获取电台列表
	public void requestRadioPage(int page) {
		// For channelType 1 the region is fixed; otherwise the current city is used. When no city
		// is known, a toast is shown and the request still goes out with no region filter. Any
		// exception while building or posting falls back to loadLocalRadios.
		try{
			RadioListRequest radioListRequest = new RadioListRequest();
			radioListRequest.setN("RadioList");
			radioListRequest.setS(AppConfig.sessionId);
			radioListRequest.setA("1");
			Table table = new Table();
			// This page size has to stay equal to the 10 used in onPullUpToRefresh, or paging will
			// skip or repeat pages.
			table.setLi(String.valueOf(10));
			table.setPa(String.valueOf(page));
			table.setOb("1");
			if (channelType == 1) {
				Where where = new Where();
				where.setRegionId("910000");
				table.setW(where);
			} else {
				if (!CommonUtils.isEmpty(AppConfig.currentCity)) {
					Where where = new Where();
					where.setRegionId(AppConfig.currentCity);
					table.setW(where);
				} else {
					Toast.makeText(this, "抱歉，没有定位到您的位置！", Toast.LENGTH_LONG).show();
				}
			}
			radioListRequest.setTa(table);
			String json = radioListRequest.valueToDictionary(radioListRequest);
			apiClient.postJson(json, requestCallback, 1);
		} catch (Exception e) {
			e.printStackTrace();
			loadLocalRadios();
		}
	}

	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		// Resets paging, so a later pull-up continues from page 2.
		pageIndex = firstPage;
		refreshing = true;
		requestRadioPage(pageIndex);
	}
	
	public void submitFavorite(String id,String open,int requestCode) {
		try{
			FavoritesSubmitRequest favoritesSubmitRequest = new FavoritesSubmitRequest();
			favoritesSubmitRequest.setN("FavoritesSubmit");
			favoritesSubmitRequest.setS(AppConfig.sessionId);
			favoritesSubmitRequest.setA("1");
			favoritesSubmitRequest.setId(id);
			favoritesSubmitRequest.setOpen(open);
			String json = favoritesSubmitRequest.valueToDictionary(favoritesSubmitRequest);
			apiClient.postJson(json, requestCallback, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		// For example, totalCount 25 at pageIndex 2 gives 25 > 20, so page 3 is requested; at
		// pageIndex 3, 25 > 30 fails and the toast shows.
		if (totalCount > pageIndex * 10) {
			pageIndex++;
			requestRadioPage(pageIndex);
		} else {
			Toast.makeText(this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
			// Posted rather than run directly, so the refresher runs after this callback returns.
			mainHandler.post(new LocalRadioRefresher(this));
		}
	}
	
	public void parseFavoriteResponse(String content) {
		try {
			JSONTokener jsonTokener = new JSONTokener(content);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			FavoritesSubmitResponse response = new FavoritesSubmitResponse();
			response = (FavoritesSubmitResponse) response.valueFromDictionary(jsonObject, response);
			if (response.getStatus().equals("0")) {
			}
			Toast.makeText(this,response.getD(),Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not call super, so back does not finish this activity; it broadcasts a jump with index
	 * 0 instead, and the back icon routes through here too.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(AppConfig.keyJumpReceiver);
		intent.putExtra("index", 0);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageview_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_radio);
		
		((TextView) findViewById(R.id.textview_title)).setText("本地台");
		if (getIntent().hasExtra("type") && getIntent().getStringExtra("type").equals("国家台")) {
			channelType = 1;
			((TextView) findViewById(R.id.textview_title)).setText("国家台");
		}
		
		findViewById(R.id.textview_search).setVisibility(View.GONE);
		
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		refreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		emptyView = (TextView) findViewById(R.id.textview_popular);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// radios has to exist before requestRadioPage runs, because its fallback clears it.
		radios = new ArrayList();
		adapter = new LocalRadioAdapter(this, radios);
		listView.setAdapter(adapter);

		requestRadioPage(pageIndex);

		playerReceiver = new LocalRadioReceiver(this);
		registerReceiver(playerReceiver, new IntentFilter(AppConfig.keyPlayingReceiver));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playerReceiver != null) unregisterReceiver(playerReceiver);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) { //点击列表触发
		// The row position is one more than the index in radios, so position 1 reads radios[0];
		// playIndex stores the same reduced index.
		Radio radio = (Radio) radios.get(position - 1);
		String currentUrl = "";
		if (currentRadio != null && currentRadio.getMmsLink() != null) currentUrl = currentRadio.getMmsLink();
		if (!currentUrl.equals(radio.getMmsLink())) {
			stopService(new Intent(this, PlayerService.class));
			Map<String, String> map = new HashMap<String, String>();
			map.put("radio", radio.getName());
			map.put("television", radio.getTvName());
			if (AppConfig.currentUser != null) {
				map.put("user", AppConfig.currentUser.getName());
				map.put("sex", AppConfig.currentUser.getSex());
			}
			com.b.a.f.a(this, "radio_play",map);	

			Intent i = new Intent(this, PlayerService.class);
			i.putExtra("radio", radio);
			i.putExtra("type", "play");
			startService(i);
			
			// Each newly started radio is also written through addLately with the current time in
			// dateFormat's pattern, and the helper is closed at once.
			LikeDatabaseHelper helper = new LikeDatabaseHelper(getApplicationContext());
			helper.addLately(radio.getId(),dateFormat.format(new Date()));
			helper.close();

			AppConfig.playlistSource = 1;
			// Stores the same region id the request used for this channelType.
			if (channelType == 1) AppConfig.currentRegionId = "910000";//国家
			else AppConfig.currentRegionId = AppConfig.currentCity;//地方
			AppConfig.playIndex = position - 1;
			Intent intent = new Intent(AppConfig.keyUpdateReceiver);
			intent.putExtra("type", 11);
			sendBroadcast(intent);
		} else {
			if (playing) {
				Intent intent = new Intent("com.gartenix.fm.service.PAUSE");
				sendBroadcast(intent);
			}else {
				Intent intent = new Intent("com.gartenix.fm.service.RESTART");
				sendBroadcast(intent);
			}
		}
		startActivity(new Intent(this, PlayActivity.class));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		findViewById(R.id.imageview_back).setOnClickListener(this);
	}
	
}
