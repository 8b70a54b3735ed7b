package com.gartenix.fm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Category;
import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.Phone;
import com.gartenix.fm.R;
import com.gartenix.fm.db.LikeDatabaseHelper;
import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7-J12, J21, J25, J26: the radio lists, search, favourites and recently listened. */
@RunWith(RobolectricTestRunner.class)
public class RadioListJobsTest {

	@Before
	public void phone() throws Exception {
		Phone.reset();
		Phone.session();
		// The splash moves on once the directory is cached.
		assertTrue(Phone.until(() -> Phone.nextStarted() != null));
	}

	@After
	public void settle() throws Exception {
		Phone.settle();
	}

	/** J7 and pattern P: the located city's radios; a tap plays one and opens the player, the next taps pause and resume it. */
	@Test
	public void localRadiosOfTheLocatedCityPlayOnTap() throws Exception {
		Phone.launch(AllActivity.class, null);
		Phone.launch(MainActivity.class, null);
		// 440300 is the city the location step is expected to find; the local list waits on it.
		assertTrue(Phone.until(() -> "440300".equals(AppConfig.currentCity)));
		LocalRadioActivity local = Phone.launch(LocalRadioActivity.class, null);
		assertTrue(Phone.until(() -> local.radios.size() == 1));
		assertEquals("本地台", text(local, R.id.textview_title));
		assertEquals("深圳交通广播", ((Radio) local.radios.get(0)).getName());

		// Row 1 because row 0 is the pull-to-refresh header.
		tap(local.listView, 1);
		assertEquals(PlayActivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
		PlayerService service = (PlayerService) Phone.serve();
		assertTrue(Phone.until(() -> AllActivity.isPlaying && local.playing));
		assertEquals("8", ((Radio) sent(AppConfig.keyPlayingReceiver).getSerializableExtra("radio")).getId());
		// Type 11 is the same value the favourite toggle sends with UPDATE.
		assertEquals(11, sent(AppConfig.keyUpdateReceiver).getIntExtra("type", 0));
		// 1 marks the local list as the source of the playlist; the recent list uses 5.
		assertEquals(1, AppConfig.playlistSource);
		assertEquals("440300", AppConfig.currentRegionId);
		assertEquals(0, AppConfig.playIndex);
		assertEquals("[8]", lately());

		// Tapping the playing radio again pauses it, and a third tap resumes it.
		tap(local.listView, 1);
		assertTrue(Phone.until(() -> !AllActivity.isPlaying));
		tap(local.listView, 1);
		assertTrue(Phone.until(() -> AllActivity.isPlaying));
		// Pause and resume reuse the running service instead of starting a new one.
		assertTrue(service == Phone.serve());
	}

	/** J7 rules: without a city it says so and lists every radio; a pull down reloads page 1, a pull up stops at the total; with the server down the progress ends. */
	@Test
	public void withoutCityEveryRadioAndPagingStopsAtTheTotal() throws Exception {
		LocalRadioActivity local = Phone.launch(LocalRadioActivity.class, null);
		assertEquals("抱歉，没有定位到您的位置！", Phone.toast());
		// The first page holds 10 radios out of 12.
		assertTrue(Phone.until(() -> local.radios.size() == 10));
		local.onPullUpToRefresh(local.refreshListView);
		// The pull up loads the remaining 2; another pull up finds nothing and only toasts.
		assertTrue(Phone.until(() -> local.radios.size() == 12));
		local.onPullUpToRefresh(local.refreshListView);
		assertEquals("没有更多数据啦", Phone.toast());
		local.onPullDownToRefresh(local.refreshListView);
		// The pull down reloads page 1 only, so the list drops back to 10.
		Phone.run(1000);
		assertEquals(10, local.radios.size());
		// The server fails and no city was found, so nothing is cached: the progress still ends.
		Phone.server.stop();
		local.onPullDownToRefresh(local.refreshListView);
		assertTrue(Phone.until(() -> "网络异常".equals(Phone.toast())));
		Phone.run(1000);
		assertTrue(Phone.until(() -> local.progressBar.getVisibility() == View.GONE));
	}

	/** J8 and the cache rule: the national tab lists region 910000; when the server fails, the cached list answers. */
	@Test
	public void nationalRadiosComeFromTheCacheWhenTheServerFails() throws Exception {
		LocalRadioActivity local = Phone.launch(LocalRadioActivity.class, new Intent().putExtra("type", "国家台"));
		assertEquals("国家台", text(local, R.id.textview_title));
		assertTrue(Phone.until(() -> local.radios.size() == 3));
		assertEquals("中国之声", ((Radio) local.radios.get(0)).getName());

		Phone.server.stop();
		local.onPullDownToRefresh(local.refreshListView);
		assertTrue(Phone.until(() -> "网络异常".equals(Phone.toast()) && local.radios.size() == 3));
		assertEquals("音乐之声", ((Radio) local.radios.get(2)).getName());
	}

	/** J9: the provinces come from the server, then from the cache once the server answers 1020 (not modified). */
	@Test
	public void provincesComeFromTheServerThenFromTheCache() throws Exception {
		ProvinceRadioActivity provinces = Phone.launch(ProvinceRadioActivity.class, null);
		assertTrue(Phone.until(() -> provinces.adapter.getCount() == 3));
		assertEquals("北京市", ((Category) provinces.adapter.getItem(0)).getName());
		// Saved with the first fetch; the second launch must keep it, since a 1020 reply leaves
		// the cache as it was.
		String cacheTime = CommonUtils.getCacheString(provinces, "ProvinceCacheTime");
		assertFalse(cacheTime.isEmpty());

		ProvinceRadioActivity again = Phone.launch(ProvinceRadioActivity.class, null);
		assertTrue(Phone.until(() -> again.adapter.getCount() == 3));
		assertEquals("广东省", ((Category) again.adapter.getItem(2)).getName());
		assertEquals(cacheTime, CommonUtils.getCacheString(again, "ProvinceCacheTime"));
	}

	/** J10: a province row opens its radios on the host's tab 3; a pull up stops at the total; the cache answers when the server fails. */
	@Test
	public void provinceRowShowsItsRadiosOnTheHost() throws Exception {
		Phone.launch(AllActivity.class, null);
		ProvinceRadioActivity provinces = Phone.launch(ProvinceRadioActivity.class, null);
		assertTrue(Phone.until(() -> provinces.adapter.getCount() == 3));
		// Row 0 is the header, so row 1 is the first province, 北京市 (region 110000).
		tap(provinces.refreshListView.getRefreshableView(), 1);
		assertEquals("110000", sent(AppConfig.keyJumpReceiver).getStringExtra("regionId"));
		assertTrue(Phone.until(() -> ProvinceDetailActivity.getInstance() != null
				&& ProvinceDetailActivity.getInstance().radios.size() == 2));
		ProvinceDetailActivity detail = ProvinceDetailActivity.getInstance();
		assertEquals("北京交通广播", detail.radios.get(1).getName());
		detail.onPullUpToRefresh(detail.refreshListView);
		assertEquals("没有更多数据啦", Phone.toast());

		Phone.server.stop();
		detail.onPullDownToRefresh(detail.refreshListView);
		assertTrue(Phone.until(() -> "网络异常".equals(Phone.toast()) && detail.radios.size() == 2));
		assertEquals("北京新闻广播", detail.radios.get(0).getName());
	}

	/** J21 (pattern F): a logged-in user favourites a province radio and takes it back: the row's mark, the local store, the server's reply, UPDATE 11. */
	@Test
	public void favouriteToggleFromAList() throws Exception {
		logIn(Phone.launch(AllActivity.class, null));
		ProvinceDetailActivity detail = Phone.launch(ProvinceDetailActivity.class, null);
		// Sets the region directly instead of coming through the host's jump broadcast.
		detail.setRegion("110000");
		assertTrue(Phone.until(() -> detail.radios.size() == 2));

		favouriteIcon(detail, 0).performClick();
		// The mark flips at once on click; the toast waits for the server's reply.
		assertTrue(((SelectedRadio) detail.radios.get(0)).isSelected());
		assertEquals(11, sent(AppConfig.keyUpdateReceiver).getIntExtra("type", 0));
		assertTrue(Phone.until(() -> "收藏成功".equals(Phone.toast())));
		assertEquals("[4]", favourites());

		favouriteIcon(detail, 0).performClick();
		assertFalse(((SelectedRadio) detail.radios.get(0)).isSelected());
		assertTrue(Phone.until(() -> "已取消收藏".equals(Phone.toast())));
		assertEquals("[]", favourites());
	}

	/** J11: the genres screen lists the server's genres; a genre opens its radios; one without a link is no crash. */
	@Test
	public void genresListTheirRadios() throws Exception {
		GenresActivity genres = Phone.launch(GenresActivity.class, null);
		ListView list = (ListView) genres.findViewById(R.id.lv_genres);
		assertTrue(Phone.until(() -> list.getAdapter().getCount() == 4));
		assertEquals("新闻", ((Category) list.getAdapter().getItem(0)).getName());

		// The genres list has no header, so position 0 is the first genre.
		tap(list, 0);
		Activity detail = Phone.follow(Phone.nextStarted());
		ListView radios = (ListView) detail.findViewById(R.id.listview_list);
		assertTrue(Phone.until(() -> radios.getAdapter().getCount() == 3));
		assertEquals("广东新闻广播", ((Radio) radios.getAdapter().getItem(2)).getName());
		// A radio that came without a stream link is handed to the player, which plays nothing.
		((Radio) radios.getAdapter().getItem(2)).setMmsLink(null);
		tap(radios, 2);
		assertEquals("7", ((Radio) shadowOf(detail).getNextStartedService().getSerializableExtra("radio")).getId());
	}

	/** J12: search looks in the cached directory as the keyword changes; an empty keyword clears the list; a result plays. */
	@Test
	public void searchFindsCachedRadios() throws Exception {
		SearchActivity search = Phone.launch(SearchActivity.class, null);
		EditText keyword = (EditText) search.findViewById(R.id.keyword_editText);
		// The search runs on the text change itself, so the results are read without waiting.
		keyword.setText("之声");
		// The splash's two Session replies each cache the directory; the second replaces the first.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < search.resultAdapter.getCount(); i++) {
			names.add(((Radio) search.resultAdapter.getItem(i)).getName());
		}
		// Sorted, so the check does not depend on the order in which the directory lists the
		// radios.
		java.util.Collections.sort(names);
		assertEquals("[中国之声, 经济之声, 音乐之声]", names.toString());
		keyword.setText("");
		assertEquals(0, search.resultAdapter.getCount());
		keyword.setText("北京交通");
		assertEquals("北京交通广播", ((Radio) search.resultAdapter.getItem(0)).getName());

		// The results list has no header; position 0 is the first result.
		tap((ListView) search.findViewById(R.id.listview), 0);
		assertEquals(PlayActivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
		assertEquals("5", ((Radio) shadowOf(search).getNextStartedService().getSerializableExtra("radio")).getId());
		assertEquals("[5]", lately());
		Phone.click(search, R.id.clear_button);
		assertEquals(0, search.resultAdapter.getCount());
	}

	/** J25: the favourites tab lists the recently played radios, newest first; logged in, the server's favourites are marked; a pull reloads it. */
	@Test
	public void favouritesTabListsRecentRadiosAndMarksTheServersFavourites() throws Exception {
		AllActivity all = Phone.launch(AllActivity.class, null);
		logIn(all);
		FavoritesFragment tab = MainActivity.getInstance().secondPage;
		LocalRadioActivity national = Phone.launch(LocalRadioActivity.class, new Intent().putExtra("type", "国家台"));
		assertTrue(Phone.until(() -> national.radios.size() == 3));
		tap(national.listView, 1);
		Phone.serve();
		PlayActivity play = (PlayActivity) Phone.follow(Phone.nextStarted());
		assertTrue(Phone.until(() -> play.radio != null));
		Phone.click(play, R.id.play_favorite_bt);
		assertTrue(Phone.until(() -> "收藏成功~".equals(Phone.toast())));
		assertTrue(Phone.until(() -> tab.radios.size() == 1));
		Phone.run(2100); // each reload of the tab takes 2 s; let the last one land
		assertFalse(((SelectedRadio) tab.radios.get(0)).isSelected());

		// Result 9 is what the login screen returns; handing it over again makes the main tab
		// fetch the user, and only after that are the server's favourites marked.
		all.onActivityResult(1, 9, null);
		assertTrue(Phone.until(() -> ((SelectedRadio) tab.radios.get(0)).isSelected()));

		Phone.click(play, R.id.play_next_ibt);
		// lately() is oldest first: the first radio played, then the one reached by next.
		assertTrue(Phone.until(() -> lately().equals("[1, 2]")));
		// The tab does not follow the store by itself; it only sees the new radio after the pull
		// below.
		assertEquals(1, tab.radios.size());
		tab.onPullDownToRefresh(tab.refreshView);
		assertTrue(Phone.until(() -> tab.radios.size() == 2));
		// The tab lists newest first, the reverse of lately().
		assertEquals("经济之声", ((Radio) tab.radios.get(0)).getName());

		// The list's first row is the pull-to-refresh header: the 2nd radio is row 2, and the player steps back to the 1st.
		Phone.serve();
		assertTrue(Phone.until(() -> "经济之声".equals(AllActivity.currentRadio.getName())));
		tap(tab.refreshView.getRefreshableView(), 2);
		assertEquals(1, AppConfig.playIndex);
		Phone.click(play, R.id.play_prev_ibt);
		assertTrue(Phone.until(() -> AppConfig.playIndex == 0));
	}

	/** J26: recently listened radios, newest first; a tap plays from that list without reordering it, and the player's next follows its order. */
	@Test
	public void recentlyListenedNewestFirstAndNextFollowsIt() throws Exception {
		Phone.launch(AllActivity.class, null);
		LocalRadioActivity national = Phone.launch(LocalRadioActivity.class, new Intent().putExtra("type", "国家台"));
		assertTrue(Phone.until(() -> national.radios.size() == 3));
		// Rows 1 to 3 are the three national radios, played one after another.
		for (int row = 1; row <= 3; row++) {
			tap(national.listView, row);
			Phone.run(1100);
		}
		LatelyListenActivity recent = Phone.launch(LatelyListenActivity.class, null);
		assertTrue(Phone.until(() -> recent.adapter.getCount() == 3));
		assertEquals("音乐之声", ((Radio) recent.adapter.getItem(0)).getName());
		assertEquals("中国之声", ((Radio) recent.adapter.getItem(2)).getName());

		// nextStarted removes what it returns, so this empties the queue and the next call sees
		// only the player opened by the tap below.
		while (Phone.nextStarted() != null) {
		}
		// The recent list has no header: row 1 is its second entry, 经济之声.
		tap((ListView) recent.findViewById(R.id.listview_list), 1);
		assertEquals(5, AppConfig.playlistSource);
		// Playing from the recent list must not move that radio to the end.
		assertEquals("[1, 2, 3]", lately());
		Phone.serve();
		PlayActivity play = (PlayActivity) Phone.follow(Phone.nextStarted());
		assertTrue(Phone.until(() -> "经济之声 - FM 96.6".equals(play.radioNameView.getText().toString())));
		Phone.click(play, R.id.play_next_ibt);
		assertTrue(Phone.until(() -> AppConfig.playIndex == 2));
		// Next from 经济之声 follows the recent list's order to 中国之声 (id 1), not the national order.
		assertEquals("1", ((Radio) shadowOf(play).getNextStartedService().getSerializableExtra("radio")).getId());
		assertEquals("[1, 2, 3]", lately());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void tap(ListView list, int position) {
		// No row view is passed; position doubles as the row id.
		list.performItemClick(null, position, position);
	}

	/** The last broadcast the app sent with this action. */
	static Intent sent(String action) {
		// Broadcasts are kept oldest first, so searching backwards finds the latest one; null if
		// none was sent.
		List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = intents.size() - 1; i >= 0; i--) {
			if (action.equals(intents.get(i).getAction())) {
				return intents.get(i);
			}
		}
		return null;
	}

	/** The ids in the recent list, oldest first. */
	static String lately() {
		LikeDatabaseHelper store = new LikeDatabaseHelper(RuntimeEnvironment.getApplication());
		return ids(store, store.getLately());
	}

	static String favourites() {
		LikeDatabaseHelper store = new LikeDatabaseHelper(RuntimeEnvironment.getApplication());
		return ids(store, store.getFavorites());
	}

	/**
	 * Reads every id, then closes both the cursor and the helper; the caller's cursor cannot be
	 * used afterwards.
	 */
	private static String ids(LikeDatabaseHelper store, Cursor cursor) {
		List<String> ids = new ArrayList<String>();
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(cursor.getColumnIndexOrThrow(LikeDatabaseHelper.idColumn)));
		}
		cursor.close();
		store.close();
		return ids.toString();
	}

	private static android.view.View favouriteIcon(ProvinceDetailActivity detail, int row) {
		// A freshly inflated row view (no view to reuse), so the click goes to the listener the
		// adapter binds for that row.
		return detail.adapter.getView(row, null, detail.refreshListView.getRefreshableView()).findViewById(R.id.congdetail_favorite);
	}

	/** Logs in through the login screen; the host hands the result (9) to its main tab, which fetches the user. */
	static void logIn(AllActivity all) throws Exception {
		Phone.launch(MainActivity.class, null);
		LoginActivity login = Phone.launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.phone_login)).setText("13800138000");
		((EditText) login.findViewById(R.id.password_login)).setText("123456");
		Phone.click(login, R.id.login_btn);
		assertTrue(Phone.until(login::isFinishing));
		// Request code 1, with whatever result code the login screen finished with.
		all.onActivityResult(1, shadowOf(login).getResultCode(), null);
		assertTrue(Phone.until(() -> AppConfig.currentUser != null));
	}
}
