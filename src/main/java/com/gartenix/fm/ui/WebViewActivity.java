/*
 * Shows a web page whose title and address come from the intent extras "title" and "url".
 * JavaScript is enabled and a WebViewLoadingClient is attached that receives this activity. The
 * back button finishes the screen, and the right button is hidden.
 */
package com.gartenix.fm.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartenix.fm.R;

/**
 * 网络页面Activity
 * 
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 加载条
     */
	ProgressBar loadingBar;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_bar)).setText(getIntent()
				.getStringExtra("title"));
		findViewById(R.id.back_btn).setOnClickListener(this);
		WebView web = (WebView) findViewById(R.id.webview);
		WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
		web.loadUrl(getIntent().getStringExtra("url"));
		web.setWebViewClient(new WebViewLoadingClient(this));
	}

}
