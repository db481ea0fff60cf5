/*
 * A web screen that builds the video's play page from PLAY_PAGE, the extra's id and ".html", and
 * loads it in a WebView. It passes the activity's pause, resume and destroy on to that WebView.
 */
package com.renlavex.babyplan.activity.information;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.text.StringUtil;

/**
 * Plays a video of the Youku site, named by the "youku_id" extra, in the site's own play page. A
 * start without an id closes the screen at once.
 */
public class VideoPlayWebViewActivity extends TopicActivity {

	/**
	 * onCreate appends the id and ".html", so an id of abc gives this prefix followed by abc.html.
	 */
	static final String PLAY_PAGE = "http://v.youku.com/v_show/id_";

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play_webview);
		setTopView();
		tvTitle.setText("视频");
		webView = (WebView) findViewById(R.id.webview);
		String youkuId = getIntent().getStringExtra("youku_id");
		// webView is assigned before this check, so onDestroy, which still runs after finish()
		// here, has a view to destroy.
		if (StringUtil.isEmpty(youkuId)) {
			new DeviceUtil().showToast(this, "没有这个视频");
			finish();
			return;
		}
		// Scripts and DOM storage are turned on for the page, and setting a plain WebViewClient
		// keeps links inside this WebView rather than handing them to a browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(PLAY_PAGE + youkuId + ".html");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Lets the WebView pause its extra work while the screen is hidden; onResume undoes it.
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the WebView's resources; the view must not be used after this.
		webView.destroy();
	}
}
