/*
 * Favorites tab that lists up to 21 of the most recently favorited stations and plays one when it
 * is tapped. onCreate creates the API client, both database helpers and the date format, and
 * onCreateView needs them because it ends by calling loadRadios. loadRadios runs FavoritesLoader
 * on a new thread, which hands its results to FavoritesHandler; the handler refills radios and
 * refreshes the adapter. Favorite toggles from rows go out through submitFavorite, and the reply
 * returns via FavoritesCallback to handleSubmitResponse. The tab buttons broadcast a jump index.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.http.ApiClient;
import com.gartenix.aafoundation.model.Radio;
import com.gartenix.aafoundation.packet.FavoritesSubmitRequest;
import com.gartenix.aafoundation.packet.FavoritesSubmitResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.ResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FavoritesFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Saved in onCreateView so FavoritesAdapter can inflate its rows with it.
	 */
	LayoutInflater layoutInflater;// 用于创建xml视图
	// ############################顶部按钮###############################
	private ImageView tabPlayingButton;
	private ImageView tabFavoriteButton;
	private ImageView tabMoreButton;
	/**
	 * date处理器
	 */
	SimpleDateFormat dateFormat;
	/**
	 * Local favorite store: FavoritesLoader reads it and FavoriteToggleListener adds and removes
	 * entries.
	 */
	LikeDatabaseHelper favoriteDao;
	/**
	 * Shared cache of station details; FavoritesLoader closes the shared instance after each load.
	 */
	CacheDbHelper radioDao;

	// ############################收藏广播列表###############################
	ArrayList radios;// 收藏的电台列表

	/**
	 * Its refresh indicator is ended by RefreshDoneTask.
	 */
	PullToRefreshListView refreshView;

	private ListView listView;
	FavoritesAdapter adapter;// 自定义适配器
	private TextView emptyView;// 当列表为空时显示
	/**
	 * Created along with the fragment instance, so it is bound to the looper of the thread that
	 * constructs the fragment. It receives FavoritesLoader's results there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new FavoritesHandler(this);
	private ApiClient apiClient;

	/**
	 * One callback instance serves every submitFavorite request; replies are told apart only by
	 * the what code.
	 */
	ResponseHandler callback = new FavoritesCallback(this);

	/**
	 * 创建视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no host available the view cannot be built, so this starts "com.gartenix.all" and
		// returns null instead of inflating.
		if (null == getActivity()) {
			Intent intent = new Intent("com.gartenix.all");
			startActivity(intent);
			return null;
		}
		// Inflated without a parent; the view is returned for the host to attach.
		View view = inflater.inflate(R.layout.fragment_favorites, null);
		layoutInflater = inflater;
		// A fresh list is made on each view creation and handed to the adapter. Later loads only
		// clear and refill this same instance.
		radios = new ArrayList();

		// #########################顶部按钮########################
		tabPlayingButton = (ImageView) view
				.findViewById(R.id.img_favorite_playing);
		tabFavoriteButton = (ImageView) view
				.findViewById(R.id.img_favorite_favorites);
		tabMoreButton = (ImageView) view.findViewById(R.id.img_favorite_more);
		// #################################################
		// ########################收藏电台列表############################
		refreshView = (PullToRefreshListView) view
				.findViewById(R.id.lstFavoriteRadios);
		refreshView.setOnRefreshListener(this);
		// Only pulling down from the top triggers a refresh, which is why onPullUpToRefresh can be
		// empty.
		refreshView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		listView = refreshView.getRefreshableView();
		emptyView = (TextView) view.findViewById(R.id.txt_favorite_empty);
		adapter = new FavoritesAdapter(this, radios);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// ############################################################

		tabPlayingButton.setOnClickListener(this);
		tabFavoriteButton.setOnClickListener(this);
		tabMoreButton.setOnClickListener(this);

		listView.setEmptyView(emptyView);
		// The first load starts here, so the list fills about two seconds after the view is
		// created, because of the loader's initial sleep.
		loadRadios();
		return view;
	}

	/**
	 * 下拉刷新时调用此方法
	 */
	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		// loadRadios returns at once, and RefreshDoneTask runs on the next turn of this thread's
		// looper. The indicator therefore closes before the loader's two-second wait ends, not
		// when the new data arrives.
		loadRadios();
		new Handler().post(new RefreshDoneTask(this));
	}

	/**
	 * Parses the reply as a JSON object into a FavoritesSubmitResponse and toasts its D text; both
	 * status branches show the same toast. Any failure, including a reply that is not a JSON
	 * object, is only printed.
	 */
	public void handleSubmitResponse(String jsonData) {
		try {
			JSONTokener jsonParser = new JSONTokener(jsonData);
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			FavoritesSubmitResponse favoritesSubmitResponse = new FavoritesSubmitResponse();
			favoritesSubmitResponse = (FavoritesSubmitResponse) favoritesSubmitResponse
					.valueFromDictionary(obj, favoritesSubmitResponse);
			String status = favoritesSubmitResponse.getStatus();
			if (status.equals("0")) {
				Toast.makeText(getActivity(),
						favoritesSubmitResponse.getD(), Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getActivity(),
						favoritesSubmitResponse.getD(), Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a FavoritesSubmit request with the current session id, the station id and the open
	 * flag ("1" when adding, "2" when removing, as FavoriteToggleListener calls it). It serializes
	 * the request and posts it with callback, tagged by what. apiClient must already have been
	 * created by onCreate; exceptions are only printed.
	 */
	public void submitFavorite(String id, String open, int what) {
		try {
			FavoritesSubmitRequest favoritesSubmitRequest = new FavoritesSubmitRequest();
			favoritesSubmitRequest.setN("FavoritesSubmit");
			favoritesSubmitRequest.setS(AppConfig.sessionId);
			favoritesSubmitRequest.setA("1");
			favoritesSubmitRequest.setId(id);
			favoritesSubmitRequest.setOpen(open);
			String requestString = favoritesSubmitRequest
					.valueToDictionary(favoritesSubmitRequest);
			apiClient.postJson(requestString, callback, what);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏电台列表
	 */
	public void markFavorites(ArrayList radios) {
		// For every given Radio whose id matches an entry in this fragment's list, that entry is
		// marked selected. Entries with no match keep their current flag, since nothing is
		// cleared. The scan is nested, so it costs the product of both list sizes.
		for (int i = 0; i < radios.size(); i++) {
			for (int j = 0; j < this.radios.size(); j++) {
				if (((Radio) radios.get(i)).getId().equals(((SelectedRadio) this.radios.get(j)).getId())) {
					((SelectedRadio) this.radios.get(j)).setSelected(true);
				}
			}
		}
		adapter.refresh();
	}

	/**
	 * 上拉加载时调用此方法
	 */
	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All favorite submissions from this fragment post to this one endpoint.
		apiClient = new ApiClient("http://radio.example/api/index");
		// The cache helper is a shared instance, whereas the favorite helper is created new for
		// each fragment.
		radioDao = CacheDbHelper.getInstance(getActivity());
		favoriteDao = new LikeDatabaseHelper(getActivity());
		// Gives second-precision timestamps, which are stored with each new favorite.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each tab button broadcasts keyJumpReceiver with its own index extra: 1 for playing, 2
		// for favorites and 4 for more. The receiver chooses what to do with it.
		Intent tabIntent = new Intent();
		switch (v.getId()) {
		case R.id.img_favorite_favorites:
			tabIntent.setAction(AppConfig.keyJumpReceiver);
			tabIntent.putExtra("index", 2);
			getActivity().sendBroadcast(tabIntent);
			break;
		case R.id.img_favorite_more:
			tabIntent.setAction(AppConfig.keyJumpReceiver);
			tabIntent.putExtra("index", 4);
			getActivity().sendBroadcast(tabIntent);
			break;
		case R.id.img_favorite_playing:
			tabIntent.setAction(AppConfig.keyJumpReceiver);
			tabIntent.putExtra("index", 1);
			getActivity().sendBroadcast(tabIntent);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The item is taken from the parent's adapter rather than this.adapter, so the position is
		// read in the parent's own numbering.
		Adapter adapter = parent.getAdapter();
		Radio radio = (Radio) adapter.getItem(position);
		String currentURL = "";
		// currentURL stays empty unless a radio is current and has a link.
		if (AllActivity.currentRadio != null) {
			if (AllActivity.currentRadio.getMmsLink() != null) {
				currentURL = AllActivity.currentRadio.getMmsLink();
			}
		}
		// A different link means a new station: the player service is stopped and then started
		// with the tapped radio and type "play". The same link instead toggles the current station
		// through a PAUSE or RESTART broadcast, depending on isPlaying.
		if (!currentURL.equals(radio.getMmsLink())) {
			// 停止后台播放
			getActivity().stopService(new Intent(getActivity(), PlayerService.class));
			// 播放新的电台
			Intent intent = new Intent(getActivity(), PlayerService.class);
			intent.putExtra("radio", radio);
			intent.putExtra("type", "play");
			getActivity().startService(intent);
			// Records this list as the playlist source, paired with the play index below.
			AppConfig.playlistSource = 5;
			// The list position, less the pull-to-refresh header row, is stored as the play index,
			// so it only makes sense against this list's order.
			AppConfig.playIndex = position - 1;
		} else {
			if (AllActivity.isPlaying) {
				Intent intent = new Intent("com.gartenix.fm.service.PAUSE");
				getActivity().sendBroadcast(intent);
			} else {
				Intent intent = new Intent("com.gartenix.fm.service.RESTART");
				getActivity().sendBroadcast(intent);
			}
		}
	}

	/**
	 * Every call starts a new thread, so repeated pulls can run several loaders at once, each
	 * sending its own result message.
	 */
	public void loadRadios() {
		new Thread(new FavoritesLoader(this)).start();
	}

}
