/*
 * Builds the user-center tab. onCreate makes the progress dialog and API client and requests the
 * ad list; onCreateView binds the views, starts the background statistics load and registers the
 * fragment for clicks. LoadRecentDataTask fills the count and summary fields on a worker thread,
 * and StatsUpdateHandler shows them through handler message 1. Changing the avatar runs the album
 * or camera (101, 102), then the crop (103), then an image upload answered on tag 4 whose returned
 * id is posted on tag 5. The ad list answers on tag 1, and only its first ad is shown and linked.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.aafoundation.model.Ad;
import com.gartenix.aafoundation.model.Image;
import com.gartenix.aafoundation.packet.AdListRequest;
import com.gartenix.aafoundation.packet.AdListResponse;
import com.gartenix.aafoundation.packet.UploadImageRequest;
import com.gartenix.aafoundation.packet.UploadImageResponse;
import com.gartenix.aafoundation.packet.UserUploadImageRequest;
import com.gartenix.aafoundation.packet.UserUploadImageResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;
import com.gartenix.fm.util.ResponseHandler;
import com.gartenix.http.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UserCenterFragment extends Fragment implements View.OnClickListener
{
	
	private RelativeLayout loginLayout;
	private TextView nameView;
	private TextView guestHintView;
	/**
	 * Fields without private are read or written by the callback, task and handler classes in this
	 * package.
	 */
	TextView recentCountView;
	TextView reservationCountView;
	TextView recentText;
	TextView reservationText;
	TextView favoriteText;
	/**
	 * Summaries start empty and refreshRecentCounts does not reset them, so a lookup that finds
	 * nothing keeps the previous text.
	 */
	String favoriteSummary = "";
	String reservationSummary = "";
	String recentSummary = "";
	int recentCount = 0;
	int reservationCount = 0;
	/**
	 * Sent as timestampLatest in the ad request, and stored under adListCacheTime only after the
	 * server replies with status "0".
	 */
	private String adListTime;
	private LinearLayout recentLayout;
	private LinearLayout reservationLayout;
	private LinearLayout favoriteLayout;
	private String adLink;
	ProgressDialog progressDialog;
	private Bitmap avatarBitmap;
	ImageView adImageView;
	ImageView avatarView;
	
	/**
	 * Created during field initialisation, so it handles messages on the looper of the thread that
	 * builds the fragment; LoadRecentDataTask posts to it from a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new StatsUpdateHandler(this);
	
	private ApiClient apiClient;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootLayout = inflater.inflate(R.layout.activity_usercenter, null);
		
		// Without a host activity, an intent with action com.gartenix.all is started and no view
		// is returned.
		if (getActivity() == null)
		{
			Intent intent = new Intent("com.gartenix.all");
			startActivity(intent);
			return null;
		} else
		{
			favoriteText = (TextView) rootLayout
					.findViewById(R.id.userinfo_favorite_text);
			recentText = (TextView) rootLayout
					.findViewById(R.id.userinfo_recent_text);
			recentCountView = (TextView) rootLayout
					.findViewById(R.id.userinfo_recent_count);
			reservationCountView = (TextView) rootLayout
					.findViewById(R.id.userinfo_recent_reservation_count);
			reservationText = (TextView) rootLayout
					.findViewById(R.id.userinfo_recent_reservation_text);
			favoriteLayout = (LinearLayout) rootLayout
					.findViewById(R.id.userinfo_favorite_layout);
			recentLayout = (LinearLayout) rootLayout
					.findViewById(R.id.userinfo_recent_layout);
			reservationLayout = (LinearLayout) rootLayout
					.findViewById(R.id.userinfo_recent_reservation_layout);
			guestHintView = (TextView) rootLayout
					.findViewById(R.id.usercenter_guest_hint);
			nameView = (TextView) rootLayout
					.findViewById(R.id.usercenter_name_view);
			loginLayout = (RelativeLayout) rootLayout
					.findViewById(R.id.userinfo_login_layout);
			avatarView = (ImageView) rootLayout
					.findViewById(R.id.usercenter_avatar_view);
			adImageView = (ImageView) rootLayout
					.findViewById(R.id.usercenter_ad_imageview);
			// The statistics load starts before the listeners are set, and its results arrive
			// later through the handler.
			refreshRecentCounts();
			reservationLayout.setOnClickListener(this);
			recentLayout.setOnClickListener(this);
			favoriteLayout.setOnClickListener(this);
			loginLayout.setOnClickListener(this);
			avatarView.setOnClickListener(this);
			adImageView.setOnClickListener(this);
		}
		return rootLayout;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The capture and album results go through the crop screen, and the crop result is handled
		// under code 103; a cancelled capture crops nothing.
		switch (requestCode)
		{
			case 102:// 拍照
				if (resultCode != Activity.RESULT_OK)
				{
					break;
				}
				cropImage(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ "/superspace.jpg")));
				break;
			case 101:// 本地相册
				// The album branch tests only data, not resultCode, and crops the URI of the
				// picked image.
				if (data != null)
				{
					cropImage(data.getData());
				}
				break;
			case 103:// 剪裁回来
				if (data != null)
				{
					handleCropResult(data);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void cropImage(Uri uri)
	{
		// Asks a crop activity for a square 150 by 150 crop, with the bitmap returned inline in
		// the "data" extra that handleCropResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		// Started from the parent of the hosting activity, so the 103 result is delivered to that
		// parent activity.
		getActivity().getParent().startActivityForResult(intent, 103);
	}
	
	private void handleCropResult(Intent data)
	{
		Bundle extras = data.getExtras();
		if (extras != null)
		{
			Bitmap photo = extras.getParcelable("data");
			if (photo != null)
			{
				// The rounded copy is only for display; the unrounded square photo is what gets
				// uploaded.
				Bitmap rounded = CommonUtils.roundBitmap(photo,
						CommonUtils.dpToPx(5.0F));
				avatarView.setImageBitmap(rounded);
				uploadAvatar(photo);
			}
		}
	}
	
	private void uploadAvatar(Bitmap photo)
	{
		progressDialog.setMessage("正在上传......");
		progressDialog.show();
		// The image goes as a file body beside the JSON request and is answered on tag 4 through
		// uploadCallback; a failure while building the request is only printed.
		byte[] imageBytes = CommonUtils.bitmapToBytes(photo, true);
		UploadImageRequest request = new UploadImageRequest();
		request.setN("UploadImage");
		request.setS(AppConfig.sessionId);
		
		try {
			String post = request.valueToDictionary(request);
			apiClient.postFile(post, imageBytes, uploadCallback, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Status "0" means success. On success the request time is cached so the next loadAdList sends
	 * it, and only the first ad is used. Its image URL is the site root plus path plus filename,
	 * so path "ad/" and filename "a.jpg" end the URL in "ad/a.jpg". Parse errors are printed and
	 * leave the ad view unchanged.
	 */
	void handleAdListResponse(String response)
	{
		try
		{
			JSONObject object = (JSONObject) new JSONTokener(response)
					.nextValue();
			AdListResponse adListResponse = new AdListResponse();
			adListResponse = (AdListResponse) adListResponse
					.valueFromDictionary(object, adListResponse);
			if (adListResponse.getStatus().equals("0"))
			{
				
				CommonUtils.putCacheString(getActivity(), "adListCacheTime",
						adListTime);
				ArrayList<Ad> ads = adListResponse.getAds();
				if (ads.size() > 0)
				{
					Image adImage = ads.get(0).getImage();
					String imageUrl = "http://radio.example/"
							+ adImage.getPath() + adImage.getFilename();
					adLink = ads.get(0).getLink();
					CommonUtils.loadBitmap(imageUrl, new AdImageCallback(this));
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the image id returned by the file upload in a UserUploadImage request, answered on tag
	 * 5.
	 */
	private void submitUserImage(String id)
	{
		UserUploadImageRequest request = new UserUploadImageRequest();
		request.setN("UserUploadImage");
		request.setS(AppConfig.sessionId);
		request.setId(id);
		try
		{
			// 构建json字符串形式的post发送参数
			String post = request.valueToDictionary(request);
			apiClient.postJson(post, uploadCallback, 5);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Field initialisers run before any lifecycle method, so both callbacks exist when onCreate
	 * sends the first request.
	 */
	ResponseHandler adListCallback = new AdListCallback(this);
	
	ResponseHandler uploadCallback = new UploadCallback(this);
	
	public void handleUploadResponse(String response)
	{
		try
		{
			progressDialog.dismiss();
			// A set avatarBitmap is saved as superspace.png at full PNG quality and then recycled,
			// so it must not be drawn afterwards.
			if (avatarBitmap != null)
			{
				File f = new File(Environment.getExternalStorageDirectory(),
						"superspace.png");// 保存到本地
				FileOutputStream fos = new FileOutputStream(f);
				avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				avatarBitmap.recycle();
			}
			if (response.startsWith("\ufeff"))
			{
				response = response.substring(1);
			}
			JSONObject object = (JSONObject) new JSONTokener(response)
					.nextValue();
			UploadImageResponse imageResponse = new UploadImageResponse();
			imageResponse = (UploadImageResponse) imageResponse.valueFromDictionary(object, imageResponse);
			if (imageResponse.getStatus().equalsIgnoreCase("0"))
			{
				submitUserImage(imageResponse.getId());
			}
			Toast.makeText(getActivity(), imageResponse.getD(), Toast.LENGTH_SHORT).show();
		} catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Answers the tag 5 step with the same byte-order-mark strip and parse; only the server's d
	 * text is shown, and exceptions are printed without a toast.
	 */
	public void handleUserUploadResponse(String response)
	{
		try
		{
			String parseResponse = response;
			if (parseResponse.startsWith("\ufeff"))
			{
				parseResponse = parseResponse.substring(1);
			}
			JSONObject object = (JSONObject) new JSONTokener(parseResponse)
					.nextValue();
			UserUploadImageResponse userImageResponse = new UserUploadImageResponse();
			userImageResponse = (UserUploadImageResponse) userImageResponse.valueFromDictionary(object, userImageResponse);
			if (userImageResponse.getStatus().equalsIgnoreCase("0"))
			{
				
			}
			Toast.makeText(getActivity(), userImageResponse.getD(), Toast.LENGTH_SHORT).show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The dialog and client must exist before loadAdList and before any upload, so they are
		// created here, ahead of onCreateView.
		progressDialog = new ProgressDialog(getActivity());
		apiClient = new ApiClient("http://radio.example/api/index");
		loadAdList();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.usercenter_ad_imageview:
			{
				// adLink is set only by a successful ad response, so taps before then do nothing.
				if (!CommonUtils.isEmpty(adLink))
				{
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", adLink);
					startActivity(intent);
				}
				break;
			}
			case R.id.userinfo_login_layout:// 登陆事件
			{
				// A signed-in user gets no action here. The login screen is started from the
				// parent activity with request code 1, so its result goes to that parent.
				if (AppConfig.currentUser == null)
				{
					getActivity().getParent().startActivityForResult(
							new Intent(getActivity(), LoginActivity.class), 1);
				}
				break;
			}
			case R.id.usercenter_avatar_view:// 头像设置
			{
				// Avatar changes need a signed-in user and mounted external storage, because the
				// captured photo is read from external storage.
				if (AppConfig.currentUser != null)
				{
					if (!Environment.getExternalStorageState().equalsIgnoreCase(
							android.os.Environment.MEDIA_MOUNTED))
					{
						Toast.makeText(getActivity(), "sd卡不存在！",
								Toast.LENGTH_LONG).show();
					} else
					{
						showAvatarPicker();
					}
				}
				break;
			}
			case R.id.userinfo_favorite_layout:// 我喜欢的列表
			{
				startActivity(new Intent(getActivity(), MyLikeActivity.class));
				break;
			}
			case R.id.userinfo_recent_layout:// 最近在听
			{
				startActivity(new Intent(getActivity(), LatelyListenActivity.class));
				break;
			}
			case R.id.userinfo_recent_reservation_layout:// 我的预约
			{
				startActivity(new Intent(getActivity(), MyReservationActivity.class));
				break;
			}
		}
	}
	
	private void showAvatarPicker()
	{
		// The negative button is the album ("相册") and the positive button the camera ("拍照").
		new AlertDialog.Builder(getActivity()).setTitle("设置头像...")
				.setNegativeButton("相册", new AlbumClickListener(this))
				.setPositiveButton("拍照", new CameraClickListener(this))
				.show();
	}
	
	/**
	 * Shows the signed-in user's name and avatar, or the guest name, the hint and the default icon
	 * when nobody is signed in. Any exception, such as views not yet bound before onCreateView, is
	 * dropped silently.
	 */
	public void refreshUserInfo()
	{
		try
		{
			if (AppConfig.currentUser != null)
			{
				nameView.setText(AppConfig.currentUser.getName());
				guestHintView.setVisibility(View.GONE);
				
				// A user without an image path keeps the current avatar.
				String url = "http://radio.example/"
						+ AppConfig.currentUser.getImagePath();
				if (!CommonUtils.isEmpty(AppConfig.currentUser.getImagePath()))
				{
					CommonUtils.loadBitmap(url, new AvatarLoadCallback(this));
				}
				
			} else
			{
				nameView.setText("游客");
				guestHintView.setVisibility(View.VISIBLE);
				avatarView.setImageResource(R.drawable.user_icon);
			}
		} catch (Exception e)
		{
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public void loadAdList()
	{
		// When no time is cached, the current time formatted as yyyy-MM-dd HH:mm:ss is used; it is
		// cached only after a status "0" reply.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		adListTime = CommonUtils.getCacheString(getActivity(), "adListCacheTime");
		if (CommonUtils.isEmpty(adListTime))
		{
			adListTime = df.format(new Date());
		}
		try
		{
			AdListRequest request = new AdListRequest();
			request.setN("AdList");
			request.setS(AppConfig.sessionId);
			request.setPositionId("");
			request.setTimestampLatest(adListTime);
			String post = request.valueToDictionary(request);
			apiClient.postJson(post, adListCallback, 1);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Zeroes the counts and starts LoadRecentDataTask on a new thread, so the database work stays
	 * off the calling thread and results return through handler message 1.
	 */
	public void refreshRecentCounts()
	{
		recentCount = 0;
		reservationCount = 0;
		new Thread(new LoadRecentDataTask(this)).start();
	}
}
