/*
 * Lists genre categories from the server and opens a detail screen for the one tapped. onCreate
 * sets up the list, adapter and back button, then loadGenres posts a CategoryList request tagged
 * 2, with a timestamp taken from cache or else from the current time. handleListResponse parses a
 * reply and, on status "0", replaces the adapter's contents. Back is overridden to broadcast a
 * jump to index 0 instead of finishing.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Category;
import com.gartenix.aafoundation.packet.CategoryListRequest;
import com.gartenix.aafoundation.packet.CategoryListResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;
import com.gartenix.fm.util.ResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GenresActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	ProgressDialog progressDialog;
	private GenreAdapter genreAdapter;
	ResponseHandler callback;
	/**
	 * A timestamp in "yyyy-MM-dd HH:mm:ss" form that is sent as the latest-timestamp field.
	 */
	private String cacheTime;

	public GenresActivity() {
		callback = new GenresCallback(this);
	}

	final void handleListResponse(String json) {
		try {
			JSONObject object = (JSONObject) new JSONTokener(json).nextValue();
			CategoryListResponse response = new CategoryListResponse();
			response = response.valueFromDictionary(object, response);
			// Any status other than "0" leaves the current list on screen.
			if (response.getStatus().equals("0")) {
				response.getCategorys();
				// Clearing before addAll replaces the list rather than appending; refresh then
				// redraws it.
				genreAdapter.clear();
				genreAdapter.addAll(response.getCategorys());
				genreAdapter.refresh();
			}
		} catch (JSONException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void loadGenres() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A cached value under "GenresCacheTime" is sent as-is; the current time is used only when
		// the cached value is empty.
		cacheTime = CommonUtils.getCacheString(this, "GenresCacheTime");
		if (CommonUtils.isEmpty(cacheTime)) {
			cacheTime = sdf.format(new Date());
		}
		try {
			CategoryListRequest request = new CategoryListRequest();
			request.setN("CategoryList");
			request.setS(AppConfig.sessionId);
			request.setA("2");
			request.setTimestampLatest(cacheTime);
			String json = request.valueToDictionary(request);
			apiClient.postJson(json, callback, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// This does not finish the activity; it broadcasts the AppConfig.keyJumpReceiver action
		// with index 0, and the receiver decides where to go.
		Intent intent = new Intent(AppConfig.keyJumpReceiver);
		intent.putExtra("index", 0);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onBackPressed();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_genres);
		listView = (ListView) findViewById(R.id.lv_genres);
		((TextView) findViewById(R.id.title_text)).setText("流派");
		findViewById(R.id.ib_save).setVisibility(View.GONE);
		findViewById(R.id.ib_back).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		genreAdapter = new GenreAdapter(this, this);
		listView.setAdapter(genreAdapter);
		listView.setOnItemClickListener(this);
		// The request is sent after the adapter is attached, so a reply always has an adapter to
		// fill.
		loadGenres();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(GenresActivity.this, GenresDetailActivity.class);
		// The tapped item is cast to Category, and its id is passed under "id" to
		// GenresDetailActivity.
		intent.putExtra("id", ((Category) genreAdapter.getItem(position)).getId());
		startActivity(intent);

	}

}
