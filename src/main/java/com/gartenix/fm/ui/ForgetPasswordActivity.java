/*
 * Resets a password through SMS verification using three requests that share one ApiClient and one
 * callback, tagged 1 (send code), 2 (verify code) and 3 (reset). The send-code button calls
 * requestSmsCode while canSend is true. A successful reply stores smsCodeId and starts a 60-second
 * countdown by posting CountdownTask on the button. The confirm button checks the mobile number
 * and the two passwords, then verifies the code. A successful verify reply chains straight into
 * resetPassword, and a successful reset returns result code 9. Click listeners are bound in
 * onStart, after onCreate has found the views.
 */
package com.gartenix.fm.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.gartenix.aafoundation.model.Where;
import com.gartenix.aafoundation.packet.SMSCodeRequest;
import com.gartenix.aafoundation.packet.SMSCodeResponse;
import com.gartenix.aafoundation.packet.UserResetPasswordRequest;
import com.gartenix.aafoundation.packet.UserResetPasswordResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.Md5Util;
import com.gartenix.fm.util.ResponseHandler;
import com.gartenix.http.ApiClient;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The id from a successful send-code reply, which is sent back with the reset request; it is
	 * null if no code has been sent yet.
	 */
	private String smsCodeId;
	private EditText mobileField;
	private Button confirmButton;
	private EditText passwordField;
	private EditText codeField;
	private EditText usernameField;
	private ImageButton backButton;
	Button sendCodeButton;
	/**
	 * Set false when the countdown starts; while it is false, the send-code button does nothing.
	 */
	boolean canSend = true;
	/**
	 * The countdown starts at 60, so the button first reads "60秒后重发".
	 */
	int countdown = 60;
	private EditText confirmPasswordField;
	ProgressDialog progressDialog;
	ResponseHandler callback;
	private ApiClient apiClient;

	final void handleSendCodeResponse(String json) {
		try {
			JSONObject object = (JSONObject) new JSONTokener(json).nextValue();
			SMSCodeResponse response = new SMSCodeResponse();
			response = response.valueFromDictionary(object, response);
			if (response.getStatus().equalsIgnoreCase("0")) {
				Toast.makeText(ForgetPasswordActivity.this, "验证码发送成功", Toast.LENGTH_LONG).show();
				smsCodeId = response.getId();
				// This guard stops a second successful reply from starting a second countdown.
				if (canSend) {
					sendCodeButton.setText(countdown + "秒后重发");
					// CountdownTask runs 1000 ms later on the button's message queue.
					sendCodeButton.postDelayed(new CountdownTask(this), 1000);
					canSend = false;
				}
			} else {
				Toast.makeText(ForgetPasswordActivity.this, response.getD(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ForgetPasswordActivity() {
		callback = new ForgetPasswordCallback(this);
	}

	private void initViews() {
		apiClient = new ApiClient("http://radio.example/api/index");
		progressDialog = new ProgressDialog(this);
		findViewById(R.id.ib_save).setVisibility(View.GONE);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		confirmButton = (Button) findViewById(R.id.bt_comfirm);
		sendCodeButton = (Button) findViewById(R.id.bt_sendcode);
		usernameField = (EditText) findViewById(R.id.et_username);
		passwordField = (EditText) findViewById(R.id.et_password);
		confirmPasswordField = (EditText) findViewById(R.id.et_password_again);
		mobileField = (EditText) findViewById(R.id.et_mobile);
		codeField = (EditText) findViewById(R.id.et_code);
	}

	private void requestSmsCode() {
		try {
			progressDialog.setMessage("正在发送验证码......");
			SMSCodeRequest request = new SMSCodeRequest();
			request.setN("SMSCode");
			request.setS(AppConfig.sessionId);
			// This matches the verify request except that A is "1" and no code is attached; the
			// callback tells the two apart by tags 1 and 2.
			request.setA("1");
			request.setType("3");
			request.setMobile(mobileField.getText().toString());
			String json = request.valueToDictionary(request);
			apiClient.postJson(json, callback, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void verifySmsCode() {
		try {
			progressDialog.setMessage("正在验证......");
			SMSCodeRequest request = new SMSCodeRequest();
			request.setN("SMSCode");
			request.setS(AppConfig.sessionId);
			request.setA("2");
			request.setMobile(mobileField.getText().toString());
			request.setType("3");
			Where where = new Where();
			where.setCode(codeField.getText().toString());
			request.setWhere(where);
			String json = request.valueToDictionary(request);
			apiClient.postJson(json, callback, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetPassword() {
		try {
			progressDialog.setMessage("正在重置密码......");
			UserResetPasswordRequest request = new UserResetPasswordRequest();
			request.setN("UserResetPassword");
			request.setS(AppConfig.sessionId);
			request.setA("2");
			request.setMobile(mobileField.getText().toString());
			// Only the MD5 hash of the new password is sent, paired with smsCodeId from the send
			// step.
			request.setPassword(Md5Util.md5(passwordField.getText().toString()));
			request.setSmscodeId(smsCodeId);
			String json = request.valueToDictionary(request);
			apiClient.postJson(json, callback, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleVerifyResponse(String json) {
		try {
			JSONObject object = (JSONObject) new JSONTokener(json).nextValue();
			SMSCodeResponse response = new SMSCodeResponse();
			response = response.valueFromDictionary(object, response);
			if (response.getStatus().equalsIgnoreCase("0")) {
				// The reset runs only after the server accepts the code, which enforces the order:
				// send, verify, then reset.
				resetPassword();
			} else {
				Toast.makeText(this, response.getD(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleResetResponse(String json) {
		try {
			JSONObject object = (JSONObject) new JSONTokener(json).nextValue();
			UserResetPasswordResponse response = new UserResetPasswordResponse();
			response = response.valueFromDictionary(object, response);
			if (response.getStatus().equalsIgnoreCase("0")) {
				setResult(9);
				finish();
			}
			// The server message appears on success too, after finish has been called.
			Toast.makeText(this, response.getD(), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpsw);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are rebound on every onStart, which is harmless because the same instance is
		// set each time.
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onBackPressed();
			break;
		case R.id.bt_comfirm:
			// The checks run in order: empty mobile, password shorter than 6, then match. For
			// example, "abc12" fails the length check, while "abc123" against "abc124" clears both
			// fields. The code field is not checked here; the server verify step decides on it.
			if (mobileField.getText().toString().equals("")) {
				Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
			} else if (passwordField.getText().toString().length() < 6) {
				Toast.makeText(this, "密码必须大于6位数！", Toast.LENGTH_LONG).show();
			} else if (passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
				verifySmsCode();
			} else {
				Toast.makeText(this, "两次输入密码不一致，请重新输入！", Toast.LENGTH_LONG).show();
				passwordField.setText("");
				confirmPasswordField.setText("");
			}

			break;
		case R.id.bt_sendcode:
			// Taps during the countdown are ignored.
			if (canSend) {
				requestSmsCode();
			}
			break;
		}
	}
}
