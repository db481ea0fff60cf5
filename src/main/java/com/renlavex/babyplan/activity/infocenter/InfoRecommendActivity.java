/*
 * Shows the app recommendation page from the API base URL in a full-screen WebView, reusing the
 * FAQ layout. A progress dialog opens only when DeviceUtil reports a network connection, and
 * BaseCommon closes it when a page finishes or Back is pressed. Links stay in the WebView, and any
 * download the page starts is handed to the system as a view intent for its URL.
 */
package com.renlavex.babyplan.activity.infocenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.BaseCommon;

public class InfoRecommendActivity extends UmengActivity {

	private Context context;
	private WebView webView;

	private ProgressDialog progressDialog;

	private void dismissProgress() {
		// The field takes whatever the helper returns, so later calls pass that value back in.
		progressDialog = new BaseCommon().dismissProgress(context, progressDialog);
	}

	private void showProgress(String title) {
		boolean isNetworkConnected = new DeviceUtil().isNetworkConnected(context);
		// Without a connection no dialog is created, and progressDialog keeps its previous value
		// for dismissProgress.
		if (isNetworkConnected == true) {
			progressDialog = ProgressDialog.show(context, "", title);
			progressDialog.setCancelable(true);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.normal_problem);

		context = this;

		webView = (WebView) findViewById(R.id.mywebview);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		final AlertDialog errorDlg = new AlertDialog.Builder(InfoRecommendActivity.this).create();

		showProgress("正在加载");
		webView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						try {
							// Exceptions from closing the dialog are caught and printed so page
							// loading carries on.
							dismissProgress();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						errorDlg.setTitle("Error");
						errorDlg.setMessage(description);
						errorDlg.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										return;
									}
								});
						errorDlg.show();
					}

					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				});

		// Lets page scripts open new windows without a user gesture.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(new AppConfig().getApiBaseUrl(context)+"AppRecommend.php?controller=get&action=dogetanzhuobbp");

		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				// Download links leave the WebView; the system chooses an app for the URL.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes any progress dialog and finishes, then still passes the key to the
			// superclass.
			dismissProgress();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
