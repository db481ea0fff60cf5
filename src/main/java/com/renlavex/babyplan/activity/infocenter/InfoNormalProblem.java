/*
 * Shows the app's FAQ page in a full-screen WebView with JavaScript enabled, loaded from the API
 * base URL that AppConfig gives. A progress dialog opens before loading, and the WebViewClient
 * closes it when a page finishes. On failure the client shows the WebView's error description in
 * an alert, and followed links stay inside the same view.
 */
package com.renlavex.babyplan.activity.infocenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.AppConfig;
import com.renlavex.gst.common.activity.UmengActivity;

public class InfoNormalProblem extends UmengActivity {

	private Context context;
	private WebView webView;

	private ProgressDialog progressDialog;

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

		final AlertDialog errorDlg = new AlertDialog.Builder(InfoNormalProblem.this).create();

		// Shown before the client is set and the URL loaded, so onPageFinished has a dialog to
		// close.
		progressDialog = ProgressDialog.show(InfoNormalProblem.this, "", "Loading...");
		webView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {

						// Skips the dismiss once the activity is finishing or the dialog is
						// already closed, since every later page finishes too.
						if (InfoNormalProblem.this != null
								&& !InfoNormalProblem.this.isFinishing()
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					}

					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						errorDlg.setTitle("Error");
						errorDlg.setMessage(description);
						errorDlg.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										return;
									}
								});
						errorDlg.show();
					}

					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Returning true after loading the URL here keeps navigation in this
						// WebView instead of handing it to another app.
						view.loadUrl(url);
						return true;
					}
				});

		// 加载缩放内核
		webSettings.setUseWideViewPort(true);
		// Wide viewport plus overview mode makes the page start zoomed out to fit the screen
		// width.
		webSettings.setLoadWithOverviewMode(true);
		
		webView.loadUrl(new AppConfig().getApiBaseUrl(context)+"faq.php?controller=faq&action=faqAndroid");

	}
	


}
