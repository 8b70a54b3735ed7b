/*
 * Keeps WebViewActivity's loadingBar in step with page loads: it is shown when a page starts and
 * hidden when it finishes. No other WebViewClient callbacks are overridden.
 */
package com.gartenix.fm.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewLoadingClient extends WebViewClient {
	final WebViewActivity activity;
	
	WebViewLoadingClient(final WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}
}
