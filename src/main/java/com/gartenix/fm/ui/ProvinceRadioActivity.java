/*
 * Shows the province category list and caches it under a server timestamp. onCreate posts a
 * CategoryList request carrying the stored "ProvinceCacheTime" value, or "0" when none is stored,
 * while a pull-down always sends "0". Replies come back through the ProvinceRadioCallback with
 * code 2 and are read by parseCategoryList. New rows go to a ProvinceRadioSaver thread, and stored
 * rows are reloaded by a ProvinceRadioLoader thread. A tapped row and both back actions leave by
 * broadcasting to the jump receiver.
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

import com.gartenix.aafoundation.model.Category;
import com.gartenix.aafoundation.packet.CategoryListRequest;
import com.gartenix.aafoundation.packet.CategoryListResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;
import com.gartenix.fm.util.ResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ProvinceRadioActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Last stored timestamp, read fresh on each load and replaced by "0" when empty.
	 */
	private String cacheTime;
	ProgressBar progressBar;
	ProvinceRadioAdapter adapter;
	PullToRefreshListView refreshListView;
	private ListView listView;
	ResponseHandler callback = new ProvinceRadioCallback(this);
	@SuppressLint("HandlerLeak")
	Handler handler = new ProvinceRadioHandler(this);


	/**
	 * A status of "0" with a non-empty list saves both the new timestamp and the data. An empty
	 * list leaves the cache as it is and shows it, as do status "1020" and parse errors; any other
	 * status shows the server text. The pull indicator is always closed at the end.
	 */
	void parseCategoryList(String result) {
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(result)
					.nextValue();
			CategoryListResponse categoryListResponse = new CategoryListResponse();
			categoryListResponse = (CategoryListResponse) categoryListResponse.valueFromDictionary(
					jsonObject, categoryListResponse);
			if (categoryListResponse.getStatus().equals("0")) {
				ArrayList<Category> categorys = categoryListResponse
						.getCategorys();
				if (categorys.size() > 0) {
					// The timestamp is written before the saver thread starts, so the stored time
					// can already be new while the data is still being saved.
					CommonUtils.putCacheString(this, "ProvinceCacheTime",
							categoryListResponse.getT());
					new Thread(new ProvinceRadioSaver(this, categorys)).start();
				} else {
					loadCachedCategories();
				}
			} else if (categoryListResponse.getStatus().equals("1020")) {
				loadCachedCategories();
			} else {
				Toast.makeText(this, categoryListResponse.getD(),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadCachedCategories();
		}
		refreshListView.onRefreshComplete();
	}

	@SuppressLint("SimpleDateFormat")
	private void loadCategories(boolean force) {
		cacheTime = CommonUtils.getCacheString(this, "ProvinceCacheTime");
		if (CommonUtils.isEmpty(cacheTime)) {
			cacheTime = "0";
		}
		try {
			CategoryListRequest categoryListRequest = new CategoryListRequest();
			categoryListRequest.setN("CategoryList");
			categoryListRequest.setS(AppConfig.sessionId);
			categoryListRequest.setA("3");
			if (force) {
				categoryListRequest.setT("0");
			} else {
				categoryListRequest.setT(cacheTime);
			}
			String jsonString = categoryListRequest
					.valueToDictionary(categoryListRequest);
			apiClient.postJson(jsonString, callback, 2);
		} catch (Exception e) {
			e.printStackTrace();
			loadCachedCategories();
		}
	}

	final void loadCachedCategories() {
		new Thread(new ProvinceRadioLoader(this)).start();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadCategories(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	/**
	 * super is not called, so the activity stays open; the broadcast asks for index 0.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(AppConfig.keyJumpReceiver);
		intent.putExtra("index", 0);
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program);
		refreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		TextView headTitleTv = (TextView) findViewById(R.id.head_title_tv);
		headTitleTv.setText("省市台");
		findViewById(R.id.reservation_btn).setVisibility(View.GONE);
		findViewById(R.id.head_left_btn).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		adapter = new ProvinceRadioAdapter(this, this);
		listView.setAdapter(adapter);
		loadCategories(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one from the adapter. The category id is sent as regionId
		// together with index 3 in the jump broadcast.
		Category category = (Category) adapter.getItem(position - 1);
		Intent intent = new Intent();
		intent.setAction(AppConfig.keyJumpReceiver);
		intent.putExtra("index", 3);
		intent.putExtra("regionId", category.getId());
		sendBroadcast(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		listView.setOnItemClickListener(this);
	}
}
