/*
 * Runs the settings screen: onStart routes taps on its rows to onClick, which opens other screens,
 * posts logout and update-check requests through apiClient with responseCallback, or opens the
 * market page. handleUpdateResponse compares the server's version with the installed one and
 * either downloads at once or asks first. startDownload, queryDownloadStatus and
 * downloadStatusText share the "downloadId" preference as the record of the one update download in
 * flight. A finished download goes to the installer only if it is this app's package with the same
 * signatures. Download receivers live from onResume to onPause, and the message receiver from
 * onCreate to onDestroy.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.aafoundation.packet.HTMLRequest;
import com.gartenix.aafoundation.packet.UserLogoutRequest;
import com.gartenix.aafoundation.packet.UserLogoutResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.ResponseHandler;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("NewApi")
public class SetActivity extends BaseActivity implements View.OnClickListener {
	
	/**消息广播接收器*/
	private SetActivityReceiver messageReceiver;
	
	/**文章数TextView*/
	TextView articleCountView;
	
	/**安全退出登录*/
	private Button logoutButton;
	/**返回*/
	private ImageButton backButton;
	/**分享中心*/
	private LinearLayout shareLayout;
	/**检查更新*/
	private LinearLayout updateLayout;
	/**清除缓存*/
	private LinearLayout cacheLayout;
	/**关于*/
	private LinearLayout aboutLayout;
	/**使用帮助*/
	private LinearLayout helpLayout;
	/**应用市场更新*/
	private LinearLayout marketLayout;
	/**评价软件*/
	private LinearLayout appraiseLayout;
	/**版本号TextView*/
	private TextView versionView;
	/**
	 * Default shared preferences; when its "downloadId" key is present it holds the
	 * DownloadManager id of the update download, and when it is absent startDownload enqueues a
	 * new one.
	 */
	SharedPreferences preferences;
	private DownloadManager downloadManager;
	private DownloadCompleteReceiver downloadCompleteReceiver;
	private NotificationClickReceiver notificationClickReceiver;
	ProgressDialog progressDialog;
	/**
	 * Set from "trackViewUrl" by handleUpdateResponse; startDownload reads it, so it must be set
	 * before a download starts.
	 */
	private String downloadUrl;
	/**
	 * Built with this activity and handed to apiClient with code 1 for the logout request and code
	 * 9 for the update check.
	 */
	ResponseHandler responseCallback = new SetCallback(this);
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new SetHandler(this);

	/**
	 * downLoad download status
	 * @param downloadStatus current status
	 * @return status text
	 */
	private String downloadStatusText(int downloadStatus) {
		String statusText = "";
		switch (downloadStatus) {
		case DownloadManager.STATUS_FAILED:
			statusText = "Download failed";
			preferences.edit().remove("downloadId").commit();
			break;
		case DownloadManager.STATUS_RUNNING:
			statusText = "Download in progress!";
			break;
		case DownloadManager.STATUS_SUCCESSFUL:
			// The file of the download under the stored id.
			String downloadedUri = getDownloadedUri();
			if (isOwnPackageArchive(downloadedUri)) {
				statusText = "Download finished";
				// ACTION_VIEW with the package-archive MIME type hands the file to the system
				// installer.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(downloadedUri),"application/vnd.android.package-archive");
				startActivity(intent);
				// Done with this download: a later, newer version is downloaded afresh.
				preferences.edit().remove("downloadId").commit();
			} else {
				statusText = "Download failed";
				preferences.edit().remove("downloadId").commit();
			}
			break;
		case DownloadManager.STATUS_PAUSED:
			statusText = "Download paused";
			break;
		case DownloadManager.STATUS_PENDING:
			statusText = "Download pending";
			break;
		// A status outside these five is reported as failed but keeps the stored id.
		default:
			statusText = "Download failed";
			break;
		}
		return statusText;
	}
	
	/**
	 * Accepts the file only if it parses as an archive whose package name equals this app's, and
	 * whose signatures are non-empty and equal, element by element and in order, to the installed
	 * app's. A null path, an unparsable archive or any exception gives false.
	 */
	private boolean isOwnPackageArchive(String uriString) {
		try {
			String path = Uri.parse(uriString).getPath();
			if (path == null) {
				return false;
			}
			PackageManager packageManager = getPackageManager();
			// GET_SIGNATURES is requested for both the archive and the installed package, so that
			// both signature arrays are filled in for the comparison below.
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
					&& Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Checks the stored download. If DownloadManager returns no cursor, or no row for that id, the
	 * stale id is removed first, so the startDownload call that follows finds no key and enqueues
	 * a new request instead of looping back here.
	 */
	private void queryDownloadStatus(long downloadId) {
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				downloadStatusText(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
				cursor.close();
			} else {
				preferences.edit().remove("downloadId").commit();
				startDownload();
				cursor.close();
			}
		} else {
			preferences.edit().remove("downloadId").commit();
			startDownload();
		}
	}
	
	/**
	 * Parses the logout reply. Only status "0" shows the reply's D text, clears the current user,
	 * returns result code 9 to the caller and closes the screen. Any other status, or a parse
	 * failure, leaves the screen open.
	 */
	final void handleLogoutResponse(String response){
		try {
			JSONObject json = (JSONObject)new JSONTokener(response).nextValue();
			UserLogoutResponse logoutResponse = new UserLogoutResponse();
			logoutResponse = (UserLogoutResponse) logoutResponse.valueFromDictionary(json, logoutResponse);
			if(logoutResponse.getStatus().equals("0")){
				Toast.makeText(this, logoutResponse.getD(), Toast.LENGTH_LONG).show();
				AppConfig.currentUser = null;
				setResult(9);
				finish();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the installed versionName, or null if the lookup throws. onCreate shows it with a
	 * "V" prefix, such as "V2.3", and handleUpdateResponse compares the server version against it.
	 */
	private String getVersionName()
    {
		String version = null;
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {
		}
        return version;
    }
	
	@SuppressLint("NewApi")
	final void startDownload() {
		if (!preferences.contains("downloadId")) {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false);
			String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
			request.setMimeType(mimeString);
			request.setShowRunningNotification(true);
			request.setDescription("金唛广播汇客户端下载");
			request.setVisibleInDownloadsUi(true);
			request.setTitle("金唛广播汇客户端");
			// The file name is the text after the URL's last "/"; a URL ending in "/fm.apk" gives
			// "fm.apk". The request below saves into this app's external files "download"
			// directory under that name.
			File directoryFile = new File(Environment.getExternalStorageDirectory().getPath()+"/download/"+(downloadUrl.substring(downloadUrl.lastIndexOf("/")+1, downloadUrl.length())));
			if(!directoryFile.exists() || !directoryFile.isDirectory()) {
				directoryFile.mkdirs();
			}
			request.setDestinationInExternalFilesDir(SetActivity.this, "download", downloadUrl.substring(downloadUrl.lastIndexOf("/")+1, downloadUrl.length()));
	        long downloadId = downloadManager.enqueue(request);
	        // commit writes the key synchronously, so a later startDownload sees it and queries
	        // instead of enqueuing again.
	        preferences.edit().putLong("downloadId",downloadId).commit();
		} else {
			long downloadId = preferences.getLong("downloadId", 0);
			queryDownloadStatus(downloadId);
		}
	}
	
	final void openDownloadsPage() {
        Intent pageView = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(pageView);
    }
	
	/**
	 * Returns the local URI of the stored download only if it finished successfully, and an empty
	 * string when no such row exists.
	 */
	private String getDownloadedUri() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(preferences.getLong("downloadId", 0));
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
		Cursor cursor = downloadManager.query(query);
		String downloadUri = "";
		if (cursor.moveToFirst()) {
			downloadUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		}
		cursor.close();
		return downloadUri;
	}
	
	/**
	 * Compares dotted versions part by part as numbers; what follows a part's digits (the "b" of
	 * "1.01b") is left out, and a missing part counts as 0.
	 */
	private static int compareVersions(String newVersion, String version) {
		String[] newParts = newVersion.split("\\."), parts = version.split("\\.");
		for (int i = 0; i < Math.max(newParts.length, parts.length); i++) {
			int difference = versionPart(newParts, i) - versionPart(parts, i);
			if (difference != 0) {
				return difference;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		// "\\D.*" cuts from the first non-digit on, so "3rc" becomes "3", and "rc1" becomes "",
		// which counts as 0, as does an index past the array's end.
		String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/**
	 * Handles the update-check reply: it reads the newest version record, stores its download URL,
	 * and then offers, forces or declines an update.
	 */
	public void handleUpdateResponse(String response) {
		if(response instanceof String){
			String result = response;
			// A leading byte-order mark (U+FEFF) is stripped, because it would otherwise come
			// before the opening brace that JSONTokener must read first.
			if(result.startsWith("\ufeff")){
				result = result.substring(1);
			}
			try {
				JSONObject json = (JSONObject)new JSONTokener(result).nextValue();
				JSONArray jsonArray = json.getJSONArray("results");
				// The version record is the second element of "results" (index 1). A shorter
				// array, or a missing key, throws into the empty catch, and nothing is shown.
				JSONObject versionInfo = (JSONObject) jsonArray.get(1);
				String version = getVersionName();
				String newVersion = versionInfo.getString("version");
				String forcedUpdate = versionInfo.getString("forcedUpdate");
				downloadUrl = versionInfo.getString("trackViewUrl");
				// The versions are compared part by part as numbers, so "1.10" is newer than "1.9". A
				// null current version throws into the empty catch.
				if (compareVersions(newVersion, version) > 0) {
					// A forcedUpdate of "1" skips the dialog. While external storage is shared
					// over USB (MEDIA_SHARED), the download is refused with a toast.
					if (forcedUpdate.equals("1")) {
						String state = Environment.getExternalStorageState();
						if (state.equals(Environment.MEDIA_SHARED)) {
							Toast.makeText(this, "手机sd卡不可访问,请关闭usb存储模式后再试", Toast.LENGTH_SHORT).show();
						} else {
							startDownload();
						}
					} else {
						AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
						updateDialog.setTitle("新版本更新(V"+newVersion+")");
						String description = versionInfo.getString("description");
						updateDialog.setMessage(description);
						updateDialog.setPositiveButton("马上更新", new SdCardClickListener(this));
						// The negative button's listener gets forcedUpdate along with this
						// activity.
						updateDialog.setNegativeButton("以后再说", new DismissOnZeroListener(this,forcedUpdate));
						updateDialog.create().show();
					}
				} else {
					Toast.makeText(this, "已是最新版", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Shows the progress dialog, then posts a "UserLogout" request carrying the session id under
	 * code 1. The reply goes to responseCallback.
	 */
	protected void submitLogout(){
		try {
			progressDialog.setMessage("正在提交......");
			progressDialog.show();
			UserLogoutRequest request = new UserLogoutRequest();
			request.setN("UserLogout");
			request.setS(AppConfig.sessionId);
			apiClient.postJson(request.valueToDictionary(request), responseCallback, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button_more:
			onBackPressed();
			break;
		case R.id.set_share_layout_Id:
			// The article-count badge is hidden before the article list opens.
			articleCountView.setVisibility(View.GONE);
			startActivity(new Intent(this,ArticleListActivity.class));
			break;
		case R.id.set_check_update_id:
			// Posts an empty form to the version endpoint under code 9.
			apiClient.postForm("http://radio.example/version.php", "", responseCallback, 9);
			break;
		case R.id.set_about_layout_Id:
			// About and help differ only in the title and the A value ("2" for about, "1" for
			// help). The request's dictionary is appended as the json query parameter. If an
			// exception is thrown, no page opens.
			try {
				Intent intent = new Intent();
				intent.setClass(SetActivity.this, WebViewActivity.class);
				intent.putExtra("title", "关于");
				HTMLRequest htmlRequest = new HTMLRequest();
				htmlRequest.setN("HTML");
				htmlRequest.setS(AppConfig.sessionId);
				htmlRequest.setA("2");
				intent.putExtra("url", "http://radio.example/api/index?json=" + htmlRequest.valueToDictionary(htmlRequest));
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.set_help_layout_Id:
			try {
				Intent intent = new Intent();
				intent.setClass(SetActivity.this, WebViewActivity.class);
				intent.putExtra("title", "使用帮助");
				HTMLRequest htmlRequest = new HTMLRequest();
				htmlRequest.setN("HTML");
				htmlRequest.setS(AppConfig.sessionId);
				htmlRequest.setA("1");
				intent.putExtra("url", "http://radio.example/api/index?json=" + htmlRequest.valueToDictionary(htmlRequest));
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.set_market_render_Id:
			Uri uri = Uri.parse("market://details?id=" + getPackageName());  
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);  
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(marketIntent);
			break;
		case R.id.set_appraise_layout_Id:
			startActivity(new Intent(SetActivity.this, WriteAppraiseActivity.class));
			break;
		case R.id.log_out_button_Id:
			com.tencent.android.tpush.i.a(this);
			submitLogout();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity_layout);
		logoutButton = (Button) findViewById(R.id.log_out_button_Id);
		backButton = (ImageButton) findViewById(R.id.left_button_more);
		shareLayout = (LinearLayout) findViewById(R.id.set_share_layout_Id);
		updateLayout = (LinearLayout) findViewById(R.id.set_check_update_id);
		cacheLayout = (LinearLayout) findViewById(R.id.set_clear_cache_layout_Id);
		aboutLayout = (LinearLayout) findViewById(R.id.set_about_layout_Id);
		helpLayout = (LinearLayout) findViewById(R.id.set_help_layout_Id);
		marketLayout = (LinearLayout) findViewById(R.id.set_market_render_Id);
		appraiseLayout = (LinearLayout) findViewById(R.id.set_appraise_layout_Id);
		TextView title = (TextView) findViewById(R.id.center_textView_Id);
		title.setText("设置");
		articleCountView = (TextView) findViewById(R.id.set_article_count_button_Id);
		versionView = (TextView) findViewById(R.id.set_version_view_Id);
		progressDialog = new ProgressDialog(this);
		versionView.setText("V" + getVersionName());
		cacheLayout.setVisibility(View.GONE);
		if(AppConfig.currentUser == null){
			logoutButton.setVisibility(View.GONE);
		}
		else{
			logoutButton.setVisibility(View.VISIBLE);
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadCompleteReceiver = new DownloadCompleteReceiver(this);
        notificationClickReceiver = new NotificationClickReceiver(this);
        messageReceiver = new SetActivityReceiver(this);
        registerReceiver(messageReceiver,new IntentFilter(AppConfig.keyMessageReceiver));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		unregisterReceiver(messageReceiver);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Undoes the two registrations made in onResume. Both receivers are created in onCreate,
	    // so this check always passes once onCreate has run.
	    if (downloadCompleteReceiver != null) {
	    	unregisterReceiver(downloadCompleteReceiver);
	    	unregisterReceiver(notificationClickReceiver);
	    }
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	    registerReceiver(notificationClickReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		backButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		marketLayout.setOnClickListener(this);
		appraiseLayout.setOnClickListener(this);
	}
	
}
