/*
 * Shows the radios of one genre, whose id arrives as the "id" intent extra, and starts or toggles
 * playback when a row is tapped. onCreate builds the list and, for a non-empty id, posts one
 * RadioList request through apiClient with requestCallback; parseRadioList takes the reply text
 * and refills the adapter. submitFavorite and parseFavoriteResponse form a second request and
 * reply pair over the same callback. onItemClick compares the tap against the currentRadio and
 * playing fields, which have package access, and the receiver registered in onCreate is built with
 * this activity.
 */
package com.gartenix.fm.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;
import com.gartenix.fm.util.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GenresDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Filled only by parseRadioList, which clears it first, so each successful reply replaces the
	 * whole list.
	 */
	private GenresDetailAdapter adapter;	
	private ListView listView;	
	/**
	 * Filters the request by type and is stored as AppConfig.currentTitle when a new radio starts.
	 */
	private String genreId;
	ProgressDialog progressDialog;
	private GenresDetailReceiver playerReceiver;
	/**
	 * A null value leaves the compared link empty, so tapping any radio with a non-empty link
	 * starts it.
	 */
	Radio currentRadio;
	boolean playing;
	
	/**
	 * Empties the adapter and adds one row per returned radio only when status is "0", then
	 * refreshes once after the loop; any other status leaves the shown rows. A reply that is not a
	 * JSON object fails the cast and reaches the generic catch, as does a null status.
	 */
	final void parseRadioList(String result) {
		/* 对json数据进行解析 */
		try {
			JSONTokener jsonTokener = new JSONTokener(result);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			RadioListResponse response = new RadioListResponse();
			RadioListResponse parsedResponse = (RadioListResponse) response.valueFromDictionary(jsonObject, response);
			if (parsedResponse.getStatus().equals("0")) {
				adapter.clear();
				ArrayList<Radio> radios = parsedResponse.getRadios();
				for (int i = 0; i < radios.size(); i++) {
					Radio r = radios.get(i);
					// Only these eight fields are copied into the row model; anything else sent
					// for a radio is not kept.
					SelectedRadio selectedRadio = new SelectedRadio();
					selectedRadio.setChannel(r.getChannel());
					selectedRadio.setCommentCount(r.getCommentCount());
					selectedRadio.setId(r.getId());
					selectedRadio.setMmsLink(r.getMmsLink());
					selectedRadio.setName(r.getName());
					selectedRadio.setPraiseCount(r.getPraiseCount());
					selectedRadio.setDescription(r.getDescription());
					selectedRadio.setFavoriteCount(r.getFavoriteCount());
					adapter.add(selectedRadio);
				}
				adapter.refresh();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ResponseHandler requestCallback = new GenresDetailCallback(this);

	/**
	 * The request code is passed as the request tag, so the callback can tell this reply apart from
	 * the list load, which uses tag 1.
	 */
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
	
	/**
	 * Shows the server's D text as a long toast whatever the status, so success and failure
	 * messages look the same; only a parse failure shows nothing.
	 */
	public void parseFavoriteResponse(String str) {
		try {
			JSONTokener jsonTokener = new JSONTokener(str);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			FavoritesSubmitResponse response = new FavoritesSubmitResponse();
			FavoritesSubmitResponse parsedResponse = (FavoritesSubmitResponse) response.valueFromDictionary(jsonObject, response);
			if (parsedResponse.getStatus().equals("0")) {
			}
			Toast.makeText(GenresDetailActivity.this,parsedResponse.getD(),Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks only for page 1 with a limit of 100 and order "1", filtered by type set to the genre
	 * id, so a genre with more than 100 radios shows the first 100.
	 */
	public void loadRadioList(){
		try{
			progressDialog.setMessage("正在加载......");
			RadioListRequest radioListRequest = new RadioListRequest();
			radioListRequest.setN("RadioList");
			radioListRequest.setS(AppConfig.sessionId);
			radioListRequest.setA("1");
			Table table = new Table();
			table.setLi("100");
			table.setPa("1");
			table.setOb("1");
			Where where = new Where();
			where.setType(genreId);//【流派】
			table.setW(where);
			radioListRequest.setTa(table);
			String json = radioListRequest.valueToDictionary(radioListRequest);
			apiClient.postJson(json, requestCallback, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		listView = (ListView) findViewById(R.id.listview_list);
		((TextView) findViewById(R.id.textview_title)).setText("流派详细");
		findViewById(R.id.textview_search).setVisibility(View.GONE);
		findViewById(R.id.imageview_back).setOnClickListener(this);
		// When this is null or empty, no request is sent and the list stays empty.
		genreId = getIntent().getStringExtra("id");//【流派】
		progressDialog = new ProgressDialog(this);
		adapter = new GenresDetailAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		if (!CommonUtils.isEmpty(genreId)) {//【流派】
			loadRadioList();
		}
		playerReceiver = new GenresDetailReceiver(this);
		registerReceiver(playerReceiver, new IntentFilter(AppConfig.keyPlayingReceiver));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playerReceiver != null)
			unregisterReceiver(playerReceiver);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //点击流派列表触发
		Radio radio = (Radio) parent.getAdapter().getItem(position);
		String currentUrl = "";
		if (currentRadio != null && currentRadio.getMmsLink() != null) currentUrl = currentRadio.getMmsLink();
		// A radio without a link counts as another radio; the service plays none without one.
		if (!currentUrl.equals(radio.getMmsLink())) {
			// Tapping the same radio again takes the else branch instead, so this stop and start
			// happen only when the link changes.
			stopService(new Intent(this, PlayerService.class));
			Intent i = new Intent(this, PlayerService.class);
			i.putExtra("radio", radio);
			i.putExtra("type", "play");
			startService(i);

			// Records the genre and row the playback came from; tapping the third row stores
			// playIndex 2.
			AppConfig.currentTitle = genreId;
			AppConfig.playIndex = position;
		}else {
			// The playing flag decides which broadcast to send. Its value is expected to come from
			// the player receiver.
			if (playing) sendBroadcast(new Intent("com.gartenix.fm.service.PAUSE"));
			else sendBroadcast(new Intent("com.gartenix.fm.service.RESTART"));
		}
	}
}
