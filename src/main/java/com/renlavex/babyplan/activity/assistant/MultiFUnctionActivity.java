/*
 * Shows an introduction page for one topic, whose id comes from the launching intent's "tid"
 * extra. A worker thread loads the MultiFunction record, and the handler then sets the title,
 * loads the record's HTML page into the web view and shows a cover image with a play button.
 * Tapping the play button pauses the shared MyService media player if it is playing, then opens
 * VideoPlayActivity with the record's video URL. The record passes from the thread to the handler
 * through the multiFunction field, not through the message.
 */
package com.renlavex.babyplan.activity.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.ziliao.VideoPlayActivity;
import com.renlavex.babyplan.add.base.MultiFunction;
import com.renlavex.babyplan.imageloader.ScreenWidthListener;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.MyService;
import com.renlavex.gst.common.activity.TopicActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 功能介绍
 * 
 */
public class MultiFUnctionActivity extends TopicActivity implements View.OnClickListener {

	private WebView webView;
	private ImageView coverImage, playButton;

	private Context context;
	private String topicId, videoUrl, imageUrl, htmlUrl;
	private MultiFunction multiFunction;
	private ImageLoader imageLoader;

	private void initViews() {
		setTopView();

		webView = (WebView) findViewById(R.id.webview);
		coverImage = (ImageView) findViewById(R.id.iv_img);
		playButton = (ImageView) findViewById(R.id.iv_play);

		webView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本

		webView.setHorizontalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		// A wide viewport together with overview mode lays the page out at its own viewport width
		// and zooms out so the whole width fits on screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		playButton.setOnClickListener(this);

	}

	private void getIntentValue() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		topicId = extras.getString("tid");
	}

	private void getMultiFunction() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				MultiFunction multiFunction_tmp = new MultiFunction();
				// This stays null when loading fails, and the handler then shows a failure toast
				// instead of filling the views.
				multiFunction = multiFunction_tmp.getResult(context, topicId);

				handler.sendMessage(handler.obtainMessage(0));
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Every URL and the title come from the same loaded record, so videoUrl is set
				// here before the play button is made visible.
				if (multiFunction != null) {
					String mtitle = multiFunction.getTitle();
					tvTitle.setText(mtitle);
					imageUrl = multiFunction.getImage();
					htmlUrl = multiFunction.getSource_html();
					videoUrl = multiFunction.getSource_youku();
					webView.loadUrl(htmlUrl);
					playButton.setVisibility(View.VISIBLE);
			        imageLoader.displayImage(imageUrl, coverImage,  new ScreenWidthListener(screenWidth()));
				} else {
					new DeviceUtil().showToast(context, "数据获取失败");
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == playButton) {
			// Pausing the service's player first keeps its audio from running on under the video.
			if (MyService.mMediaPlayer != null&&MyService.mMediaPlayer.isPlaying()) {
				MyService.mMediaPlayer.pause();
			}
			context.startActivity(new Intent(context,VideoPlayActivity.class).putExtra("path", videoUrl));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multifunction_webview);
		this.context = this;
		imageLoader = ImageLoader.getInstance();
		getIntentValue();
		getMultiFunction();
		initViews();
	}
}
