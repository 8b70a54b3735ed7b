/*
 * Lists the radios of one region in a pull-to-refresh list and starts playback when one is tapped.
 * The page number and region id are static, so setRegion, both pull handlers and requestRadios
 * share them, and other code can reach the live screen through getInstance once onCreate has set
 * it. requestRadios posts ten rows per page with code 1; parseRadioList then clears old rows if
 * refreshing is set, records totalCount and hands the rows to a ProvinceDetailSaver thread, while
 * failures start a ProvinceDetailLoader thread. Both back actions send a jump broadcast with index
 * 2 instead of closing the activity.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.ResponseHandler;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.service.PlayerService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ProvinceDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Shared by every instance. Pull-down and setRegion reset it to 1, and pull-up increments it
	 * before requesting.
	 */
	private static int page = 1;
	private static ProvinceDetailActivity instance;
	/**
	 * Sent in the Where clause of every radio request and copied into AppConfig.currentRegionId
	 * when a radio starts playing.
	 */
	public static String regionId;
	ProvinceDetailAdapter adapter;
	PullToRefreshListView refreshListView;
	int totalCount;
	ArrayList<Radio> radios;
	SimpleDateFormat dateFormat;
	private ListView listView;
	private TextView emptyView;
	ProgressBar progressBar;
	/**
	 * Set by pull-down and setRegion so that the next successful reply clears the rows shown so
	 * far.
	 */
	boolean refreshing;
	LikeDatabaseHelper likeDb;
	/**
	 * Used to post ProvinceDetailRefreshTask when no further page exists.
	 */
	private Handler mainHandler = new Handler();
	ResponseHandler callback = new ProvinceDetailCallback(this);
	@SuppressLint("HandlerLeak")
	Handler responseHandler = new ProvinceDetailHandler(this);



	/**
	 * The rows are cleared on this thread before the saver thread starts, so a refresh never
	 * appends to stale rows. A total of 0 attaches emptyView to the list. Only the catch branch
	 * calls onRefreshComplete here.
	 */
	final void parseRadioList(String result) {
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(result)
					.nextValue();
			RadioListResponse radioListResponse = new RadioListResponse();
			radioListResponse = (RadioListResponse) radioListResponse.valueFromDictionary(
					jsonObject, radioListResponse);
			if (radioListResponse.getStatus().equals("0")) {
				totalCount = Integer.parseInt(radioListResponse.getTotal());
				if (refreshing) {
					radios.clear();
				}
				if (totalCount == 0) {
					listView.setEmptyView(emptyView);
				}
				ArrayList<Radio> list = radioListResponse.getRadios();
				new Thread(new ProvinceDetailSaver(this, list)).start();
			} else {
				loadCachedRadios();
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadCachedRadios();
			refreshListView.onRefreshComplete();
		}
	}

	public static ProvinceDetailActivity getInstance() {
		return instance;
	}

	final void loadCachedRadios() {
		new Thread(new ProvinceDetailLoader(this)).start();
	}

	/**
	 * The page parameter shadows the static field. The limit of 10 must match the page * 10 test
	 * in onPullUpToRefresh, or the paging check goes wrong.
	 */
	public void requestRadios(int page) {
		try {
			RadioListRequest radioListRequest = new RadioListRequest();
			radioListRequest.setN("RadioList");
			radioListRequest.setS(AppConfig.sessionId);
			radioListRequest.setA("1");
			Table table = new Table();
			table.setLi(String.valueOf(10));
			table.setPa(String.valueOf(page));
			table.setOb("1");
			Where where = new Where();
			where.setRegionId(regionId);
			table.setW(where);
			radioListRequest.setTa(table);
			String jsonString = radioListRequest.valueToDictionary(radioListRequest);
			apiClient.postJson(jsonString, callback, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		refreshing = true;
		requestRadios(page);
	}

	/**
	 * The caller supplies type as the request code, which decides how the reply is routed through
	 * the shared callback.
	 */
	public void submitFavorite(String id, String open, int type) {
		try {
			FavoritesSubmitRequest favoritesSubmitRequest = new FavoritesSubmitRequest();
			favoritesSubmitRequest.setN("FavoritesSubmit");
			favoritesSubmitRequest.setS(AppConfig.sessionId);
			favoritesSubmitRequest.setA("1");
			favoritesSubmitRequest.setId(id);
			favoritesSubmitRequest.setOpen(open);
			String jsonString = favoritesSubmitRequest
					.valueToDictionary(favoritesSubmitRequest);
			apiClient.postJson(jsonString, callback,
					type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// More pages exist while the total exceeds the rows already asked for. For example, with
		// 25 total and page 2, 25 > 20, so page 3 is requested; with page 3, 25 > 30 fails and the
		// toast is shown.
		if (totalCount > page * 10) {
			requestRadios(++page);
		} else {
			Toast.makeText(this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
			mainHandler.post(new ProvinceDetailRefreshTask(this));
		}
	}

	/**
	 * Needs onCreate to have run, because radios and adapter must already exist. The old rows are
	 * cleared and the adapter refreshed before the new request, so the previous region disappears
	 * at once. The request then starts again from page 1.
	 */
	public void setRegion(String regionId) {
		radios.clear();
		adapter.refresh();
		refreshing = true;
		ProvinceDetailActivity.regionId = regionId;
		page = 1;
		requestRadios(page);
	}

	/**
	 * The server's D text is shown as a long toast whatever the status turns out to be.
	 */
	public void parseFavoriteResponse(String result) {
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(result)
					.nextValue();
			FavoritesSubmitResponse response = new FavoritesSubmitResponse();
			response = (FavoritesSubmitResponse) response.valueFromDictionary(
					jsonObject, response);
			response.getStatus().equals("0");
			Toast.makeText(this, response.getD(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * super is not called, so the activity stays open; the broadcast with index 2 handles
	 * navigation.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(AppConfig.keyJumpReceiver);
		intent.putExtra("index", 2);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left_btn:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program);
		instance = this;
		TextView headTitleTv = (TextView) findViewById(R.id.head_title_tv);
		headTitleTv.setText("省市台详细");
		findViewById(R.id.reservation_btn).setVisibility(View.GONE);
		findViewById(R.id.head_left_btn).setOnClickListener(this);
		refreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		emptyView = (TextView) findViewById(R.id.tv_loading_empty);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		radios = new ArrayList<Radio>();
		adapter = new ProvinceDetailAdapter(this, radios);
		listView.setAdapter(adapter);
		likeDb = new LikeDatabaseHelper(this);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one from radios, so position 1 maps to radios.get(0).
		Radio radio = radios.get(position - 1);
		String currentLink = "";
		if (AllActivity.currentRadio != null
				&& AllActivity.currentRadio.getMmsLink() != null) {
			currentLink = AllActivity.currentRadio.getMmsLink();
		}
		// currentLink stays empty when nothing is playing, so any tapped radio starts playback.
		// Tapping the link that is already loaded toggles between pause and restart instead.
		if (!currentLink.equals(radio.getMmsLink())) {
			// The running player service is stopped before the new play intent starts it with the
			// chosen radio.
			stopService(new Intent(this, PlayerService.class));
			// 播放统计
			Map<String, String> values = new HashMap<String, String>();
			values.put("radio", radio.getName());
			values.put("television", radio.getTvName());
			if (AppConfig.currentUser != null) {
				values.put("user", AppConfig.currentUser.getName());
				values.put("sex", AppConfig.currentUser.getSex());
			}
			com.stats.agent.EventAgent.onEvent(
					this, "radio_play", values);
			// 播放节目
			Intent intent = new Intent(this, PlayerService.class);
			intent.putExtra("radio", radio);
			intent.putExtra("type", "play");
			startService(intent);
			// Records the radio id together with the current time, formatted as yyyy-MM-dd
			// HH:mm:ss.
			likeDb.addLately(radio.getId(), dateFormat.format(new Date()));
			// Stores where the playlist came from: source 1, the region, and the radio's index in
			// radios.
			AppConfig.playlistSource = 1;
			AppConfig.currentRegionId = regionId;
			AppConfig.playIndex = position - 1;
			Intent broadcast = new Intent(AppConfig.keyUpdateReceiver);
			broadcast.putExtra("type", 11);
			sendBroadcast(broadcast);
		} else {
			if (AllActivity.isPlaying) {
				Intent intent = new Intent("com.gartenix.fm.service.PAUSE");
				sendBroadcast(intent);
			} else {
				Intent intent = new Intent("com.gartenix.fm.service.RESTART");
				sendBroadcast(intent);
			}
		}
		// PlayActivity opens in both branches, whether a new radio started or playback was
		// toggled.
		Intent intent = new Intent(this, PlayActivity.class);
		startActivity(intent);
	}
}
