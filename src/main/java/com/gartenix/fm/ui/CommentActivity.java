/*
 * Lets a listener post a comment on the radio passed in by the launching intent. onCreate reads
 * the radio and an optional program from the intent and creates the ApiClient. submitComment sends
 * a PraiseSubmit request with the radio id and the current content, tagged 1. If no radio was
 * passed, it shows a toast and closes instead. handleSubmitResponse parses the server reply and,
 * on status "0", records an analytics event with the radio and program names, thanks the user, and
 * finishes with result code 9.
 */
package com.gartenix.fm.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.aafoundation.model.Program;
import com.gartenix.aafoundation.model.Radio;
import com.gartenix.aafoundation.packet.PraiseSubmitRequest;
import com.gartenix.aafoundation.packet.PraiseSubmitResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.ResponseHandler;
import com.gartenix.http.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CommentActivity extends BaseActivity {
	private ImageButton backButton;
	private Button submitButton;
	EditText commentEdit;
	String content;
	/**
	 * Created in the constructor, so it exists before any request is posted with it.
	 */
	ResponseHandler callback;
	private Radio radio;
	boolean pending;
	private Program program;

	public CommentActivity() {
		callback = new CommentCallback(this);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		submitButton = (Button) findViewById(R.id.bt_submit);
		submitButton.setText("评论");
		((TextView) findViewById(R.id.title_text)).setText("评论电台");
		commentEdit = (EditText) findViewById(R.id.et_feedback);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new CommentBackListener(this));
		submitButton.setOnClickListener(new CommentSubmitListener(this));
	}

	public void handleSubmitResponse(String json) {
		try {
			JSONObject object = (JSONObject) new JSONTokener(json).nextValue();
			PraiseSubmitResponse response = new PraiseSubmitResponse();
			response = response.valueFromDictionary(object, response);
			// Only status "0" counts as success; any other status leaves the screen open with no
			// message. A null status throws, and the catch below swallows it.
			if (response.getStatus().equals("0")) {
				//评论成功计数
				Map<String, String> eventMap = new HashMap<String, String>();
				eventMap.put("radio", radio.getName());
				// The program is optional; an empty string keeps the "program" key present in the
				// event when none was passed.
				if(program != null)eventMap.put("program", program.getName());
				else eventMap.put("program", "");
				com.b.a.f.a(this, "radio_btn_review", eventMap);
				Toast.makeText(CommentActivity.this, "评论成功，谢谢您的支持~", Toast.LENGTH_LONG).show();
				// Result code 9 tells the caller that the comment was accepted.
				setResult(9);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交评论
	 */
	protected void submitComment() {
		// radio is null when the launching intent carried no "radio" extra; in that case nothing
		// is sent.
		if(radio != null){
			try {
				PraiseSubmitRequest request = new PraiseSubmitRequest();
				request.setN("PraiseSubmit");
				request.setS(AppConfig.sessionId);
				request.setId(radio.getId());
				// content must already hold the comment text, because this class never assigns it
				// from commentEdit.
				request.setContent(content);
				String json = request.valueToDictionary(request);
				apiClient.postJson(json, callback, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			Toast.makeText(this, "请收听了广播再评论，谢谢~", Toast.LENGTH_LONG).show();
			finish();
		}
		
 	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
		bindListeners();
		// These reads come after the listeners are bound, but no click can arrive before onCreate
		// returns, so submitComment sees these values.
		radio = (Radio) getIntent().getSerializableExtra("radio");
		program = (Program) getIntent().getSerializableExtra("program");
		apiClient = new ApiClient("http://radio.example/api/index");
	}
}
