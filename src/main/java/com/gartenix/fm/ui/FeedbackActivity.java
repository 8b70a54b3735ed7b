/*
 * Shows the message screen on the shared feedback layout and turns the typed text into a
 * LeaveMessage request. submitFeedback sets the interface name and session on the request, wraps
 * the text in a Message, and serialises the result into a parameter map under "json".
 */
package com.gartenix.fm.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Message;
import com.gartenix.aafoundation.packet.LeaveMessageRequest;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
	private ImageButton backButton;
	private Button submitButton;
	EditText feedbackEdit;
	String feedbackText;

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		submitButton = (Button) findViewById(R.id.bt_submit);
		submitButton.setText("提交");
		((TextView) findViewById(R.id.title_text)).setText("留言");
		feedbackEdit = (EditText) findViewById(R.id.et_feedback);
	}

	/**
	 * Both listeners receive this activity, so they can call back into it.
	 */
	private void bindListeners() {
		backButton.setOnClickListener(new FeedbackBackListener(this));
		submitButton.setOnClickListener(new FeedbackSubmitListener(this));
	}

	/**
	 * 组装留言请求参数
	 */
	protected void submitFeedback() {
		try {
			LeaveMessageRequest request = new LeaveMessageRequest();
			request.setN("LeaveMessage");// 接口名
			request.setS(AppConfig.sessionId);
			Message message = new Message();
			// The text is read when submit is pressed, so it is whatever the user has typed at
			// that moment.
			message.setContent(feedbackEdit.getText().toString());// 留言内容
			request.setMessage(message);
			Map<String, String> params = new HashMap<String, String>();
			// The whole request becomes one serialised string stored under the single key "json".
			params.put("json", request.valueToDictionary(request));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the same layout CommentActivity uses; initViews relabels the button and title
		// for this screen.
		setContentView(R.layout.activity_feedback);
		initViews();
		bindListeners();
	}
}
