/*
 * Shows an ad screen at startup: a tappable image and a web view of ad HTML, both built from data
 * parsed out of the launching intent's "result" extra. onCreate parses that data, fills the image,
 * posts a 2000 ms runnable and builds the web view. The runnable and onResume share clickCount,
 * and whichever sees the right count leaves the screen. The user is sent to MainActivity if logged
 * in or if a baby birth value is stored, and to GuideActivity otherwise. In both cases the "just
 * entered" flag is then set to true.
 */
package com.renlavex.babyplan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.AdData;
import com.renlavex.babyplan.parser.ResponseParser;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.activity.WebActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdActivity extends UmengActivity {

    private Context context;
    private RelativeLayout adLayout;

    private ImageLoader imageLoader;
    private ImageView adImageView;
    private DisplayImageOptions displayOptions;

    /**
     * Raw string from the intent's "result" extra, which is handed unchanged to the parser.
     */
    private String resultKey;
    private AdData adData = null;
    /**
     * Sized to the number of picture URLs, but initWebView creates and attaches only slot 0.
     */
    private WebView[] webViews;
    /**
     * onResume raises this to 1 on first display, and each tap that opens the link adds 1. The delayed runnable and
     * onResume both read it to decide whether this screen still has to navigate away.
     */
    private int clickCount = 0;
    private int webViewCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = AdActivity.this;
        setContentView(R.layout.activity_ad);
        imageLoader = ImageLoader.getInstance();
        loadIntentData();
        initViews();
        // Navigates only if the user has not opened the ad link. With no tap, onResume has already
        // set clickCount to 1, so the check passes at 2 s. A tap at 1 s raises it to 2, this run
        // does nothing, and onResume handles navigation when the user comes back. isFinishing
        // stops a second navigation if the screen is already closing.
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (clickCount <= 1 && !isFinishing()) {
                    if (User.isLogin(context)) {
                        goToMain();
                    } else {
                        String babyBirth = new BaseCommon().getBabyBirth(context);
                        if (babyBirth != null && !babyBirth.equals("")) {
                            goToMain();
                        } else {
                            startActivity(new Intent(AdActivity.this, GuideActivity.class));
                            finish();
                        }
                    }
                    new BaseCommon().setJustEnterStatus(context, true);
                }
            }
        }, 2000);
        initWebView();
    }

    private void loadIntentData() {
        resultKey = getIntent().getStringExtra("result");
        adData = new AdData();
        // Replaces the empty AdData made on the line before with the parser's result. Every later
        // use of adData checks it for null first.
        adData = new ResponseParser().parseAdUnitData(resultKey);// 获取图片路径
    }

    private void initViews() {
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.diary_default)
                .showImageForEmptyUri(R.drawable.diary_default).cacheInMemory().cacheOnDisc().build();
        adLayout = (RelativeLayout) findViewById(R.id.layout_ad);
        adImageView = (ImageView) findViewById(R.id.iv_ad);
        // Each tap is logged to TalkingData under "FirstView", even if the link is not opened.
        adImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TalkingDataCount.tdExplore(context, "FirstView");
                // Opening the link requires a usable URL, which excludes the literal text "null"
                // and the empty string. It also requires at least one image URL and one picture
                // URL. clickCount only grows when the link opens.
                if (adData != null && adData.linkUrl != null && !adData.linkUrl.equals("null")
                        && !adData.linkUrl.equals("") && adData.imageUrls != null && adData.imageUrls.length > 0
                        && adData.picUrls != null && adData.picUrls.length > 0) {
                    clickCount++;
                    // Passes the picture URL array and its length as separate extras, with an
                    // empty title.
                    startActivity(new Intent(AdActivity.this, WebActivity.class).putExtra("url", adData.linkUrl)
                            .putExtra("picurl", adData.picUrls).putExtra("title", "")
                            .putExtra("length", adData.picUrls.length));
                }
            }
        });
        // adData is checked for null here, like in the click handler and
        // initWebView.
        if (adData != null && adData.imageUrls != null && adData.imageUrls.length > 0)
            imageLoader.displayImage(adData.imageUrls[0], adImageView, displayOptions);
    }

    /**
     * Only used to post the delayed runnable in onCreate. Its switch has no cases, so any message
     * sent to it is ignored.
     */
    Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {

            }
        };
    };

    /**
     * Builds the web view only when at least one picture URL exists, and loads adData.html as
     * inline HTML rather than fetching a page.
     */
    private void initWebView() {
        if (adData != null && adData.picUrls != null && adData.picUrls.length > 0) {
            webViewCount = adData.picUrls.length;
            String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();

            webViews = new WebView[webViewCount];

            webViews[0] = new WebView(this);
            adLayout.addView(webViews[0]);
            webViews[0].getSettings().setJavaScriptEnabled(true);
            webViews[0].setHorizontalScrollBarEnabled(true);
            webViews[0].getSettings().setDomStorageEnabled(true);
            // Sets the app cache limit to 1024*1024*8 = 8,388,608 bytes, stored under the app's
            // cache directory.
            webViews[0].getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
            webViews[0].getSettings().setAppCachePath(cacheDirPath);
            webViews[0].getSettings().setAllowFileAccess(true);
            webViews[0].getSettings().setAppCacheEnabled(true);
            // LOAD_NO_CACHE makes page loads skip the cache even though an app cache is configured
            // above.
            webViews[0].getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webViews[0].setWebViewClient(new AdWebViewClient());
            webViews[0].setWebChromeClient(new AdChromeClient());

            webViews[0].setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings webSettings = webViews[0].getSettings();
            // 根据手机的分辨率将内容打包
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // Uses a placeholder base URL so relative references resolve against it, and an empty
            // history URL.
            webViews[0].loadDataWithBaseURL("fake://not/needed", adData.html, "text/html", "utf-8", "");
        }
    }

    /**
     * Shows JavaScript alert() messages in a native dialog titled "说明", and answers every
     * confirm() with cancel.
     */
    class AdChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog is built only while the activity is not finishing, so it is never shown
            // on a closing window.
            if (!isFinishing()) {
                AlertDialog dialog = new AlertDialog.Builder(AdActivity.this).setTitle("说明").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming tells the page its alert() call has returned, so its
                                // script can go on.
                                result.confirm();

                            }
                        }).create();
                dialog.show();
            }
            // Returning true tells the WebView the alert is handled here, so it shows no default
            // dialog of its own.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            // A JavaScript confirm() is handled here and answered with cancel.
            result.cancel();
            return true;
        }

        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The overrides are empty. Setting any WebViewClient still makes links clicked in the ad load
     * inside this WebView instead of being handed to another app.
     */
    public class AdWebViewClient extends WebViewClient {

        public void onPageFinished(WebView view, String url) {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        }
    }

    /**
     * The first resume only raises clickCount from 0 to 1. Any later resume, such as coming back
     * from WebActivity after a tap, runs the same navigation as the delayed runnable.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (clickCount == 0) {
            clickCount++;
        } else {
            if (User.isLogin(context)) {
                goToMain();
            } else {
                String babyBirth = new BaseCommon().getBabyBirth(context);
                if (babyBirth != null && !babyBirth.equals("")) {
                    goToMain();
                } else {
                    startActivity(new Intent(AdActivity.this, GuideActivity.class));
                    finish();
                }
            }
            new BaseCommon().setJustEnterStatus(context, true);
        }
    }

    /** 跳转到主页面 */
    protected void goToMain() {
        // CLEAR_TOP removes activities stacked above an existing MainActivity. The extras open it
        // on the "home" tag with needShowTestGame set to false.
        startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("needShowTestGame", false).putExtra("currentTag", "home"));
        // Finishing keeps Back from returning to the ad screen.
        finish();
    }

}
