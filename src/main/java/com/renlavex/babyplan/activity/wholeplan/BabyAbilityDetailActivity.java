/*
 * Shows one web page, passed in the launching Intent, inside a WebView with a progress bar and a
 * bottom bar of back, forward, home and reload buttons. onCreate reads the extras, binds the
 * views, then configures the WebView and loads the page. The nested web client enables the back
 * and forward icons and sets their images to match the WebView's history as pages start and as
 * history changes. JavaScript alerts appear as native dialogs, and the hardware back key closes
 * the screen instead of walking the page history.
 */
package com.renlavex.babyplan.activity.wholeplan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.TopicActivity;

public class BabyAbilityDetailActivity extends TopicActivity implements View.OnClickListener {

	private WebView webview;

	private RelativeLayout rlLayoutBottom;
	private ImageView ivBack;
	private ImageView ivForward;
	private ImageView ivHome;
	private ImageView ivReload;

	private String titleValue;// 标题
	/**
	 * Start address from the Intent; the home button loads it again, so it must stay unchanged
	 * after getIntentValue.
	 */
	private String url;

	private ProgressBar pbNengli;
	/**
	 * Filled from the Intent's "percent" extra and shown as-is on pbNengli; Bundle.getInt yields 0
	 * when the extra is absent.
	 */
	private int percent = 0;

	/* 加载传过来的值 */
	private void getIntentValue() {
		// Extras are read with no null check, so the launching Intent must carry a Bundle.
		url = getIntent().getExtras().getString("url");// 网址
		titleValue = getIntent().getExtras().getString("title");
		// Titles over 15 characters are cut: a 20-character title becomes its first 15 characters
		// plus "..." (18 in all), while null or shorter titles pass unchanged.
		if (titleValue != null && titleValue.length() > 15) {
			titleValue = titleValue.substring(0, 15) + "...";
		}
		percent = getIntent().getExtras().getInt("percent");
	}

	private void setView() {

		pbNengli = (ProgressBar) findViewById(R.id.pb_nengli);
		webview = (WebView) findViewById(R.id.webview);
		pbNengli.setProgress(percent);

		rlLayoutBottom = (RelativeLayout) findViewById(R.id.webview_bottom);

		// The four buttons are looked up inside the bottom bar layout, not in the whole window.
		ivBack = (ImageView) rlLayoutBottom.findViewById(R.id.iv_back);
		ivForward = (ImageView) rlLayoutBottom.findViewById(R.id.iv_forward);
		ivHome = (ImageView) rlLayoutBottom.findViewById(R.id.iv_home);
		ivReload = (ImageView) rlLayoutBottom.findViewById(R.id.iv_reload);

		// One listener, this activity, handles all four buttons, and onClick tells them apart by
		// comparing view references.
		ivBack.setOnClickListener(this);
		ivForward.setOnClickListener(this);
		ivHome.setOnClickListener(this);
		ivReload.setOnClickListener(this);

	}

	// webView初始化
	private void webViewInitialization() {
		// 支持javascript

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setHorizontalScrollBarEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条设置为无边顶

		webview.setWebChromeClient(new MyWebChromeClient());
		webview.setWebViewClient(new MyWebViewClient());
		WebSettings webSetting = webview.getSettings();
		// A wide viewport with overview mode lays pages out at their declared width and zooms out
		// to fit the screen.
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		// 加载Url 地点
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Back and forward act only when the WebView has history in that direction; otherwise the
		// click does nothing.
		if (v == ivBack) {// 点击后退
			if (webview.canGoBack()) {
				webview.goBack();
			}
		} else if (v == ivReload) {// 点击刷新
			webview.reload();
		} else if (v == ivForward) {// 页面前进
			if (webview.canGoForward()) {
				webview.goForward();
			}

		} else if (v == ivHome) {// 返回首页
			// Home loads the starting url as a new navigation rather than rewinding the history.
			webview.loadUrl(url);
		}

	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_ability_detail);
		// Intent values are read first so the title is ready for tvTitle, and setView must run
		// before webViewInitialization because webViewInitialization uses the webview field that
		// setView assigns.
		getIntentValue();
		setTopView();
		tvTitle.setText(titleValue);
		setView();
		webViewInitialization();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity even when the page has history; in-page back works
		// only through ivBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// No dialog is built once the activity is finishing, since it would have no live
			// window to show on.
			if (!isFinishing()) {
				new AlertDialog.Builder(BabyAbilityDetailActivity.this)
						.setTitle("说明").setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								}).create().show();
			}
			// Returning true tells the WebView the alert is handled here, so its own default
			// dialog is not shown.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// The confirm is only shown as a toast, and result is cancelled.
			Toast.makeText(BabyAbilityDetailActivity.this, message,
					Toast.LENGTH_SHORT).show();
			result.cancel();
			return true;
		}

	}

	public class MyWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {

			view.loadUrl(url);// 使用当前WebView处理跳转
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			// Each history update re-reads canGoBack and canGoForward to set both buttons' enabled
			// state and to switch between selected and unclickable icons; onPageStarted repeats
			// the same refresh so the bar is current as soon as navigation begins.
			ivBack.setEnabled(webview.canGoBack());
			ivForward.setEnabled(webview.canGoForward());
			if (webview.canGoBack()) {
				ivBack.setImageResource(R.drawable.icon_selected_back);
			} else {
				ivBack.setImageResource(R.drawable.ic_unclick_back);
			}
			if (webview.canGoForward()) {
				ivForward.setImageResource(R.drawable.icon_selected_forward);
			} else {
				ivForward.setImageResource(R.drawable.ic_unclick_forward);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			ivBack.setEnabled(webview.canGoBack());
			ivForward.setEnabled(webview.canGoForward());
			if (webview.canGoBack()) {
				ivBack.setImageResource(R.drawable.icon_selected_back);
			} else {
				ivBack.setImageResource(R.drawable.ic_unclick_back);
			}
			if (webview.canGoForward()) {
				ivForward.setImageResource(R.drawable.icon_selected_forward);
			} else {
				ivForward.setImageResource(R.drawable.ic_unclick_forward);
			}
		}

	}

	class readHtmlClose {
		public void close() {
			BabyAbilityDetailActivity.this.setResult(RESULT_OK);
			finish();
		}
	}
}
