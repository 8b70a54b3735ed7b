/*
 * Inflates each layout that the app's code names and checks that every id the code looks up is
 * present, has the expected class and, where asked, sits inside a given container. The test method
 * parses each LAYOUTS row by splitting it on spaces, '@' and '='. find resolves an id name to an
 * app or framework resource id by reflection on the R classes, and type turns a class name into a
 * Class. Inflation runs against the app theme, so theme attributes the layouts use resolve.
 */
package com.gartenix.fm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android runtime and the generated resources, so the R.layout and R.id
 * fields hold ids that inflation and findViewById accept.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/**
	 * Every layout the code names, then the ids the code looks up in it: id=Class (View when left
	 * out; simple names are android.widget, android.view or android.webkit), @id of a view that
	 * must hold it. "=Class" alone is the class of the root.
	 */
	private static final String[] LAYOUTS = {
		"activity_all android:tabhost=TabHost android:tabs=TabWidget@android:tabhost "
			+ "android:tabcontent=FrameLayout@android:tabhost progressBar=ProgressBar "
			+ "layout_play=LinearLayout btn_play_pause=ImageButton btn_programlist=ImageButton "
			+ "tv_current_program_name=TextView tv_title=TextView progress_bar=ProgressBar",
		"popup_program_list tv_radio_name=TextView listView=ListView btn_close",
		"activity_main main_page=RadioButton@switch_group "
			+ "my_favaorite=RadioButton@switch_group setting=ImageButton search=ImageButton "
			+ "timeing=ImageButton alarm_clock=ImageButton switch_group=RadioGroup "
			+ "view_pager=android.support.v4.view.ViewPager",
		"alarm_select_dialog start_alarm=Button cancel=Button",
		"activity_usercenter userinfo_favorite_text=TextView userinfo_recent_text=TextView "
			+ "userinfo_recent_count=TextView userinfo_recent_reservation_count=TextView "
			+ "userinfo_recent_reservation_text=TextView userinfo_favorite_layout=LinearLayout "
			+ "userinfo_recent_layout=LinearLayout userinfo_recent_reservation_layout=LinearLayout "
			+ "usercenter_guest_hint=TextView usercenter_name_view=TextView "
			+ "userinfo_login_layout=RelativeLayout usercenter_avatar_view=ImageView "
			+ "usercenter_ad_imageview=ImageView",
		"fragment_favorites img_favorite_playing=ImageView img_favorite_favorites=ImageView "
			+ "img_favorite_more=ImageView "
			+ "lstFavoriteRadios=com.handmark.pulltorefresh.library.PullToRefreshListView "
			+ "txt_favorite_empty=TextView",
		"activity_play header_backImageButton header_shareImageButton "
			+ "loading_progressBar=ProgressBar play_includeLoading_progressBar=ProgressBar "
			+ "play_praise_bt=Button play_comment_bt=Button play_favorite_bt=Button "
			+ "play_program_tv=TextView play_host_tv=TextView play_date_tv=TextView "
			+ "play_week_tv=TextView play_start_tv=TextView play_end_tv=TextView "
			+ "play_play_ibt=ImageButton play_next_ibt=ImageButton play_prev_ibt=ImageButton "
			+ "play_radio_progressBar=ProgressBar play_includeBottom_view "
			+ "play_includeHeader_tv=TextView play_radio_tv=TextView "
			+ "play_forenotice_btn=ImageButton play_badge_icon=ImageView "
			+ "play_time_of_day_icon=ImageView listen_advice_view",
		"popup_forenotice popup_forenotice_emptyTextView=TextView listview=ListView "
			+ "popup_forenotice_bottomView",
		"program_item program_name_view=TextView program_starttime_view=TextView "
			+ "program_comment_view=TextView reserve_logo_view=ImageView title=TextView "
			+ "startTime=TextView playing=TextView alarm=ImageView",
		"activity_local_radio imageview_back textview_title=TextView textview_search "
			+ "pulltorefreshlistview=com.handmark.pulltorefresh.library.PullToRefreshListView "
			+ "textview_popular=TextView progressbar=ProgressBar",
		"activity_list listview_list=ListView textview_title=TextView textview_search "
			+ "imageview_back progressbar=ProgressBar textview_popular",
		"activity_program head_left_btn head_title_tv=TextView reservation_btn "
			+ "pull_refresh_list=com.handmark.pulltorefresh.library.PullToRefreshListView "
			+ "tv_loading_empty=TextView progressbar=ProgressBar",
		"activity_reservation head_left_btn listview=com.gartenix.fm.view.ListViewCompat "
			+ "head_title_tv=TextView reservation_btn tv_loading_empty progressbar=ProgressBar",
		"myfavorites_layout back_btn like_list=com.gartenix.fm.view.ListViewCompat "
			+ "title_text=TextView text_btn empty progress=ProgressBar",
		"activity_login login_btn=Button forget_password=TextView register_login=TextView "
			+ "sina_weibo=Button q_zone=Button back_btn phone_login=EditText "
			+ "password_login=EditText text_btn",
		"activity_register mainbar_right mainbar_left=ImageButton username_edit=EditText "
			+ "password_edit=EditText confirm_edit=EditText mobile_edit=EditText "
			+ "invite_edit=EditText login_link=TextView terms=TextView agree_check=CheckBox "
			+ "register_button=Button button_sendsms=Button person_image=ImageButton "
			+ "female_radio=RadioButton@sex_linear male_radio=RadioButton@sex_linear "
			+ "sex_linear=LinearLayout",
		"activity_forgetpsw ib_save ib_back=ImageButton bt_comfirm=Button bt_sendcode=Button "
			+ "et_username=EditText et_password=EditText et_password_again=EditText "
			+ "et_mobile=EditText et_code=EditText",
		"activity_feedback ib_back=ImageButton bt_submit=Button title_text=TextView "
			+ "et_feedback=EditText",
		"activity_genres ib_back lv_genres=ListView title_text=TextView ib_save",
		"activity_choosedate ib_back ib_save=ImageButton lv_choosedate=ListView",
		"activity_search listview=ListView main_title=TextView mainbar_right mainbar_left "
			+ "keyword_editText=EditText clear_button=Button emptyView=TextView",
		"activity_alarm_clock btn_add=ImageButton btn_return listView=ListView "
			+ "tv_heading=TextView",
		"activity_article_list progressBar=ProgressBar listView=ListView tv_heading=TextView "
			+ "btn_add btn_return tv_noData",
		"activity_alarmadd tv_repeat=TextView tv_choose_radio=TextView ib_cancel=ImageButton "
			+ "tv_title=TextView np_hour_wheel=net.simonvt.numberpicker.NumberPicker "
			+ "np_minute_wheel=net.simonvt.numberpicker.NumberPicker btn_set=Button btn_back "
			+ "btn_choose_radio btn_set_repeat",
		"setalam_activity_layout left_button_more set_repeat_layout_Id "
			+ "set_alarmclock_radio_layout_Id save_alarmclock_button=ImageButton "
			+ "delete_alarmclock_button center_textView_Id=TextView repeat_type_view=TextView "
			+ "current_favorite_radio_label_view_Id=TextView "
			+ "set_millisecond_number_picker=net.simonvt.numberpicker.NumberPicker "
			+ "set_second_number_picker=net.simonvt.numberpicker.NumberPicker",
		"set_activity_layout left_button_more=ImageButton set_share_layout_Id=LinearLayout "
			+ "set_check_update_id=LinearLayout set_about_layout_Id=LinearLayout "
			+ "set_help_layout_Id=LinearLayout set_market_render_Id=LinearLayout "
			+ "set_appraise_layout_Id=LinearLayout log_out_button_Id=Button "
			+ "set_clear_cache_layout_Id=LinearLayout center_textView_Id=TextView "
			+ "set_article_count_button_Id=TextView set_version_view_Id=TextView",
		"timing_setting tb_timing=ToggleButton back_btn title_bar=TextView right_btn "
			+ "timing_seekBar=SeekBar ten_radio=RadioButton twenty_radio=RadioButton "
			+ "thirty_radio=RadioButton sixty_radio=RadioButton ninety_radio=RadioButton "
			+ "minutes=TextView seconds=TextView timer_layout=LinearLayout",
		"webview back_btn loading=ProgressBar right_btn title_bar=TextView webview=WebView",
		"write_appraise closeButton=ImageButton submitButton=Button commentInput=EditText "
			+ "title=TextView",
		"welcome1 pager=android.support.v4.view.ViewPager",
		"list_item_radio txt_radio_name=TextView txt_radio_channel=TextView "
			+ "img_favorite=ImageView",
		"list_item_search_radio txt_radio_name=TextView txt_radio_channel=TextView",
		"local_radio_list_item lr_name=TextView lr_channel=TextView lr_img=ImageView",
		"genres_detail_item name=TextView channel=TextView favorite=ImageView",
		"lately_listen_item name=TextView channel=TextView",
		"province_congdetail_row congdetail_name=TextView congdetail_channel=TextView "
			+ "congdetail_favorite=ImageView",
		"user_appraise_list_item user_name=TextView time=TextView desc=TextView "
			+ "imageView=ImageView",
		"alarm_setted item_text1=TextView item_text2=TextView item_text3=TextView "
			+ "item_toggle1=ToggleButton",
		"my_like_list_item title_view=TextView summary_view=TextView",
		"reservation_item program_radio_name_view=TextView reservation_time_view=TextView",
		"list_view title_bar=TextView right_btn=ImageButton back_btn "
			+ "refresh_list=com.handmark.pulltorefresh.library.PullToRefreshListView "
			+ "empty_layout=TextView loading=ProgressBar",
		"genres_text =TextView",
		"room_item =TextView",
		"wellcome",
		"welcome_layout1",
		"welcome_layout2",
		"welcome_layout3",
	};

	@Test
	public void everyLayoutInflatesWithTheViewsTheCodeLooksUp() throws Exception {
		// The application is wrapped in AppTheme so that theme attributes the layouts refer to
		// resolve against the app's own theme.
		LayoutInflater inflater = LayoutInflater.from(
				new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
		for (String row : LAYOUTS) {
			// For example, "popup_program_list tv_radio_name=TextView listView=ListView btn_close"
			// gives the layout name at index 0 and three id entries after it.
			String[] parts = row.split(" ");
			// The layout name becomes its int id by reading the static field of that name on
			// R.layout, so a misspelt name throws NoSuchFieldException and fails the test. With a
			// null parent the layout's root is the view returned.
			View root = inflater.inflate(R.layout.class.getField(parts[0]).getInt(null), null);
			for (int i = 1; i < parts.length; i++) {
				// spec[1], when present, is the id of the view that must enclose this one. For
				// example, main_page=RadioButton@switch_group gives spec[0] main_page=RadioButton
				// and spec[1] switch_group.
				String[] spec = parts[i].split("@");
				// Appending =View supplies the default class. btn_close becomes btn_close=View, so
				// idType[1] is View. tv_title=TextView becomes tv_title=TextView=View, and
				// TextView stays at index 1. "=TextView" alone yields an empty id, which find maps
				// to the root.
				String[] idType = (spec[0] + "=View").split("=");
				// Failure messages name the layout and the id together, such as "activity_main
				// main_page".
				String what = parts[0] + " " + idType[0];
				View view = find(root, idType[0]);
				assertNotNull(what, view);
				// isInstance also accepts subclasses, so a custom view that extends the named
				// class passes. The message carries the class actually found.
				assertTrue(what + " is " + view.getClass().getName(), type(idType[1]).isInstance(view));
				if (spec.length > 1) {
					View holder = view;
					// Walks up from the view through its parents until it reaches the view with
					// the holder id. The view itself counts as a match. A parent that is not a
					// View ends the walk with null, which the next assertion reports.
					while (holder != null && holder != find(root, spec[1]))
						holder = holder.getParent() instanceof View ? (View) holder.getParent() : null;
					assertNotNull(what + " in " + spec[1], holder);
				}
			}
		}
	}

	/**
	 * Returns the root for an empty id. Names with the android: prefix read android.R.id and the
	 * rest read the app's R.id. The field name is the text after the first colon; for a name with
	 * no colon indexOf gives -1, so substring(0) keeps the whole name.
	 */
	private static View find(View root, String id) throws Exception {
		if (id.isEmpty())
			return root;
		Class<?> ids = id.startsWith("android:") ? android.R.id.class : R.id.class;
		return root.findViewById(ids.getField(id.substring(id.indexOf(':') + 1)).getInt(null));
	}

	/**
	 * A name with a dot is taken as fully qualified. A simple name is tried in android.widget,
	 * then android.view, then android.webkit, and the first that loads wins, so View gives
	 * android.view.View and WebView gives android.webkit.WebView. If none loads, the thrown
	 * exception names the class and fails the test.
	 */
	private static Class<?> type(String name) throws ClassNotFoundException {
		if (name.contains("."))
			return Class.forName(name);
		for (String pkg : new String[] { "android.widget.", "android.view.", "android.webkit." }) {
			try {
				return Class.forName(pkg + name);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new ClassNotFoundException(name);
	}
}
