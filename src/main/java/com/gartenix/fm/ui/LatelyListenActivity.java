/*
 * Lists recently played radios and plays or toggles one on tap. loadHistory empties the adapter
 * and starts a thread running a LatelyListenLoader built with this activity, while the progress
 * bar is shown. A tap on a different link starts PlayerService with that radio; a tap on the
 * current one broadcasts pause or resume. Either way, PlayActivity opens afterwards.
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

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.R;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.util.AppConfig;

public class LatelyListenActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	LatelyListenAdapter adapter;
	private LatelyListenReceiver playerReceiver;
	private ListView listView;
	ProgressBar progressBar;
	Radio currentRadio;
	boolean playing;
	/**
	 * Opened in onCreate before the first load starts.
	 */
	LikeDatabaseHelper historyDatabase;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new LatelyListenHandler(this);
	
	/**
	 * Clears before the thread starts, so rows from an earlier load are gone while the new load is
	 * running.
	 */
	private void loadHistory() {
		adapter.clear();
		Thread thread = new Thread(new LatelyListenLoader(this));
		thread.start();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		listView = (ListView) findViewById(R.id.listview_list);
		((TextView) findViewById(R.id.textview_title)).setText("最近收听");
		findViewById(R.id.textview_search).setVisibility(View.GONE);
		findViewById(R.id.imageview_back).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		historyDatabase = new LikeDatabaseHelper(this);
		adapter = new LatelyListenAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		progressBar.setVisibility(View.VISIBLE);
		loadHistory();
		// Set after the load has started; the list shows this view while the adapter has no rows.
		View emptyView = findViewById(R.id.textview_popular);
		listView.setEmptyView(emptyView);
		
		playerReceiver = new LatelyListenReceiver(this);
		registerReceiver(playerReceiver, new IntentFilter(AppConfig.keyPlayingReceiver));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playerReceiver != null) unregisterReceiver(playerReceiver);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //点击列表触发
		Radio radio = (Radio) parent.getAdapter().getItem(position);
		String currentUrl = "";
		if (currentRadio != null && currentRadio.getMmsLink() != null) currentUrl = currentRadio.getMmsLink();
		// Equal links mean the tapped radio is the current one, so the tap toggles pause and
		// resume instead of restarting.
		if (!currentUrl.equals(radio.getMmsLink())) {
			
			com.b.a.f.a(this, "radio_time");	
			stopService(new Intent(this, PlayerService.class));
			Intent i = new Intent(this, PlayerService.class);
			i.putExtra("radio", radio);
			i.putExtra("type", "play");
			startService(i);

			// playlistSource 5 marks this list as the source of playback, where LocalRadioActivity
			// uses 1; the type 11 update broadcast goes out after these are set.
			AppConfig.playlistSource = 5;
			AppConfig.playIndex = position;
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
		// Runs in both branches, so any tap also opens the player screen.
		startActivity(new Intent(this, PlayActivity.class));
	}
}
