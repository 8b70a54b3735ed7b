/*
 * Feedback screen: the user types a message and taps submit, which builds a LeaveMessage request
 * carrying the session id and posts it as JSON. handleResponse receives the reply, thanks the user
 * and closes the screen on success. The close button finishes the screen at once, and empty input
 * only shows a toast.
 */
package com.gartenix.fm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.aafoundation.model.Message;
import com.gartenix.aafoundation.packet.LeaveMessageRequest;
import com.gartenix.aafoundation.packet.LeaveMessageResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WriteAppraiseActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton closeButton;
	private Button submitButton;
	private EditText commentInput;

	ResponseHandler callback = new WriteAppraiseCallback(this);

	String text;

	/**
	 * Parses the reply into a LeaveMessageResponse and treats a status ending in "0" as success.
	 * Any other status, or a parse failure, leaves the screen open with no message, because
	 * exceptions are only printed.
	 */
	final void handleResponse(String data) {
		try {
			JSONTokener tokener = new JSONTokener(data);
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			LeaveMessageResponse response = new LeaveMessageResponse();
			response = (LeaveMessageResponse) response.valueFromDictionary(
					jsonObj, response);
			// endsWith is used here, so both "0" and "10" pass.
			if (response.getStatus().endsWith("0")) {// 如果成功
				// 如果返回状态正常，销毁此界面
				Toast.makeText(WriteAppraiseActivity.this, "谢谢您宝贵的意见~", Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	private void submitComment() {
		try {
			LeaveMessageRequest request = new LeaveMessageRequest();
			// The request code 1 passed to apiClient.postJson below is what the callback uses to
			// route the reply back to handleResponse.
			request.setN("LeaveMessage");
			request.setS(AppConfig.sessionId);
			// This Message is the aafoundation model class, not android.os.Message.
			Message message = new Message();
			message.setContent(commentInput.getText().toString());
			request.setMessage(message);
			String data = request.valueToDictionary(request);
			// 发请求
			apiClient.postJson(data, callback, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeButton:
			finish();
			break;
		case R.id.submitButton:
			// Whitespace-only text passes this check and is sent; submitComment reads commentInput
			// again rather than using text.
			text = commentInput.getText().toString();

			if (text != null && text != "" && !text.equals(null)
					&& !text.equals("")) {
				// 如果有输入内容
				submitComment();
			} else {
				Toast.makeText(this, "请输入您的意见，谢谢", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_appraise);
		closeButton = (ImageButton) findViewById(R.id.closeButton);
		submitButton = (Button) findViewById(R.id.submitButton);
		closeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		commentInput = (EditText) findViewById(R.id.commentInput);
		TextView title =(TextView)findViewById(R.id.title);
		title.setText("意见反馈");
	}

}
