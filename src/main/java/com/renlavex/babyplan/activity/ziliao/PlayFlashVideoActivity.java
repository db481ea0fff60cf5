/*
 * Plays a video page in a WebView with JavaScript and plugins turned on, for Flash-based pages.
 * onCreate checks for the Adobe Flash package and opens the market page if it is missing. It then
 * turns a path carrying /vid/ and /type/ into a Youku show-page URL, configures the WebView and
 * loads the result. FlashChromeClient moves the page's fullscreen view into a separate container
 * and back. FlashWebViewClient keeps Youku show pages inside the WebView and hands other links to
 * the system app chooser, using the vid field that parseYoukuUrl sets. Play time from onStart to
 * onDestroy is reported to analytics.
 */
package com.renlavex.babyplan.activity.ziliao;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.UmengActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayFlashVideoActivity extends UmengActivity {

	private FrameLayout fullscreenContainer;
	private FrameLayout mainContent;
	private WebView webView;
	private View customView = null;
	
	private String url;
	private Context context;
	private String vid;
	private String path;
	private long startTime;

	/**
	 * Expects msg.what 1 with a JSON string in obj and loads the URL at info.playurl; an empty
	 * string or malformed JSON leaves the page unchanged.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;
			JSONObject json;
			switch (msg.what) {
			case 1:
				result = (String) msg.obj;
				if (result != null && !result.equals("")) {
					try {
						json = new JSONObject(result);
						String playurl = json.getJSONObject("info").getString("playurl");
						webView.loadUrl(playurl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Cuts out the id between "/vid/" and "/type/": for ".../vid/ABC/type/mp4" the substring is
	 * "/vid/ABC", vid becomes "ABC" and the result is the v_show page for id_ABC. If either marker
	 * is missing, it returns an empty string and vid keeps its old value.
	 */
	private String parseYoukuUrl(String url){  
        int start = url.indexOf("/vid/");  
        int end = url.indexOf("/type/");
    	String s1 = "";
        if(start != -1 && end != -1){  
            vid = url.substring(start, end).replace("/vid/", "");
            s1 = "http://v.youku.com/v_show/id_"+vid+".html";
        }  
        return s1;
    }  
	
	 private void openFlashPluginMarket() {
		 Intent intent = new Intent(Intent.ACTION_VIEW);
		 intent.setData(Uri.parse("market://details?id=com.adobe.flashplayer"));
		 startActivity(intent);
	  }
	 
	 /**
	  * Calls a public no-argument WebView method by name through reflection; a missing or failing
	  * method is only logged, so callers carry on either way.
	  */
	 private void invokeWebViewMethod(String methodName) {
		 if (webView != null) {
			 try {
				 Method invokedMethod = WebView.class.getMethod(methodName);
				 invokedMethod.invoke(webView);
			 } catch (NoSuchMethodException e) {
				 Log.i("No such method: " + methodName, e.toString());
			 } catch (IllegalAccessException e) {
				 Log.i("Illegal Access: " + methodName, e.toString());
			 } catch (InvocationTargetException e) {
				 Log.d("Invocation Target Exception: " + methodName, e.toString());
			 }
		 }
	 }
	 
	 private void bindViews() {
		 fullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
		 mainContent = (FrameLayout) findViewById(R.id.main_content);
		 webView = (WebView) findViewById(R.id.webview_player);
	 }
	 
	 private void configureWebView() {
		 WebSettings webSettings = webView.getSettings();
		 webSettings.setJavaScriptEnabled(true);
		 webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		 webSettings.setPluginState(WebSettings.PluginState.ON);
		 webSettings.setAllowFileAccess(true);
		 webSettings.setLoadWithOverviewMode(true);
		 webView.setWebChromeClient(new FlashChromeClient());
		 webView.setWebViewClient(new FlashWebViewClient());
	 }
	 
	 /**
	  * Parses the Build.VERSION.SDK string; if it is not a number the result is 0, so the version
	  * checks elsewhere treat the device as older than 14.
	  */
	 public static int getPhoneAndroidSDK() {
		 int version = 0;
		 try {
			 version = Integer.valueOf(Build.VERSION.SDK);
		 } catch (NumberFormatException e) {
			 e.printStackTrace();
		 }
		 return version;
	 }
	 
	 /**
	  * Scans the installed packages for the Adobe Flash player name; when none matches, it shows a
	  * toast, opens the market page and returns false.
	  */
	 boolean isFlashInstalled() {
		  List<PackageInfo> packages = getPackageManager()
		    .getInstalledPackages(PackageManager.GET_SERVICES);
		  for (PackageInfo packageInfo : packages) {
		   if ("com.adobe.flashplayer".equals(packageInfo.packageName)) {
		    return true;
		   }
		  }
		  Toast.makeText(getApplicationContext(),
		    "未安装Flash插件！请先安装Flash插件后再来播放文件。",
		    Toast.LENGTH_SHORT).show();
		  openFlashPluginMarket();
		  return false;
		 }

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.play_flash_video);
		 context = this;
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 path = this.getIntent().getExtras().getString("path");
		 // The return value is not checked, so the page still loads without the plugin.
		 isFlashInstalled();
		 url = path;
		 // For a path without both markers, parseYoukuUrl returns an empty string and the raw path
		 // is used instead.
		 url = parseYoukuUrl(path);  
	     if (url == null || url.equals("")) {
			 url = path;
		 }   
		 // Views are bound before configureWebView, which needs webView to be set.
		 bindViews();
	     // Initialize the WebView object.
		 configureWebView();
		 // The window flag is applied only when the parsed SDK level is 14 or more.
		 if (getPhoneAndroidSDK() >= 14 ) {
			 getWindow().setFlags(16777216, 16777216);//开启硬件加速
		 }
		 WebSettings webSettings = webView.getSettings();  
		 webSettings.setUseWideViewPort(true);
		 webSettings.setLoadWithOverviewMode(true);
		 // Loading starts only after the clients and settings are in place, so the first page
		 // already goes through FlashWebViewClient.
		 webView.loadUrl(url);
	}

	 /**
	  * Keeps the fullscreen view's callback between show and hide; the outer customView field
	  * marks whether a fullscreen view is on screen.
	  */
	 class FlashChromeClient extends WebChromeClient {
		  
			    private CustomViewCallback customViewCallback;
		  
			    @Override
			    public void onShowCustomView(View view, int requestOrientation, CustomViewCallback callback) {
			 
			        // Check whether the video is already in fullscreen.
			        if (customView != null) {
			            // A second fullscreen request while one is showing is turned down at once
			            // by telling the caller its view is hidden.
			            callback.onCustomViewHidden();
			            return;
			        }
			  
			        // Below SDK level 14 the request is neither shown nor refused, and customView
			        // stays null.
			        if (getPhoneAndroidSDK() >= 14) {
			        	fullscreenContainer.addView(view);
			        	customView = view;
			        	customViewCallback = callback;
			            // The orientation requested before fullscreen is kept so onHideCustomView
			            // can restore it.
			            originalOrientation = getRequestedOrientation();
			            mainContent.setVisibility(View.INVISIBLE);
			            fullscreenContainer.setVisibility(View.VISIBLE);
			            fullscreenContainer.bringToFront();
			            setRequestedOrientation(originalOrientation);
			        }
			    }
		  
			    // Orientation restored in onHideCustomView().
			    private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		  
			    @Override
			    public void onShowCustomView(View view, CustomViewCallback callback) {
			        // Forwards with the stored orientation, so the two-argument form shares the
			        // same bookkeeping before super runs.
			        onShowCustomView(view, originalOrientation, callback);
			        super.onShowCustomView(view, callback);
			    }
		  
			    @Override
			    public void onHideCustomView() {
			    	// Main content is made visible even when no fullscreen view is active.
			    	mainContent.setVisibility(View.VISIBLE);
		  
			        // Hide the custom view.
			        if (customView == null)
			            return;
			  
			        customView.setVisibility(View.GONE);
			  
			        // Remove the custom view from its container.
			        fullscreenContainer.removeView(customView);
			        // Clearing customView lets the next onShowCustomView go ahead.
			        customView = null;
			        fullscreenContainer.setVisibility(View.GONE);
			        try {
			            // Any exception from the callback is swallowed, so the orientation is
			            // still restored.
			            customViewCallback.onCustomViewHidden();
			        } catch (Exception e) {
			        }
			  
			        setRequestedOrientation(originalOrientation);
			  
			    }
			  
			}

	 // Handles web page navigation.
	 class FlashWebViewClient extends WebViewClient {
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
			  // A Youku show page is loaded inside this WebView.
			  if (url.indexOf("http://v.youku.com/v_show") != -1) {  
				  view.loadUrl(url);
				  return super.shouldOverrideUrlLoading(view, url);   
			  } else {
				  // Any other URL is sent out as a VIEW intent: the Youku SWF player URL when a
				  // vid was parsed, otherwise the activity's loaded url.
				  String url1 = "";
				  if (vid != null && !vid.equals("")) {
					  url1 = "http://player.youku.com/player.php/sid/"+vid+"/v.swf";
				  } else {
					  url1 = PlayFlashVideoActivity.this.url;
				  }
				  Uri uri = Uri.parse(url1);   
				  Intent intent = new Intent();       
				  intent.setAction("android.intent.action.VIEW");    
				  intent.addCategory(Intent.CATEGORY_BROWSABLE);
				  intent.setData(uri);
				  // The intent targets the platform's ResolverActivity component, which lists apps
				  // that can open the URI.
				  intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));	 
				  startActivity(intent);
				  // Returning false also lets the WebView go on loading the original URL itself.
				  return false;
			  }
		  }
	 }
	 
		@Override
		protected void onDestroy() {
			super.onDestroy();
			webView.clearView();
			// startTime is reset in every onStart, so the reported duration in milliseconds covers
			// only the time since the latest start.
			Long endTime = new Date().getTime();
			MobclickAgent.onEventDuration(context, "play_video_time", endTime - startTime);
			System.gc();
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// pauseTimers acts on all WebViews in the process, which is why onResume must call
			// resumeTimers.
			webView.pauseTimers();
			// When finishing, the page is switched to about:blank and the WebView is taken out of
			// the window, so playback stops before destruction.
			if (isFinishing()) {
				webView.loadUrl("about:blank");
				setContentView(new FrameLayout(this));
			}
			// WebView.onPause is reached through reflection; if the method is missing, only a log
			// entry is written.
			invokeWebViewMethod("onPause");
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			webView.resumeTimers();
			invokeWebViewMethod("onResume");
		}
		
		@Override
		protected void onStart() {
			super.onStart();
			startTime = new Date().getTime();
		}
		
}
