/*
 * Shows the playback screen for the current radio station and drives PlayerService through service
 * intents and broadcasts. On creation it requests the radio's details through apiClient. A
 * successful reply fills the header and the button counts, then chains requests for the current
 * program and for the schedule, which fill the time labels and the popup list. The previous and
 * next buttons reload the playlist on a worker thread from the source chosen by
 * AppConfig.playlistSource, while playPrevious and playNext move AppConfig.playIndex through that
 * list and restart PlayerService with the chosen radio. The receivers and the call-state listener
 * registered in onCreate are released in onDestroy, and the button listeners are attached in
 * onStart.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.gartenix.aafoundation.model.Program;
import com.gartenix.aafoundation.model.Radio;
import com.gartenix.aafoundation.model.Table;
import com.gartenix.aafoundation.packet.FavoritesSubmitRequest;
import com.gartenix.aafoundation.packet.ProgramDetailsRequest;
import com.gartenix.aafoundation.packet.ProgramDetailsResponse;
import com.gartenix.aafoundation.packet.ProgramListRequest;
import com.gartenix.aafoundation.packet.ProgramListResponse;
import com.gartenix.aafoundation.packet.RadioDetailsRequest;
import com.gartenix.aafoundation.packet.RadioDetailsResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.model.SelectedProgram;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;
import com.gartenix.fm.util.ResponseHandler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 播放页面
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener {

	private TelephonyManager telephonyManager;
	/**
	 * Registered for call-state changes in onCreate and switched to LISTEN_NONE in onDestroy;
	 * PlayCallStateListener holds the call handling.
	 */
	private PhoneStateListener callStateListener;
	private PlayRefreshReceiver refreshReceiver;
	private PlayStatusReceiver statusReceiver;
	/**
	 * Assigned only in onCreate and not cleared in onDestroy, so it keeps referring to the most
	 * recently created activity after that activity is destroyed.
	 */
	private static PlayActivity instance;

	TextView programNameView, hostView, dateView, weekView, titleView, radioNameView;
	private TextView startTimeView, endTimeView;
	Button favoriteButton, commentButton, praiseButton;
	ProgressBar pageLoadingBar, bufferBar, listLoadingBar;
	private ImageView badgeView, timeOfDayIcon;
	private TextView emptyView;
	ImageButton playButton;
	private ImageButton prevButton, nextButton, forenoticeButton;
	PopupWindow forenoticePopup;
	Radio radio;
	Program program;

	/**
	 * Radios that the previous and next buttons step through, indexed by the shared
	 * AppConfig.playIndex. Worker threads started by the load methods fill it, and playPrevious
	 * and playNext cast its entries to Radio and Serializable.
	 */
	ArrayList playlist = new ArrayList();

	/**
	 * alive is cleared in onDestroy. started says whether the radio is playing and decides between
	 * PAUSE and RESTART in onClick.
	 */
	boolean alive = true, started = false;
	/**
	 * While true, a click on the play button does nothing.
	 */
	boolean playFailed;
	@SuppressLint("HandlerLeak")
	Handler clockHandler = new PlayTimeHandler(this);

	private SimpleDateFormat dateFormat;

	/**
	 * 判断历史页面
	 */
	private boolean historyMode = false;

	/**
	 * Local store of favourite and recently played ids. It supplies the cursors for sources 4 and
	 * 5 and records plays made by playPrevious and playNext.
	 */
	private LikeDatabaseHelper historyDatabase;

	/**
	 * Pads single digits to two characters: 7 gives "07" and 12 gives "12". Negatives such as -3
	 * stay "-3", because only 0 to 9 are padded.
	 */
	String appendZero(int time) {
		if (time < 10 && time >= 0) {
			return "0" + time;
		} else {
			return time + "";
		}

	}

	/**
	 * The playlist is cleared on the calling thread before the worker starts, so the worker always
	 * fills an empty list; the cacheDbHelper argument is not used.
	 */
	private void loadPreviousFromCursor(Cursor cursor, CacheDbHelper cacheDbHelper) {
		playlist.clear();
		new Thread(new RadioCursorAppender(this, cursor)).start();
	}

	/**
	 * Hands the comma-joined id string and the matching id list to the worker; the playlist is not
	 * cleared here.
	 */
	private void loadPreviousByIds(final String idList, ArrayList ids) {
		new Thread(new OrderedRadioRefresher(this, idList, ids)).start();
	}



	/**
	 * Unlike loadPreviousFromCursor, the playlist is not cleared here; clearing is left to the worker
	 * this starts.
	 */
	private void loadNextFromCursor(Cursor cursor, CacheDbHelper cacheDbHelper) {
		new Thread(new RadioCursorReplacer(this, cursor)).start();
	}

	/**
	 * Used by the next button for sources 4 and 5; it passes the comma-joined ids and their list
	 * to OrderedRadioLoader on its own thread.
	 */
	private void loadNextByIds(final String idList, ArrayList ids) {
		new Thread(new OrderedRadioLoader(this, idList, ids)).start();
	}

	/**
	 * Returns the activity stored by onCreate, or null if no PlayActivity has been created yet.
	 */
	public static PlayActivity getInstance() {
		return PlayActivity.instance;
	}

	/**
	 * Receives the replies to the radio details, program details, praise and favourite requests.
	 * Each request passes its own number to postJson with this callback: 1, 2, 3 and 4 in this
	 * class.
	 */
	ResponseHandler radioCallback = new PlayApiCallback(this);

	/**
	 * Parses the radio details reply, and only status "0" updates the screen; any parse or null
	 * error is printed and leaves the views unchanged. radio is assigned before the two follow-up
	 * requests, because they and the favourite and praise actions read its id.
	 */
	final void handleRadioDetails(String dic) {
		try {
			JSONObject dictionary = (JSONObject) new JSONTokener(dic)
					.nextValue();
			RadioDetailsResponse response = new RadioDetailsResponse();
			response = (RadioDetailsResponse) response.valueFromDictionary(dictionary, response);
			if (response.getStatus().equals("0")) {
				radio = response.getRadio();
				// An empty channel shows only the name; otherwise the name and the channel are
				// joined with " - ".
				if (!radio.getChannel().equals("")){
					radioNameView.setText(radio.getName() +" - "+ radio.getChannel());
				}else {
					radioNameView.setText(radio.getName());
				}
				commentButton.setText("评论（" + radio.getCommentCount() + "）");
				favoriteButton.setText(radio.getFavoriteCount());
				praiseButton.setText(radio.getPraiseCount());
				// The program details and the schedule are requested only after the radio details
				// succeed, so both depend on this reply arriving first.
				requestProgramDetails(radio.getId());
				requestProgramList(radio.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads fixed offsets of HH:MM:SS strings, so a time shorter than eight characters or not
	 * numeric throws, and the caller's catch receives it. Example: a start of 23:30:00 gives 84600
	 * and an end of 01:00:00 gives 3600. The end is smaller, so the duration is 3600 + 86400 -
	 * 84600 = 5400 seconds.
	 */
	public void computeProgramTimes(Program program) {
		int startHours = Integer.parseInt(program.getStartTime().substring(0, 2));
		int startMinutes = Integer.parseInt(program.getStartTime().substring(3,5));
		int startSeconds = Integer.parseInt(program.getStartTime().substring(6,8));
		int endHours = Integer.parseInt(program.getEndTime().substring(0, 2));
		int endMinutes = Integer.parseInt(program.getEndTime().substring(3, 5));
		int endSeconds = Integer.parseInt(program.getEndTime().substring(6, 8));

		this.startSeconds = startHours * 3600 + startMinutes * 60 + startSeconds;
		this.endSeconds = endHours * 3600 + endMinutes * 60 + endSeconds;

		if (this.endSeconds >= this.startSeconds) {
			this.durationSeconds = this.endSeconds - this.startSeconds;
		} else {
			// 节目跨过午夜
			this.durationSeconds = (this.endSeconds + 24 * 3600 - this.startSeconds);
		}
	}

	/**
	 * Seconds since midnight at the start of the current program, plus its length in seconds;
	 * computeProgramTimes sets all three.
	 */
	int startSeconds;
	private int endSeconds;
	int durationSeconds;

	/**
	 * Parses the reply for the current program. On status "0" it fills the host, name and time
	 * labels, computes the program times and selects the matching row in the schedule popup.
	 */
	final void handleProgramDetails(String dic) {
		try {
			JSONObject dictionary = (JSONObject) new JSONTokener(dic)
					.nextValue();
			ProgramDetailsResponse response = new ProgramDetailsResponse();
			response = (ProgramDetailsResponse) response.valueFromDictionary(dictionary, response);
			if (response.getStatus().equals("0")) {
				program = response.getProgram();
				// The host suffix is added only when the host is non-empty; an empty host clears
				// the view.
				if (!program.getHost().equals(""))
					hostView.setText(program.getHost() + "\t主播");
				else hostView.setText("");
				programNameView.setText(program.getName());
				titleView.setText(program.getName());


				// Times longer than five characters are cut to HH:MM, so 08:30:00 shows as 08:30;
				// shorter strings are shown unchanged.
				if (program.getStartTime().length() > 5) {
					startTimeView.setText(program.getStartTime().substring(0, 5));
				} else {
					startTimeView.setText(program.getStartTime());
				}
				if (program.getEndTime().length() > 5) {
					endTimeView.setText(program.getEndTime().substring(0, 5));
				} else {
					endTimeView.setText(program.getEndTime());
				}
				// If a malformed time makes this throw, the catch below also skips the row
				// selection and the scroll.
				computeProgramTimes(program);
				// Scans the whole adapter, so with duplicate ids the last match wins. With no
				// match, selectedIndex keeps its earlier value, which starts at 0.
				for (int i = 0; i < programAdapter.getCount(); i++) {
					SelectedProgram selectedProgram = (SelectedProgram) programAdapter
							.getItem(i);
					if (selectedProgram.getId().equals(program.getId())) {
						selectedIndex = i;
					}
				}

				programAdapter.refreshAndScroll();
				programListView.setSelection(selectedIndex);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up each view and wires only the two header buttons; the other buttons get their
	 * listener in onStart.
	 */
	private void bindViews() {
		findViewById(R.id.header_backImageButton).setOnClickListener(this);
		findViewById(R.id.header_shareImageButton).setOnClickListener(this);

		listLoadingBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		pageLoadingBar = (ProgressBar) findViewById(R.id.play_includeLoading_progressBar);
		pageLoadingBar.setVisibility(View.VISIBLE);
		praiseButton = (Button) findViewById(R.id.play_praise_bt);
		commentButton = (Button) findViewById(R.id.play_comment_bt);
		favoriteButton = (Button) findViewById(R.id.play_favorite_bt);
		programNameView = (TextView) findViewById(R.id.play_program_tv);
		hostView = (TextView) findViewById(R.id.play_host_tv);
		dateView = (TextView) findViewById(R.id.play_date_tv);
		weekView = (TextView) findViewById(R.id.play_week_tv);
		startTimeView = (TextView) findViewById(R.id.play_start_tv);
		endTimeView = (TextView) findViewById(R.id.play_end_tv);
		playButton = (ImageButton) findViewById(R.id.play_play_ibt);
		nextButton = (ImageButton) findViewById(R.id.play_next_ibt);
		prevButton = (ImageButton) findViewById(R.id.play_prev_ibt);
		bufferBar = (ProgressBar) findViewById(R.id.play_radio_progressBar);

		findViewById(R.id.play_includeBottom_view).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.play_includeHeader_tv);
		radioNameView = (TextView) findViewById(R.id.play_radio_tv);
		forenoticeButton = (ImageButton) findViewById(R.id.play_forenotice_btn);
		badgeView = (ImageView) findViewById(R.id.play_badge_icon);
		timeOfDayIcon = (ImageView) findViewById(R.id.play_time_of_day_icon);
		// Has to run here, because initPopup creates programListView, programAdapter and
		// emptyView, which the schedule and program-details handlers use.
		initPopup();
		// The badge is shown only when CommonUtils.getNetworkType returns 1, and is hidden for any
		// other value.
		if (CommonUtils.getNetworkType(this) == 1) {
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.GONE);
		}

	}

	ListView programListView;
	ProgramAdapter programAdapter;
	/**
	 * A separate callback for the schedule request, so its request code 1 does not collide with
	 * code 1 of the radio details request on radioCallback.
	 */
	ResponseHandler programListCallback = new PlayApiCallbackLite(this);

	@SuppressLint("HandlerLeak")
	public Handler statusHandler = new PlayStatusHandler(this);

	@SuppressLint("HandlerLeak")
	Handler listHandler = new PlayListHandler(this);
	int programProgress;
	/**
	 * Row of the current program in the schedule list, set by handleProgramDetails.
	 */
	int selectedIndex;

	/**
	 * Parses the schedule reply. On status "0", an empty list installs the empty view, and the
	 * programs, empty or not, go to ProgramListLoader on a new thread.
	 */
	final void handleProgramList(String dic) {
		try {
			JSONObject dictionary = (JSONObject) new JSONTokener(dic)
					.nextValue();
			ProgramListResponse response = new ProgramListResponse();
			response = (ProgramListResponse) response.valueFromDictionary(dictionary, response);
			if (response.getStatus().equals("0")) {
				ArrayList programs = response.getPrograms();
				if (programs.size() == 0) {
					programListView.setEmptyView(emptyView);
				}
				new Thread(new ProgramListLoader(this, programs)).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下午、早晨、晚上
	 */
	private void updateTimeOfDayIcon() {
		// Hours 6 to 11 select the morning icon, 12 to 17 the afternoon icon, and 18 through 5 the
		// night icon; for example, hour 18 and hour 5 both give night.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (hour >= 6 && hour < 12) {
			timeOfDayIcon.setImageResource(R.drawable.theme_icon_morning);
		} else if (hour >= 12 && hour < 18) {
			timeOfDayIcon.setImageResource(R.drawable.theme_icon_afternoon);
		} else {
			timeOfDayIcon.setImageResource(R.drawable.theme_icon_night);
		}
		// Starts PlayClockTask on a new thread each time this method runs; onCreate calls it once.
		new Thread(new PlayClockTask(this)).start();
	}

	/**
	 * Steps back one radio. An index of 0 or less, or one at or past the end (for example after
	 * the playlist shrank), only shows the first-radio toast. With five radios and index 3, the
	 * service is stopped, the index becomes 2, and PlayerService starts again with radio 2 and
	 * type "play".
	 */
	final void playPrevious() {
		if (AppConfig.playIndex <= 0 || AppConfig.playIndex >= playlist.size()) {
			Toast.makeText(this, "已经是第一个电台了", Toast.LENGTH_SHORT).show();
		} else {
			this.stopService(new Intent(this, PlayerService.class));
			AppConfig.playIndex--;
			Intent intent = new Intent(this, PlayerService.class);
			intent.putExtra("radio", (Serializable) this.playlist
					.get(AppConfig.playIndex));
			intent.putExtra("type", "play");
			startService(intent);
			// Outside the recent list (historyMode false) the play is recorded with the current
			// time in the yyyy-MM-dd HH:mm:ss form of dateFormat; while the recent list is
			// browsed, no entry is added.
			if (!this.historyMode) {
				this.historyDatabase.addLately(
						((Radio) this.playlist.get(AppConfig.playIndex))
								.getId(), this.dateFormat
								.format(new Date()));
			}
		}
	}

	/**
	 * Steps forward one radio and rejects a negative index or the last index. For an empty
	 * playlist, size - 1 is -1, so every index gets the toast. With five radios, index 3 moves to
	 * 4, and index 4 shows the last-radio toast.
	 */
	final void playNext() {
		if (AppConfig.playIndex < 0
				|| AppConfig.playIndex >= playlist.size() - 1) {
			Toast.makeText(this, "已经是最后一个电台了", Toast.LENGTH_SHORT).show();
		} else {
			this.stopService(new Intent(this, PlayerService.class));
			AppConfig.playIndex++;
			Intent intent = new Intent(this, PlayerService.class);
			intent.putExtra("radio", (Serializable) this.playlist
					.get(AppConfig.playIndex));
			intent.putExtra("type", "play");
			this.startService(intent);
			if (!this.historyMode) {
				this.historyDatabase.addLately(
						((Radio) this.playlist.get(AppConfig.playIndex))
								.getId(), this.dateFormat
								.format(new Date()));
			}
		}
	}

	int secondsOfDay;

	// 按当前列表来源(1 省份、3 推荐、4 收藏、5 最近收听)重新加载播放列表
	private void loadPreviousPlaylist() {
		// Source values other than 1, 3, 4 and 5, such as 2, match no case and load nothing.
		switch (AppConfig.playlistSource) {
		case 1:
			CacheDbHelper helper = CacheDbHelper.getInstance(getInstance());
			Cursor provinceCursor = helper.queryProvinceDetail(AppConfig.currentRegionId);
			// A null province cursor loads nothing and leaves the playlist untouched.
			if (provinceCursor != null) {
				loadPreviousFromCursor(provinceCursor, helper);
			}
			break;

		case 3:
			helper = CacheDbHelper.getInstance(this);
			Cursor recommendCursor = helper.queryRecommend();
			this.loadPreviousFromCursor(recommendCursor, helper);
			break;

		case 4:
			Cursor favoritesCursor = this.historyDatabase.getFavorites();
			// Builds a comma-joined id string and a list of the same ids from the favourites
			// cursor; ids 7 and 12 give "7,12," before the trailing comma is dropped.
			StringBuffer favoriteIdList = new StringBuffer();
			ArrayList favoriteIds = new ArrayList();
			favoritesCursor.moveToFirst();
			while (favoritesCursor.isAfterLast() == false) {
				String id = favoritesCursor
						.getString(favoritesCursor
								.getColumnIndexOrThrow(CacheDbHelper.columnId));
				favoriteIdList.append(id).append(",");
				favoriteIds.add(id);
				favoritesCursor.moveToNext();
			}
			// The trailing comma is removed only if something was appended; an empty cursor leaves
			// an empty string.
			if (favoriteIdList.toString().length() > 1) {
				favoriteIdList.deleteCharAt(favoriteIdList.length() - 1);
			}
			favoritesCursor.close();
			// Cursor and database are closed before the worker starts, so the worker sees only the
			// id string and the list.
			this.historyDatabase.getDatabase().close();
			// Favourites are not the recent list, so plays started from them are still recorded.
			this.historyMode = false;
			this.loadPreviousByIds(favoriteIdList.toString(), favoriteIds);
			break;

		case 5:
			Cursor cursor = this.historyDatabase.getLately();
			StringBuffer latelyIdList = new StringBuffer();
			ArrayList latelyIds = new ArrayList();
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				String id = cursor
						.getString(cursor
								.getColumnIndexOrThrow(CacheDbHelper.columnId));
				latelyIdList.append(id).append(",");
				latelyIds.add(id);
				cursor.moveToNext();
			}
			if (latelyIdList.toString().length() > 1) {
				latelyIdList.deleteCharAt(latelyIdList.toString().length() - 1);
			}

			cursor.close();
			this.historyDatabase.close();
			// Marks the playlist as the recent list, so playPrevious and playNext add no entries
			// while it is browsed.
			this.historyMode = true;
			// Newest first, the order of the recent lists whose row index is playIndex.
			java.util.Collections.reverse(latelyIds);
			this.loadPreviousByIds(latelyIdList.toString(), latelyIds);
			break;
		}
	}

	/**
	 * Uses the same source switch as loadPreviousPlaylist, but hands the data to
	 * RadioCursorReplacer and OrderedRadioLoader, and reads the id column named by
	 * LikeDatabaseHelper for sources 4 and 5.
	 */
	private void loadNextPlaylist() {
		switch (AppConfig.playlistSource) {
		case 1: {

			CacheDbHelper helper = CacheDbHelper.getInstance(this);
			Cursor provinceCursor = helper.queryProvinceDetail(AppConfig.currentRegionId);
			if (provinceCursor != null) {
				loadNextFromCursor(provinceCursor, helper);
			}

			break;
		}
		case 3: {

			CacheDbHelper helper = CacheDbHelper.getInstance(this);
			Cursor recommendCursor = helper.queryRecommend();
			loadNextFromCursor(recommendCursor,
					helper);

			break;
		}
		case 4:
			Cursor favoritesCursor = this.historyDatabase.getFavorites();
			favoritesCursor.moveToLast();
			StringBuffer favoriteIdList = new StringBuffer();
			ArrayList favoriteIds = new ArrayList();
			favoritesCursor.moveToFirst();
			while (favoritesCursor.isAfterLast() == false) {
				String id = favoritesCursor
						.getString(favoritesCursor
								.getColumnIndexOrThrow(LikeDatabaseHelper.idColumn));
				favoriteIdList.append(id).append(",");
				favoriteIds.add(id);
				favoritesCursor.moveToNext();
			}
			favoritesCursor.close();
			this.historyDatabase.close();
			if (favoriteIdList.toString().length() > 1) {
				favoriteIdList.deleteCharAt(favoriteIdList.length() - 1);
			}
			this.historyMode = false;
			this.loadNextByIds(favoriteIdList.toString(), favoriteIds);
			break;
		case 5:
			Cursor cursor = this.historyDatabase.getLately();
			cursor.moveToLast();
			StringBuffer latelyIdList = new StringBuffer();
			ArrayList latelyIds = new ArrayList();
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				String id = cursor
						.getString(cursor
								.getColumnIndexOrThrow(LikeDatabaseHelper.idColumn));
				latelyIdList.append(id).append(",");
				latelyIds.add(id);
				cursor.moveToNext();
			}
			cursor.close();
			this.historyDatabase.close();
			if (latelyIdList.toString().length() > 1) {
				latelyIdList.deleteCharAt(latelyIdList.length() - 1);
			}
			this.historyMode = true;
			// Newest first, the order of the recent lists whose row index is playIndex.
			java.util.Collections.reverse(latelyIds);
			this.loadNextByIds(latelyIdList.toString(), latelyIds);
			break;
		}
	}

	/**
	 * Builds the schedule popup once, with its list, adapter and empty view; clicks on the bottom
	 * view go to DismissClickListener.
	 */
	private void initPopup() {
		View layout = this.getLayoutInflater().inflate(
				R.layout.popup_forenotice, null);
		emptyView = (TextView) layout
				.findViewById(R.id.popup_forenotice_emptyTextView);
		programListView = (ListView) layout.findViewById(R.id.listview);
		View bottom = layout.findViewById(R.id.popup_forenotice_bottomView);
		bottom.setOnClickListener(new DismissClickListener(this));
		this.programAdapter = new ProgramAdapter(this, this);
		programListView.setAdapter(this.programAdapter);
		programListView.setOnItemClickListener(new NoOpItemClickListener(this));
		// Two thirds of the screen height, divided first in integers: a height of 1000 gives 333 *
		// 2 = 666 pixels.
		int popupHeight = AppConfig.screenHeight / 3 * 2;
		this.forenoticePopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				popupHeight);
		// Being focusable, together with a background drawable, lets the popup respond to the back
		// key and to touches outside it.
		this.forenoticePopup.setFocusable(true);
		this.forenoticePopup.setAnimationStyle(R.style.PopupAnimBottom);
		PaintDrawable background = new PaintDrawable();
		this.forenoticePopup.setBackgroundDrawable(background);
	}

	/**
	 * Sends a FavoritesSubmit request for the current radio with the given action. onClick uses
	 * action "1" with code 4 for favourites and action "3" with code 3 for praise. A null radio
	 * throws inside the try, and the error is only printed.
	 */
	public void submitFavoriteRecord(String action, String open, int requestCode) {
		try {
			FavoritesSubmitRequest request = new FavoritesSubmitRequest();
			request.setN("FavoritesSubmit");
			request.setS(AppConfig.sessionId);
			request.setA(action);
			request.setId(radio.getId());
			request.setOpen(open);
			String dic = request.valueToDictionary(request);
			apiClient.postJson(dic, this.radioCallback, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for a radio's details with request code 1 on radioCallback; onCreate and
	 * onActivityResult call it.
	 */
	public void requestRadioDetails(String id) {
		try {
			RadioDetailsRequest request = new RadioDetailsRequest();
			request.setN("RadioDetails");
			request.setS(AppConfig.sessionId);
			request.setA("1");
			request.setId(id);
			String dic = request.valueToDictionary(request);
			apiClient.postJson(dic, this.radioCallback, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like submitFavoriteRecord, but with the fixed action "2" and an explicit id, so it does not
	 * read the radio field.
	 */
	public void submitFavoriteById(String id, String open, int requestCode) {
		try {
			FavoritesSubmitRequest request = new FavoritesSubmitRequest();
			request.setN("FavoritesSubmit");
			request.setS(AppConfig.sessionId);
			request.setA("2");
			request.setId(id);
			request.setOpen(open);
			String dic = request.valueToDictionary(request);
			apiClient.postJson(dic, this.radioCallback, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the radio id from handleRadioDetails and sends request code 2 on radioCallback.
	 */
	public void requestProgramDetails(String id) {
		try {
			ProgramDetailsRequest request = new ProgramDetailsRequest();
			request.setN("ProgramDetails");
			request.setS(AppConfig.sessionId);
			request.setA("1");
			request.setId(id);
			String dic = request.valueToDictionary(request);
			apiClient.postJson(dic, this.radioCallback, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success, adds one to the praise count shown on the button instead of requesting it again.
	 * If the button text is not a whole number, parsing throws and no toast appears. Any status
	 * other than "0" is reported as already praised.
	 */
	public void handlePraiseResponse(String dic) {
		try {
			JSONObject dictionary = (JSONObject) new JSONTokener(dic)
					.nextValue();
			ProgramDetailsResponse response = new ProgramDetailsResponse();
			response = (ProgramDetailsResponse) response.valueFromDictionary(dictionary, response);
			if (response.getStatus().equals("0")) {
				int count = Integer.valueOf(praiseButton.getText().toString()).intValue() + 1;
				praiseButton.setText(count+"");
				Toast.makeText(this, "点赞成功~", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "您已经点赞了哦~", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkStatusResponse(String dic) {
		try {
			JSONObject dictionary = (JSONObject) new JSONTokener(dic)
					.nextValue();
			ProgramDetailsResponse response = new ProgramDetailsResponse();
			response = (ProgramDetailsResponse) response.valueFromDictionary(dictionary, response);
			response.getStatus().equals("0");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success, adds one to the displayed favourite count, as handlePraiseResponse does. Status
	 * "1013" is reported as already favourited, and any other status shows the reply's getD text.
	 */
	public void handleFavoriteResponse(String dic) {
		try {
			JSONObject dictionary = (JSONObject) new JSONTokener(dic)
					.nextValue();
			ProgramDetailsResponse response = new ProgramDetailsResponse();
			response = (ProgramDetailsResponse) response.valueFromDictionary(dictionary, response);
			if (response.getStatus().equals("0")) {
				int count = Integer.valueOf(favoriteButton.getText().toString()).intValue() + 1;
				favoriteButton.setText(count+"");

				Toast.makeText(this, "收藏成功~", Toast.LENGTH_SHORT).show();
			} else if (response.getStatus().equals("1013")) {
				Toast.makeText(this, "您已经收藏了哦~", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, response.getD(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * shareApp 快捷分享点击调用方法
	 */
	public void shareApp() {
		OnekeyShare oks = new OnekeyShare();
		// title标题：微信、QQ、QQ空间等平台使用
		oks.setTitle("【电台随身听】");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://www.radio-share.example/share.html");
		// text是分享文本：所有平台都需要用到这个字段
		oks.setText("这APP太强大了！全国2000家电台随便听！立即下载：http://www.radio-share.example/share.html");
		// imagePath是图片的本地路径：Linked-In以外的平台都支持此字段
		String path = Environment.getExternalStorageDirectory() + "/jinmai/mai.png";
		oks.setImagePath(path);// 确保sdcard下面确实有这张图
		oks.setUrl("http://www.radio-share.example/share.html");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.radio-share.example/share.html");
		// The stored coordinates are narrowed to float for the share location.
		oks.setLatitude((float) AppConfig.latitude);
		oks.setLongitude((float) AppConfig.longitude);
		oks.setDialogMode();
		oks.setSilent(false);
		oks.show(this);
	}

	/**
	 * 发送请求默认电台听的节目单
	 *
	 * @param id
	 */
	public void requestProgramList(String id) {
		// Asks for the radio's schedule with the paging table set to the fixed strings below; the
		// reply goes to programListCallback, not radioCallback.
		try {
			ProgramListRequest request = new ProgramListRequest();
			request.setN("ProgramList");
			request.setS(AppConfig.sessionId);
			request.setA("1");
			request.setId(id);
			Table table = new Table();
			table.setPa("1");
			table.setLi("100");
			table.setOb("1");
			table.setOt("2");
			request.setTa(table);
			String dic = request.valueToDictionary(request);
			apiClient.postJson(dic, this.programListCallback, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 9 requests the radio details again, which rewrites the comment,
		// favourite and praise counts; onClick starts the comment screen with request code 1.
		if (resultCode == 9) {
			if (radio != null) {
				requestRadioDetails(radio.getId());
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_shareImageButton:
			shareApp();
			break;
		case R.id.header_backImageButton:
			this.onBackPressed();
			break;
		case R.id.play_favorite_bt:
			if (radio != null) {
				// Login is checked before the favourite status. A status of "1" or no user sends
				// nothing, and a null status counts as not yet favourited.
				if (AppConfig.currentUser==null){
					Toast.makeText(this, "未登录不能收藏哦~", Toast.LENGTH_SHORT).show();
				} else {
					if(radio.getFavoriteStatus()!=null){
						if (radio.getFavoriteStatus().equals("1")){
							Toast.makeText(this, "您已经收藏了哦~", Toast.LENGTH_SHORT).show();
						}else {
							submitFavoriteRecord("1", "1", 4);
						}
					}else {
						submitFavoriteRecord("1", "1", 4);
					}
				}
				if (program != null) {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("radio", radio.getName());
					paramsMap.put("program", program.getName());
					com.b.a.f.a(this, "radio_btn_collection",paramsMap);
				}
			} else {
				Toast.makeText(this, "想收藏要先收听该电台节目喔~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.play_comment_bt:
			if (radio != null) {

				// The comment screen receives both radio and program, and program is still null if
				// its details have not arrived.
				Intent intent = new Intent(this, UserAppraiseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("radio", radio);
				bundle.putSerializable("program", program);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);

			} else {
				Toast.makeText(this, "想评论要先收听该电台节目喔~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.play_praise_bt:
			if (radio != null){
				if (AppConfig.currentUser != null) {
					// A null praise status counts as not yet praised, so the request is sent.
					if (radio.getPraiseStatus() != null){
						if (radio.getPraiseStatus().equals("1")) {
							Toast.makeText(this, "您已点赞了哦！", Toast.LENGTH_SHORT).show();
						}else{
							submitFavoriteRecord("3", "1", 3);
							if (program != null) {
								Map<String, String> paramsMap = new HashMap<String, String>();
								paramsMap.put("radio", radio.getName());
								paramsMap.put("program", program.getName());
								com.b.a.f.a(this, "radio_btn_zan",paramsMap);
							}
						}
					}else{
						submitFavoriteRecord("3", "1", 3);
						if (program != null) {
							Map<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("radio", radio.getName());
							paramsMap.put("program", program.getName());
							com.b.a.f.a(this, "radio_btn_zan",paramsMap);
						}
					}
				} else {
					Toast.makeText(this, "未登录不能点赞哦~", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, "想點贊要先收听该电台节目喔~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.play_play_ibt:
			// Without a radio on this screen, the one held by AllActivity is taken; if there is
			// neither, the click does nothing.
			if (radio == null) {
				if (AllActivity.currentRadio != null) {
					radio = AllActivity.currentRadio;
				} else {
					break;
				}
			}
			if (this.playFailed) {
			} else {
				// started holds whether the radio plays (set in onStart, then by the status
				// receiver): PAUSE while it plays, RESTART while it is paused.
				if (this.started) {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("radio", radio.getName());
					paramsMap.put("television", radio.getTvName());
					if (AppConfig.currentUser != null) {
						paramsMap.put("user", AppConfig.currentUser.getName());
						paramsMap.put("sex", AppConfig.currentUser.getSex());
					}
					com.b.a.f.a(this, "radio_play",paramsMap);
					this.sendBroadcast(new Intent("com.gartenix.fm.service.PAUSE"));
				} else {
					this.sendBroadcast(new Intent(
							"com.gartenix.fm.service.RESTART"));
				}
			}
			break;
		case R.id.play_next_ibt:
			if (radio == null) {
				break;
			} else {
				// Only starts the playlist reload for the current source; this method does not
				// move the index.
				loadNextPlaylist();
				if (program != null) {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("radio", radio.getName());
					paramsMap.put("program", program.getName());
					com.b.a.f.a(this, "radio_btn_next",paramsMap);
				}
			}
			break;
		case R.id.play_prev_ibt:
			if (radio == null) {
				break;
			} else {
				loadPreviousPlaylist();
				if (program != null) {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("radio", radio.getName());
					paramsMap.put("program", program.getName());
					com.b.a.f.a(this, "radio_btn_prev",paramsMap);
				}
			}
			break;
		case R.id.play_forenotice_btn:
			if (radio != null) {
				// The popup opens anchored at the bottom, and only once a radio is known.
				forenoticePopup.showAtLocation(forenoticeButton, Gravity.BOTTOM,
						0, 0);
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("radio", radio.getName());
				com.b.a.f.a(this, "radio_btn_forenotice",paramsMap);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		instance = this;
		ShareSDK.initSDK(this);
		bindViews();
		this.updateTimeOfDayIcon();

		this.historyDatabase = new LikeDatabaseHelper(this);
		this.statusReceiver = new PlayStatusReceiver(this);
		this.registerReceiver(this.statusReceiver, new IntentFilter(
				AppConfig.keyPlayingReceiver));
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 请求网络
		if (AllActivity.currentRadio != null) {
			this.requestRadioDetails(AllActivity.currentRadio.getId());
		}

		this.refreshReceiver = new PlayRefreshReceiver(this);
		this.registerReceiver(this.refreshReceiver, new IntentFilter(
				AppConfig.keyUpdateReceiver));

		this.telephonyManager = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);
		this.callStateListener = new PlayCallStateListener(this);
		this.telephonyManager.listen(this.callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The status receiver is unregistered when statusHandler is non-null. statusHandler is
		// assigned at construction, so this runs whenever the field has not been cleared.
		if (this.statusHandler != null) {
			this.unregisterReceiver(this.statusReceiver);
		}
		if (this.refreshReceiver != null) {
			this.unregisterReceiver(this.refreshReceiver);
		}
		if (this.callStateListener != null) {
			this.telephonyManager.listen(this.callStateListener, PhoneStateListener.LISTEN_NONE);
		}
		// alive is cleared last, after the receivers and the call listener are released.
		this.alive = false;
	}

	@Override
	protected void onPause() {
		com.b.a.f.a(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		com.b.a.f.b(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached in onStart and not in onCreate, so button clicks only work once
		// the activity is started. started begins as the radio's playing state.
		this.started = AllActivity.isPlaying;
		this.commentButton.setOnClickListener(this);
		this.favoriteButton.setOnClickListener(this);
		this.praiseButton.setOnClickListener(this);
		this.playButton.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
		this.prevButton.setOnClickListener(this);
		this.forenoticeButton.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ShareSDK.stopSDK();

	}
}
