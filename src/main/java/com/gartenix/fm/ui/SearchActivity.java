/*
 * Search screen that shows Radio results in a ListView through SearchResultAdapter, with an
 * empty-state view when nothing matches. Typing in the keyword box is handled by
 * SearchTextWatcher. A PlayStateReceiver is registered for AppConfig.keyPlayingReceiver in
 * onCreate and unregistered in onDestroy. Tapping a result either starts that station in
 * PlayerService or, when it is the station already loaded, toggles between pause and resume; every
 * tap then opens PlayActivity.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.R;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

// 搜索界面
public class SearchActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	EditText keywordEdit;
	private SimpleDateFormat timeFormat;
	CacheDbHelper dbManager;
	private TextView emptyView;
	/**
	 * isPlaying and currentRadio are read in onItemClick but never assigned by this class's own
	 * methods. They are package-visible.
	 */
	boolean isPlaying;
	private ListView resultList;
	private Button clearButton;
	SearchResultAdapter resultAdapter;
	private PlayStateReceiver playerReceiver;
	Radio currentRadio;
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		resultList = (ListView) findViewById(R.id.listview);
		((TextView) findViewById(R.id.main_title)).setText("搜索");
		findViewById(R.id.mainbar_right).setVisibility(View.GONE);
		findViewById(R.id.mainbar_left).setOnClickListener(this);
		keywordEdit = (EditText) findViewById(R.id.keyword_editText);
		clearButton = (Button) findViewById(R.id.clear_button);
		clearButton.setOnClickListener(this);
		resultAdapter = new SearchResultAdapter(this,this);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);
		// Format for the timestamp stored with each play-history entry.
		timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dbManager = CacheDbHelper.getInstance(SearchActivity.this);
		// 没有结果时的显示
		emptyView = (TextView) findViewById(R.id.emptyView);
		resultList.setEmptyView(emptyView);
		playerReceiver = new PlayStateReceiver(this);
		registerReceiver(playerReceiver, new IntentFilter(AppConfig.keyPlayingReceiver));
		keywordEdit.addTextChangedListener(new SearchTextWatcher(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playerReceiver != null) {
			unregisterReceiver(playerReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_button:
			keywordEdit.setText("");
			break;
		case R.id.mainbar_left:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Radio radio = (Radio) parent.getAdapter().getItem(position);
		// Stays empty when no current station is known, so any tapped station with a link is
		// treated as a new one.
		String playingLink = "";
		if (currentRadio != null) {
			if (currentRadio.getMmsLink() != null) {
				playingLink = currentRadio.getMmsLink();
			}
		}
		if (!playingLink.equals(radio.getMmsLink())) {
			// The running service is stopped first, so the new radio starts in a fresh service.
			stopService(new Intent(this,PlayerService.class));
			Intent intent = new Intent(this, PlayerService.class);
			intent.putExtra("radio", radio);
			intent.putExtra("type", "play");
			startService(intent);
			// 播放历史
			new LikeDatabaseHelper(SearchActivity.this).addLately(radio.getId(), timeFormat.format(new Date()));
			Intent intent2 = new Intent(AppConfig.keyUpdateReceiver);
			// Type 11 is sent on the update broadcast after the history row is added.
			intent2.putExtra("type", 11);
			sendBroadcast(intent2);
		} else {
			// For the same station, isPlaying chooses between the PAUSE and RESTART broadcasts.
			if (isPlaying) {
				sendBroadcast(new Intent("com.gartenix.fm.service.PAUSE"));
			} else {
				sendBroadcast(new Intent("com.gartenix.fm.service.RESTART"));
			}
		}
		startActivity(new Intent(SearchActivity.this, PlayActivity.class));
	}
}
