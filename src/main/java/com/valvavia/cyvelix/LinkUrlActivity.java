/*
 * Opens the URL from the intent's url extra in a full-screen WebView with a return button. A
 * loading dialog is shown when loading begins and whenever a link inside the page is followed, and
 * it closes when progress reaches 100 or an error is reported. Links stay inside this WebView,
 * downloads are handed to another app through a view intent, and the Back key walks the page
 * history before closing the activity.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvelix.util.CommonUtils;
import com.cyvelix.util.ResourceUtils;
import com.cyvelix.view.LoadingDialog;

/**
 * Click on the link, Loading the page of the corresponding link
 */
public class LinkUrlActivity extends Activity implements View.OnClickListener{
	private WebView webView;
	private ImageView returnButton;
	private String url;
	private LoadingDialog loadingDialog;
	
	/**
	 * Creates the dialog on demand and shows it only if it is not already visible, so repeated
	 * calls while loading are harmless.
	 */
	private void showLoading() {
		if(this.loadingDialog == null)
			this.loadingDialog = new LoadingDialog(this);
		if(!this.loadingDialog.isShowing()) {
			this.loadingDialog.show();
		}
			
	}
	/**
	 * Safe to call before the dialog exists or when it is already hidden.
	 */
	private void hideLoading() {
		if(this.loadingDialog != null) {
			if(this.loadingDialog.isShowing()) {
				this.loadingDialog.dismiss();
			}
		}
	}
	private void initViews() {
		int returnButtonId = ResourceUtils.getId("return_img");
		if(returnButtonId == 0) {
			CommonUtils.showMissingViewToast(this,"activity_link_url","return_img","ImageView");
			return;
		}
		returnButton = (ImageView)findViewById(returnButtonId);
		returnButton.setOnClickListener(this);
		int webViewId = ResourceUtils.getId("webview");
		if(webViewId == 0) {
			CommonUtils.showMissingViewToast(this,"activity_link_url","webview","WebView");
			return;
		}
		webView = (WebView)findViewById(webViewId);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		// Enables DOM storage, database and app cache storage so pages that rely on browser
		// storage keep working inside the view.
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		// The clients are installed before loadUrl so the first load already drives the dialog and
		// link handling.
		webView.setWebViewClient(new LinkWebViewClient());
		webView.setWebChromeClient(new LinkChromeClient());
		webView.setDownloadListener(new LinkDownloadHandler());
		webView.loadUrl(url);
	}
	@Override
	public void onClick(View v) {
		if(v == returnButton) {
			LinkUrlActivity.this.finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ResourceUtils.init(this);
		int layoutId = ResourceUtils.getLayoutId("activity_link_url");
		if(layoutId > 0) {
			setContentView(layoutId);
			
			url = getIntent().getStringExtra("url");
			// The dialog is shown before initViews starts the load, and it is closed by the
			// progress or error callbacks.
			loadingDialog = new LoadingDialog(this);
			showLoading();
			initViews();
		} else {
			Toast.makeText(this,"名为："+"activity_link_url"+"的布局文件不存在!\n亲检查您的代码",Toast.LENGTH_SHORT).show();
		}
	}
	
	private class LinkDownloadHandler implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {
			// Instead of downloading in place, the URL is passed to whatever app handles a view
			// intent for it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			LinkUrlActivity.this.startActivity(intent);
		}
	}
	/**
	 * 覆盖重写此接口，可截获点击的链接
	 *
	 */
	private class LinkWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			hideLoading();
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			// The link is loaded in this same WebView, and returning true tells the WebView the
			// navigation is already handled.
			showLoading();
			view.loadUrl(url);
			return true;
		}
	}
	/**
	 * 覆盖重写此接口，当网页加载进度达到100%时，取消加载提示框
	 *
	 */
	private class LinkChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Only full progress closes the dialog, so partial progress updates leave it showing.
			if(newProgress == 100) {
				hideLoading();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With page history, Back goes to the previous page and the activity stays open; with no
		// history it finishes.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(!webView.canGoBack()){
				this.finish();
				return true;
			}else {
				webView.goBack();
			}
		}
		// Non-Back keys, and Back after goBack, return false from here.
		return false;
	}
}
