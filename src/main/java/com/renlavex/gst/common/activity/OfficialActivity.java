/*
 * Shows a web page inside the app under the shared title bar. The layout is set before setTopView
 * so the title view exists when the title is written. Both clients are attached before the first
 * loadUrl, so the first page's progress already reaches the bar. Back uses the web view's history
 * before closing the screen.
 */
package com.renlavex.gst.common.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renlavex.gst.common.R;

/**
 * Shows the web page named by the intent's "url", with the intent's "title" in the title bar.
 * Links open inside the page; back goes back in the page's history before closing the screen.
 */
public class OfficialActivity extends TopicActivity {

	protected WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.official_weibo);
		setTopView();
		String title = getIntent().getStringExtra("title");
		tvTitle.setText(title == null ? "" : title);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView this load is handled here, so the link is not
				// passed on to another app.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides once a load reaches 100 and shows again as soon as a new load
				// reports less.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without a "url" extra the web view stays blank and only the title is shown.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
