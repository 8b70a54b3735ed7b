/*
 * Registration screen that validates the form, posts requests through one ApiClient and handles
 * the JSON replies in onSmsSent, onCodeVerified, onRegisterResult and onUploadResult. Each post
 * passes responseCallback together with a request code (SEND_SMS, UPLOAD_AVATAR or SAVE_USER) that
 * marks which operation the reply belongs to. The avatar path runs from showAvatarDialog to
 * onActivityResult under request 101 or 102, then to startCrop under request 103, then to
 * uploadAvatar. The image id returned by the upload is kept in imageId, and submitRegister sends
 * it with the user. A successful registration returns result code 9 to the caller and closes the
 * screen.
 */
package com.gartenix.fm.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.aafoundation.model.User;
import com.gartenix.aafoundation.packet.HTMLRequest;
import com.gartenix.aafoundation.packet.SMSCodeRequest;
import com.gartenix.aafoundation.packet.SMSCodeResponse;
import com.gartenix.aafoundation.packet.UploadImageRequest;
import com.gartenix.aafoundation.packet.UploadImageResponse;
import com.gartenix.aafoundation.packet.UserRegisterRequest;
import com.gartenix.aafoundation.packet.UserRegisterResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.ResponseHandler;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;
import com.gartenix.fm.util.Md5Util;
import com.gartenix.http.ApiClient;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

//注册
public class RegisterActivity extends BaseActivity implements OnClickListener {
	ProgressDialog progressDialog;
	private ApiClient apiClient;
	private ImageButton backButton;
	private LinearLayout sexLayout;
	private EditText usernameEdit, passwordEdit, confirmEdit, mobileEdit, inviteEdit;
	private Button registerButton;
	private TextView loginLinkView, termsView;
	private CheckBox agreeCheck;
	Button smsButton;
	/**
	 * Stays false while a resend countdown runs, so a second success reply does not start another
	 * countdown chain.
	 */
	boolean smsEnabled = true;// 是否可以点击重发按钮。
	/**
	 * Seconds shown on the SMS button. It starts at 60, so the first label reads 60秒后重发.
	 */
	int countdownSeconds = 60;// 倒计时计数
	private RadioButton maleRadio, femaleRadio;
	ImageButton avatarButton;
	private Bitmap avatarBitmap;
	private String imageId;// 如果上传头像后,这里不为空,用于注册时设置用户的头像

