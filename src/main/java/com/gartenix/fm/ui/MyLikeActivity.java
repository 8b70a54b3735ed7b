/*
 * List of favorite radios with playback control. With a logged-in user in AppConfig.currentUser,
 * onCreate requests the radio list with no id filter and hands the radios to a FavoritesParseTask
 * thread. Without one, loadFavoritesFromDb reads the saved ids and requests only those radios.
 * Requests post to listener with code 1 for lists and code 2 for favorite submits. Tapping a row
 * either returns the radio to the caller as result 1, when the screen was opened with test="qq",
 * or starts or toggles PlayerService and opens PlayActivity.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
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
import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.ResponseHandler;
import com.gartenix.fm.view.ListViewCompat;
import com.gartenix.fm.view.LoadMoreView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyLikeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListViewCompat listView;
	ReservationAdapter adapter;
	LoadMoreView openRowView;
	LikeDatabaseHelper favoritesDb;
	private RadioInfoReceiver playbackReceiver;
	/**
	 * Compared with the tapped row in onItemClick to choose between starting new playback and
	 * toggling; playing decides pause versus restart.
	 */
	Radio currentRadio;
	boolean playing;
	ProgressBar progressBar;
	private View emptyView;

	SimpleDateFormat dateFormat;

	/**
	 * Value of the "test" extra; "qq" switches item taps and back to a return-to-caller mode with
	 * a slide animation.
	 */
	private String source = null;

	ResponseHandler listener = new MyLikeResponseHandler(this);
	@SuppressLint("HandlerLeak")
	Handler handler = new MyLikeHandler(this);

	final void handleFavoriteResponse(final String content) {
		try {
			JSONObject json = (JSONObject) new JSONTokener(content).nextValue();
			FavoritesSubmitResponse response = new FavoritesSubmitResponse();
			response = (FavoritesSubmitResponse) response.valueFromDictionary(json, response);
			// the status check has no effect beyond failing on a missing status
			response.getStatus().equals("0");
			// getD is toasted whatever the status is.
			Toast.makeText(this, response.getD(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void handleRadioListResponse(final String content) {
		try {
			JSONObject json = (JSONObject) new JSONTokener(content).nextValue();
			RadioListResponse response = new RadioListResponse();
			response = (RadioListResponse) response.valueFromDictionary(json, response);
			if (response.getStatus().equals("0")) {
				ArrayList<Radio> radioList = response.getRadios();
				// Parsing of the returned radios runs on a new thread, off the UI thread.
				Runnable runnable = new FavoritesParseTask(this, radioList);
				new Thread(runnable).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including malformed JSON, falls back to the ids stored in the local
			// database.
			loadFavoritesFromDb();
		}
	}

	/**
	 * Ids are read newest row first; walking backwards and putting each in front keeps newest
	 * first, e.g. rows 9,7,3 build "9,7,3" after the trailing comma is removed; an empty table
	 * sends no request.
	 */
	final void loadFavoritesFromDb() {
		// Cleared first so earlier rows are dropped; the refresh at the end redraws the cleared
		// list.
		adapter.clear();
		Cursor cursor = favoritesDb.getFavorites();
		StringBuffer buffer = new StringBuffer();
		cursor.moveToLast();
		while (!cursor.isBeforeFirst()) {
			buffer.insert(0, cursor.getString(cursor.getColumnIndexOrThrow(LikeDatabaseHelper.idColumn)) + ",");
			cursor.moveToPrevious();
		}
		// The length check stops an empty buffer from deleting at index -1; a single saved id
		// gives "5," and becomes "5".
		if (buffer.toString().length() > 1)
			buffer.deleteCharAt(buffer.toString().length() - 1);
		cursor.close();
		// The cursor, the helper and its database are all closed once the ids are read.
		favoritesDb.close();
		favoritesDb.getDatabase().close();
		if (!buffer.toString().equals("")) {
			requestRadios(buffer.toString());
		}
		adapter.refresh();
	}

	public void submitFavorite(final String id) {
		try {
			FavoritesSubmitRequest request = new FavoritesSubmitRequest();
			request.setN("FavoritesSubmit");
			request.setS(AppConfig.sessionId);
			request.setA("1");
			request.setId(id);
			request.setOpen("2");
			String text = request.valueToDictionary(request);
			// Code 2 on the shared listener separates this reply from radio lists, which use 1.
			apiClient.postJson(text, listener, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestRadios(final String idList) {
		try {
			RadioListRequest request = new RadioListRequest();
			request.setN("RadioList");
			request.setS(AppConfig.sessionId);
			request.setA("3");
			Table table = new Table();
			table.setLi("100");
			table.setPa("1");
			table.setOb("2");
			// A null list, as used for a logged-in user, sends no id filter; a string such as
			// "9,7,3" limits the reply to those radios.
			if (idList != null) {
				Where where = new Where();
				where.setIds(idList);
				table.setW(where);
			}
			request.setTa(table);
			String text = request.valueToDictionary(request);
			apiClient.postJson(text, listener, 1);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure to build or post the request falls back to the locally stored ids.
			loadFavoritesFromDb();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// From the "qq" source, back also plays the left_in/right_out transition.
			if (source != null && source.equals("qq")) {
				onBackPressed();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			} else {
				onBackPressed();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorites_layout);
		source = getIntent().getStringExtra("test");
		listView = (ListViewCompat) findViewById(R.id.like_list);
		((TextView) findViewById(R.id.title_text)).setText("我喜欢的");
		findViewById(R.id.text_btn).setVisibility(View.GONE);
		findViewById(R.id.back_btn).setOnClickListener(this);
		emptyView = findViewById(R.id.empty);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		favoritesDb = new LikeDatabaseHelper(this);
		adapter = new ReservationAdapter(this, this);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listView.setOnItemClickListener(this);
		// The source is chosen here: the server list for a logged-in user, local ids otherwise.
		if (AppConfig.currentUser != null) {
			requestRadios(null);
		} else {
			loadFavoritesFromDb();
		}
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		playbackReceiver = new RadioInfoReceiver(this);
		// Playback broadcasts on AppConfig.keyPlayingReceiver go to RadioInfoReceiver, which
		// onDestroy unregisters.
		registerReceiver(playbackReceiver, new IntentFilter(AppConfig.keyPlayingReceiver));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playbackReceiver != null)
			unregisterReceiver(playbackReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		SelectedRadio selectedRadio = (SelectedRadio) adapterView.getAdapter().getItem(position);
		// The row's fields are copied into a Radio, which is what PlayerService receives under
		// "radio".
		Radio radio = new Radio();
		radio.setChannel(selectedRadio.getChannel());
		radio.setCommentCount(selectedRadio.getCommentCount());
		radio.setDescription(selectedRadio.getDescription());
		radio.setFavoriteCount(selectedRadio.getFavoriteCount());
		radio.setId(selectedRadio.getId());
		radio.setMmsLink(selectedRadio.getMmsLink());
		radio.setName(selectedRadio.getName());
		radio.setPraiseCount(selectedRadio.getPraiseCount());
		radio.setTvName(selectedRadio.getTvName());
		// Caller mode: the fields go back in the result intent with code 1 and no playback starts;
		// the channel travels under the key "cancel".
		if (source != null && source.equals("qq")) {
			Intent intent = new Intent();
			intent.putExtra("name", selectedRadio.getName());
			intent.putExtra("radioid", selectedRadio.getId());
			intent.putExtra("commentcount", selectedRadio.getCommentCount());
			intent.putExtra("favoritecount", selectedRadio.getFavoriteCount());
			intent.putExtra("cancel", selectedRadio.getChannel());
			intent.putExtra("mmsLink", selectedRadio.getMmsLink());
			intent.putExtra("praisecount", selectedRadio.getPraiseCount());
			setResult(1, intent);
			this.finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		} else {
			// With no current radio or link, the comparison string is empty, so the first tap on a
			// row with a link starts playback.
			String current = (currentRadio != null && currentRadio.getMmsLink() != null) ? currentRadio.getMmsLink() : "";
			if (!current.equals(selectedRadio.getMmsLink())) {
				com.b.a.f.a(this, "radio_time");
				// The service is stopped before it is started again with the new radio and type
				// "play".
				stopService(new Intent(this, PlayerService.class));
				Intent serviceIntent = new Intent(this, PlayerService.class);
				serviceIntent.putExtra("radio", radio);
				serviceIntent.putExtra("type", "play");
				startService(serviceIntent);
				AppConfig.playlistSource = 4;
				// The list position is stored as the play index and playlist source 4 marks playback
				// from this list.
				AppConfig.playIndex = position;
				// The play is recorded in the recent list with the current time in dateFormat's
				// pattern, then type 11 is broadcast on keyUpdateReceiver.
				favoritesDb.addLately(selectedRadio.getId(), dateFormat.format(new Date()));
				Intent intent = new Intent(AppConfig.keyUpdateReceiver);
				intent.putExtra("type", 11);
				sendBroadcast(intent);
			} else {
				// Tapping the radio already loaded toggles it: pause while playing, restart
				// otherwise.
				if (playing) {
					sendBroadcast(new Intent("com.gartenix.fm.service.PAUSE"));
				} else {
					sendBroadcast(new Intent("com.gartenix.fm.service.RESTART"));
				}
			}
			// PlayActivity opens after any tap outside caller mode, whether playback was started
			// or toggled.
			startActivity(new Intent(this, PlayActivity.class));
		}
	}
}
