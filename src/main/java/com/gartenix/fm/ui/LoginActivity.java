/*
 * Phone-and-password login screen with optional social login through ShareSDK. onClick validates
 * the inputs, and submitLogin then posts the request with an MD5-hashed password to listener, a
 * LoginResponseHandler built with this activity. handleLoginResponse finishes with result 9 when
 * the status is "0". Social login runs authorizePlatform, then the ShareSDK callbacks onComplete,
 * onCancel and onError, which send codes 3, 1 or 2 through UIHandler to handleMessage for a toast;
 * onComplete also posts a partner login to the same listener. initSDK in onCreate is paired with
 * stopSDK in onDestroy.
 */
package com.gartenix.fm.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.gartenix.aafoundation.packet.UserLoginRequest;
import com.gartenix.aafoundation.packet.UserLoginResponse;
import com.gartenix.aafoundation.packet.UserPartnerLoginRequest;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;
import com.gartenix.fm.util.Md5Util;
import com.gartenix.fm.util.ResponseHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {
	/**
	 * Set in onCreate to the most recently created instance; nothing here clears it.
	 */
	public static LoginActivity instance;
	private TextView registerLink, forgetPasswordLink;
	private Button loginButton, sinaWeiboButton, qzoneButton;
	private EditText phoneInput, passwordInput;
	ProgressDialog progressDialog;
	/**
	 * One handler instance serves both the phone login post and the partner login post.
	 */
	ResponseHandler listener = new LoginResponseHandler(this);

	/**
	 * An account that is already valid is only removed, with no user lookup. Otherwise
	 * showUser(null) with SSO enabled starts authorization, and the outcome arrives in onComplete,
	 * onCancel or onError for ACTION_USER_INFOR. A null platform is ignored.
	 */
	private void authorizePlatform(Platform platform) {
		if (platform != null) {
			if (platform.isValid()) {
				platform.removeAccount();
			} else {
				platform.setPlatformActionListener(this);
				platform.SSOSetting(true);
				platform.showUser(null);
			}
		}
	}

	final void handleLoginResponse(String content) {
		try {
			JSONObject json = (JSONObject) new JSONTokener(content).nextValue();
			UserLoginResponse response = new UserLoginResponse();
			response = (UserLoginResponse) response.valueFromDictionary(json, response);
			// Only status "0" counts as success; 9 is the same success code that onActivityResult
			// here passes up.
			if (response.getStatus().equals("0")) {
				setResult(9);
				finish();
			}
			// The server message from getD is toasted on success and failure alike; finish() only
			// schedules closing, so the toast still appears.
			Toast.makeText(this, response.getD(), Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submitLogin() {
		try {
			UserLoginRequest request = new UserLoginRequest();
			request.setN("UserLogin");
			request.setS(AppConfig.sessionId);
			request.setA("1");
			request.setName(phoneInput.getText().toString());
			// The password goes to the server as its MD5 digest.
			request.setPassword(Md5Util.md5(passwordInput.getText().toString()));
			String text = request.valueToDictionary(request);
			// Posted with code 2 on the shared listener, the same code the partner login in
			// onComplete uses.
			apiClient.postJson(text, listener, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(this, R.string.authorize_canceled, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, R.string.authorize_failed, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(this, R.string.authorize_complete, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		// Each case only shows a toast; returning false reports the message as not handled.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that ends with 9, the success code of handleLoginResponse, closes this screen
		// too and forwards 9 to whoever started it.
		if (resultCode == 9) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only cancelled user-info lookups, the action showUser starts, are reported; code 1
		// reaches handleMessage.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(1, this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn:
			// Checks run in order and stop at the first failure. For example, a 10-digit phone
			// gets the 11-digit message and the password is never examined. A password passes with
			// 6 to 31 characters inclusive.
			if (phoneInput.getText().toString().equals("")) {
				Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (phoneInput.getText().toString().length() != 11) {
				Toast.makeText(this, "手机号码必须为11位！", Toast.LENGTH_SHORT).show();
			} else if (passwordInput.getText().toString().equals("")) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (passwordInput.getText().toString().length() < 6) {
				Toast.makeText(this, "密码不能小于6位！", Toast.LENGTH_SHORT).show();
			} else if (passwordInput.getText().toString().length() > 31) {
				Toast.makeText(this, "密码不能大于31位！", Toast.LENGTH_SHORT).show();
			} else {
				submitLogin();
			}
			break;
		case R.id.forget_password:
			// Request codes 1 and 2 are not told apart later; onActivityResult looks only at the
			// result code.
			startActivityForResult(new Intent(this, ForgetPasswordActivity.class), 1);

			break;
		case R.id.register_login:
			startActivityForResult(new Intent(this, RegisterActivity.class), 2);
			break;
		case R.id.sina_weibo:
			authorizePlatform(new SinaWeibo(this));
			break;
		case R.id.q_zone:
			authorizePlatform(new QZone(this));
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
		String openid = null;
		String icon = null;
		String name = null;
		// openid comes from the platform's stored account data. Icon and name come from the
		// returned map under keys that differ per platform, and partner is "3" for SinaWeibo and
		// "2" for QZone. A platform with any other name leaves all three null.
		if (action == Platform.ACTION_USER_INFOR) {
			String partner = null;
			openid = platform.getDb().getUserId();
			if (platform.getName().equals("SinaWeibo")) {
				icon = hashMap.get("avatar_large").toString();
				name = hashMap.get("name").toString();
				partner = "3";
			}
			if (platform.getName().equals("QZone")) {
				icon = hashMap.get("figureurl_qq_1").toString();
				name = hashMap.get("nickname").toString();
				partner = "2";
			}
			try {
				UserPartnerLoginRequest request = new UserPartnerLoginRequest();
				request.setN("UserPartnerLogin");
				request.setS(AppConfig.sessionId);
				request.setImagePath(icon);
				request.setName(name);
				request.setOpenId(openid);
				request.setPartner(partner);
				String text = request.valueToDictionary(request);
				apiClient.postJson(text, listener, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The "complete" toast (code 3) is sent after the post, even when building the request
			// threw.
			Message msg = new Message();
			msg.what = 3;
			UIHandler.sendMessage(msg, this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before any Platform object can be created in onClick.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login);
		instance = this;
		registerLink = (TextView) findViewById(R.id.register_login);
		forgetPasswordLink = (TextView) findViewById(R.id.forget_password);
		loginButton = (Button) findViewById(R.id.login_btn);
		sinaWeiboButton = (Button) findViewById(R.id.sina_weibo);
		qzoneButton = (Button) findViewById(R.id.q_zone);
		phoneInput = (EditText) findViewById(R.id.phone_login);
		passwordInput = (EditText) findViewById(R.id.password_login);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.text_btn).setVisibility(View.GONE);
		progressDialog = new ProgressDialog(this);
		// Forget-password and both social buttons start hidden, yet onStart still attaches their
		// click listeners.
		forgetPasswordLink.setVisibility(View.GONE);
		sinaWeiboButton.setVisibility(View.GONE);
		qzoneButton.setVisibility(View.GONE);
		forgetPasswordLink.setText(CommonUtils.underline(forgetPasswordLink.getText().toString()));
		registerLink.setText(CommonUtils.underline(registerLink.getText().toString()));
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(2, this);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached on every start; setting the same listener again changes nothing.
		loginButton.setOnClickListener(this);
		sinaWeiboButton.setOnClickListener(this);
		qzoneButton.setOnClickListener(this);
		registerLink.setOnClickListener(this);
		forgetPasswordLink.setOnClickListener(this);
	}
}