	/**
	 * All requests share this callback, and the request code passed with each post tells their
	 * replies apart.
	 */
	ResponseHandler responseCallback = new RegisterCallback(this);
	static final int SEND_SMS = 1;
	static final int UPLOAD_AVATAR = 4;
	static final int SAVE_USER = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();

	}

	private void initViews() {
		// Created in onCreate, so it already exists when onStart attaches the click listeners that
		// post through it.
		apiClient = new ApiClient("http://service.example/api/index");
		progressDialog = new ProgressDialog(this);
		findViewById(R.id.mainbar_right).setVisibility(View.GONE);
		backButton = (ImageButton) findViewById(R.id.mainbar_left);
		usernameEdit = (EditText) findViewById(R.id.username_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		confirmEdit = (EditText) findViewById(R.id.confirm_edit);
		mobileEdit = (EditText) findViewById(R.id.mobile_edit);
		inviteEdit = (EditText) findViewById(R.id.invite_edit);
		loginLinkView = (TextView) findViewById(R.id.login_link);
		termsView = (TextView) findViewById(R.id.terms);
		agreeCheck = (CheckBox) findViewById(R.id.agree_check);
		registerButton = (Button) findViewById(R.id.register_button);
		smsButton = (Button) findViewById(R.id.button_sendsms);
		avatarButton = (ImageButton) findViewById(R.id.person_image);
		femaleRadio = (RadioButton) findViewById(R.id.female_radio);
		maleRadio = (RadioButton) findViewById(R.id.male_radio);
		sexLayout = (LinearLayout) findViewById(R.id.sex_linear);
		// 改变默认的单选项
		sexLayout.setVisibility(View.GONE);
		// With the sex choice hidden, this preselection is what submitRegister reads, so the user
		// is sent with sex "1".
		maleRadio.setChecked(true);
		loginLinkView.setText(CommonUtils.underline(loginLinkView.getText().toString()));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached in onStart, after initViews has looked up every view they use.
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		avatarButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		termsView.setOnClickListener(this);
		loginLinkView.setOnClickListener(this);
	}

	/**
	 * 发送验证码的回调.
	 * @param response	回调json(SMSCodeResponse)
	 */
	final void onSmsSent(String response) {
		try {
			JSONTokener jsonTokener = new JSONTokener(response);
			// The cast assumes the reply's top-level value is a JSON object. Anything else throws,
			// is caught below, and skips the toast.
			JSONObject json = (JSONObject) jsonTokener.nextValue();
			SMSCodeResponse smsCodeResponse = new SMSCodeResponse();
			smsCodeResponse = (SMSCodeResponse) smsCodeResponse.valueFromDictionary(json, smsCodeResponse);
			// Status "0" means success, and only then does the button switch to the countdown. The
			// message from getD is toasted in both cases.
			if (smsCodeResponse.getStatus().equalsIgnoreCase("0")) {

				if (smsEnabled) {
					smsButton.setText(countdownSeconds + "秒后重发");
					// RegisterCountdownTask is posted with a 1000 ms delay, one tick per second.
					smsButton.postDelayed(new RegisterCountdownTask(this), 1000L);
					smsEnabled = false;
				}
			}
			Toast.makeText(this, smsCodeResponse.getD(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 输入验证后的回调
	 */
	public void onCodeVerified(String response) {
		try {
			JSONTokener jsonTokener = new JSONTokener(response);
			JSONObject json = (JSONObject) jsonTokener.nextValue();
			SMSCodeResponse smsCodeResponse = new SMSCodeResponse();
			smsCodeResponse = (SMSCodeResponse) smsCodeResponse.valueFromDictionary(json, smsCodeResponse);
			if (smsCodeResponse.getStatus().equalsIgnoreCase("0")) {
				// A verified code leads straight into submitRegister, which reads the current form
				// contents.
				submitRegister();
			} else {
				Toast.makeText(this, smsCodeResponse.getD(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册的回调
	 */
	public void onRegisterResult(String response) {
		try {
			JSONTokener jsonTokener = new JSONTokener(response);
			JSONObject json = (JSONObject) jsonTokener.nextValue();
			UserRegisterResponse registerResponse = new UserRegisterResponse();
			registerResponse = (UserRegisterResponse) registerResponse.valueFromDictionary(json, registerResponse);
			if (registerResponse.getStatus().equalsIgnoreCase("0")) {
				// Result code 9 tells the launching activity that a user was registered.
				setResult(9);
				finish();
			}
			Toast.makeText(this, registerResponse.getD(), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求发送短信验证码.
	 */
	private void requestSmsCode() {
		try {
			progressDialog.setMessage("正在发送验证码......");
			SMSCodeRequest smsCodeRequest = new SMSCodeRequest();
			smsCodeRequest.setN("SMSCode");
			smsCodeRequest.setS(AppConfig.sessionId);
			smsCodeRequest.setA("1");
			smsCodeRequest.setType("1");
			// The mobile number is sent untrimmed, although onClick trims it when checking its
			// length.
			smsCodeRequest.setMobile(mobileEdit.getText().toString());
			String params = smsCodeRequest.valueToDictionary(smsCodeRequest);
			apiClient.postJson(params , responseCallback ,SEND_SMS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交用户注册
	 */
	private void submitRegister() {
		try {
			progressDialog.setMessage("正在验证......");
			UserRegisterRequest registerRequest = new UserRegisterRequest();
			registerRequest.setN("UserRegister");
			registerRequest.setS(AppConfig.sessionId);
			User user = new User();
			user.setName(usernameEdit.getText().toString());
			user.setMobile(mobileEdit.getText().toString());
			// Only the MD5 digest of the password goes into the request.
			String passwordMd5 = Md5Util.md5(passwordEdit.getText().toString());
			user.setPassword(passwordMd5);
			// imageId stays null unless an earlier avatar upload succeeded.
			user.setImageId(imageId);
			String sex = "";
			if (maleRadio.isChecked()) {
				sex = "1";
			} else if (femaleRadio.isChecked()) {
				sex = "2";
			}
			user.setSex(sex);
			registerRequest.setUser(user);
			registerRequest.setSmscodeId("0");
			String params = registerRequest.valueToDictionary(registerRequest);
			apiClient.postJson(params , responseCallback ,SAVE_USER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainbar_left:
			onBackPressed();
			
			break;
		// Checks run in order and stop at the first failure: name, an 11-character mobile, a
		// non-empty password, a matching confirmation, then a length from 6 to 31. For example, a
		// 5-character password fails, a 31-character one passes and a 32-character one fails.
		case R.id.register_button:
			// 验证数据的有效性
			if (usernameEdit.getText().toString().equals("")) {
				Toast.makeText(this, "请输入用户名！", Toast.LENGTH_LONG).show();
			} else if (mobileEdit.getText().toString().length() != 11) {
				Toast.makeText(this, "手机号码必须是11位！", Toast.LENGTH_LONG).show();
			} else if (passwordEdit.getText().toString().equals("")) {
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_LONG).show();
			} else if (!passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {
				Toast.makeText(this, "两次输入密码不一致，请重新输入！", Toast.LENGTH_LONG).show();
				// Both password fields are cleared on a mismatch, so they are retyped together.
				passwordEdit.setText("");
				confirmEdit.setText("");
			} else if (passwordEdit.getText().toString().length() < 6) {
				Toast.makeText(this, "密码必须是6位数以上！", Toast.LENGTH_LONG).show();
			} else if (passwordEdit.getText().toString().length() > 31) {
				Toast.makeText(this, "密码不能大于31位！", Toast.LENGTH_LONG).show();
			} else if (!agreeCheck.isChecked()) {
				Toast.makeText(this, "请同意并接受《注册服务条款》！", Toast.LENGTH_LONG).show();
			} else {
				// Registration is submitted here without an SMS code being requested first.
				submitRegister();
			}
			break;
		case R.id.button_sendsms:
			// Unlike the register check, this one trims, so a name made only of spaces is
			// rejected.
			if (usernameEdit.getText().toString().trim().equals("")) {
				Toast.makeText(RegisterActivity.this, "请输入用户名", Toast.LENGTH_LONG).show();
			} else if (mobileEdit.getText().toString().trim().length() == 11) {
				// 发送验证码
				requestSmsCode();
			} else {
				Toast.makeText(RegisterActivity.this, "手机号码不合法！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.terms:
			try {
				Intent intent = new Intent();
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("title", "服务条款");
				HTMLRequest termsRequest = new HTMLRequest();
				termsRequest.setN("HTML");
				termsRequest.setS(AppConfig.sessionId);
				termsRequest.setA("3");
				// The terms page address carries the HTML request's JSON as the json query
				// parameter. Any exception is swallowed and leaves the screen unchanged.
				intent.putExtra("url", "http://service.example/api/index?json="
						+ termsRequest.valueToDictionary(termsRequest));
				startActivity(intent);
			} catch (Exception e) {
			}
			break;

		case R.id.login_link:
			onBackPressed();
			break;
			
		case R.id.person_image:
			// Avatar handling works with files on external storage, so it is refused when that
			// storage is not mounted.
			if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "sd卡不存在！", Toast.LENGTH_LONG).show();
				return;
			}
			showAvatarDialog();
			break;
		}

	}

	/**
	 * 上传头像
	 * @param bitmap
	 */
	private void uploadAvatar(Bitmap bitmap) {
		progressDialog.setMessage("正在上传......");
		progressDialog.show();
		// The bitmap is converted to bytes here, before onActivityResult recycles it after this
		// method returns.
		byte[] imageBytes = CommonUtils.bitmapToBytes(bitmap, true);
		UploadImageRequest imageRequest = new UploadImageRequest();
		imageRequest.setN("UploadImage");
		imageRequest.setS(AppConfig.sessionId);
		try {
			String params = imageRequest.valueToDictionary(imageRequest);
			apiClient.postFile(params,imageBytes, responseCallback, UPLOAD_AVATAR);//带图片上传
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传头像回调
	 * @param data
	 */
	public void onUploadResult(String data) {
		try {
			progressDialog.dismiss();
			if (avatarBitmap != null) {
				FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "superspace.png"));
				avatarBitmap.compress(CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				if (null != avatarBitmap) {
					avatarBitmap.recycle();
				}
			}
			// Drops a leading byte order mark, which JSONTokener would not accept as the start of
			// a value.
			if (data.startsWith("\uFEFF")) {
				data = data.substring(1);
			}
			JSONTokener jsonTokener = new JSONTokener(data);
			JSONObject json = (JSONObject) jsonTokener.nextValue();
			UploadImageResponse imageResponse = new UploadImageResponse();
			imageResponse = (UploadImageResponse) imageResponse
					.valueFromDictionary(json, imageResponse);
			if (imageResponse.getStatus().equalsIgnoreCase("0")) {
				// Kept for submitRegister, which attaches it to the new user.
				imageId = imageResponse.getId();
				String imagePath = "http://service.example/"+imageResponse.getImagePath();
				// The server returns a relative image path, which is joined to the host before the
				// image is loaded into the rounded-bitmap callback.
				CommonUtils.loadBitmap(imagePath,new RoundedBitmapCallback(this));
			}
			Toast.makeText(this, imageResponse.getD(), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while saving, parsing or loading ends in the generic upload-failed
			// toast.
			Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * 上传头像对话框
	 */
	private void showAvatarDialog() {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		// The negative button picks from the album and the positive button takes a photo. Both
		// listeners receive this activity.
		dialogBuilder.setTitle("设置头像...").setNegativeButton("相册", new GalleryPickListener(this))
				.setPositiveButton("拍照",new CameraPickListener(this))
				.show();
	}

	/**
	 * 采用Intent方式裁剪头像
	 * @param uri
	 */
	public void startCrop(Uri uri) {
		// Asks for a square 1:1 crop scaled to 150×150 and returned inline as data, answered under
		// request code 103.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 103);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 101 carries the chosen image's Uri in data. Without data nothing happens.
		case 101:
			if(data != null) {
				startCrop(data.getData());
			}
			break;
		// Request 102 expects the photo to be written to superspace.jpg on external storage
		// already, and crops that file only when the result is OK.
		case 102:
			if (resultCode != RESULT_OK) {
				break;
			}
			String path = Environment.getExternalStorageDirectory() + "/superspace.jpg";
			File file = new File(path);
			Uri uri = Uri.fromFile(file);
			startCrop(uri);
			break;
		// Request 103 receives the cropped bitmap in the data extra. The preview shows a copy with
		// 5 dp rounded corners, while the unrounded bitmap is uploaded.
		case 103:
			if(data != null){
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = extras.getParcelable("data");
					if (bitmap != null) {
						int radius = CommonUtils.dpToPx(5.0F);
						Bitmap roundedBitmap = CommonUtils.roundBitmap(bitmap, radius);
						if(roundedBitmap !=null){
							avatarButton.setImageBitmap(roundedBitmap);
						}
						uploadAvatar(bitmap);
					}
					if (bitmap != null) {
						// Recycled only after uploadAvatar has already turned it into bytes.
						bitmap.recycle();
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
