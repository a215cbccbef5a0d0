/*
 * Shows a web page in a WebView with JavaScript enabled, under a title bar with an empty title.
 * The address comes from the intent's "URL" extra, or a fixed default when that is missing. Links
 * open in the same view, a text view is shown while each page loads, and the back key steps back
 * through the page history before leaving the activity.
 */
package com.zaltatro.fanxing.livehall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class LiveHallWebActivity extends DelegateSwipeBackActivity {

	private WebView webView = null;
	private String url = null;
	private TextView loadingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_live_hall_web_activity);
		webView = (WebView) findViewById(R.id.fx_live_hall_webview);
		loadingView = (TextView) findViewById(R.id.fx_live_hall_webview_loading);
		webView.getSettings().setJavaScriptEnabled(true);
		// resolveUrl always leaves url non-empty, since it falls back to a default, so the branch
		// below runs on every start.
		resolveUrl();
		initTitleBar();
		getTitleBar().setRightIconVisible(false);
		getTitleBar().setTitle("");
		if (!TextUtils.isEmpty(url)) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					webView.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					loadingView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					loadingView.setVisibility(View.GONE);
				}
			});
			webView.loadUrl(url);
		}
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a back-key press with history is consumed; returning false otherwise lets
				// the activity handle back and close.
				boolean chuli = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
						webView.goBack();
						chuli = true;
					}
				}
				return chuli;
			}
		});
	}

	private void resolveUrl() {
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("URL");
		}
		if (TextUtils.isEmpty(url)) {
			url = "http://livehall.example";
		}
	}
}
