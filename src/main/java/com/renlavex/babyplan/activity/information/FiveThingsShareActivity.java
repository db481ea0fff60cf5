/*
 * Shows a share page after a "five things" entry is done. The launching intent's extras supply the
 * baby info, the list of image strings, the ids and the share link. initData must run before
 * initViews, because the adapter, the header and the points upload all read the fields it fills.
 * If the device is online, points are uploaded once when the views are built. A share tap posts a
 * message from a short-lived thread to the handler, which checks the network and starts the share
 * on the main thread. Leaving by back or by home returns RESULT_OK with a boolean "status" extra
 * telling which way the page was left.
 */
package com.renlavex.babyplan.activity.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.ShareButtonAdapter;
import com.renlavex.babyplan.add.base.FiveThings;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.viewpage.custom.ListViewForScrollView;
import com.renlavex.gst.common.viewpage.custom.RoundImageView;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class FiveThingsShareActivity extends UmengActivity implements View.OnClickListener {
	private Context context;
	private Button backButton;
	private RoundImageView avatarView;
	private TextView shareView;
	private ImageView homeView;
	private TextView nameView;
	private TextView babyInfoView;
	private ListViewForScrollView listView;
	private ShareButtonAdapter adapter;
	private String babyInfo;
	private List<String> imageList;
	private String thingsId;
	private String thingsType;
	private ImageLoader imageLoader;
	private String shareUrl;
	private boolean loggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.five_share);
		// Order matters: initViews reads imageList, babyInfo, thingsId, thingsType and loggedIn,
		// which are only set here.
		initData();
		initViews();
	}

	private void initData() {
		context = this;
		imageList = new ArrayList<String>();
		imageLoader = ImageLoader.getInstance();
		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras returns null when there are
		// none and the next line would then throw a NullPointerException.
		Bundle bundle = intent.getExtras();
		babyInfo = bundle.getString("babyInfo");
		imageList = bundle.getStringArrayList("list");
		thingsId = bundle.getString("thingsId");
		thingsType = bundle.getString("thingsType");
		shareUrl = bundle.getString("shareUrl");
		// Login state is captured once at creation, so refreshUserInfo shows the state the page
		// opened with, even if it changes later.
		loggedIn = User.isLogin(context);
	}

	private void displayAvatar(String url, ImageView imageView) {
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and resetting the view
		// clears any older avatar while the new one loads.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader.displayImage(url, imageView, displayImageOptions);
	}

	private void initViews() {
		backButton = (Button) this.findViewById(R.id.btn_back);
		avatarView = (RoundImageView) this.findViewById(R.id.iv_user_avatar);
		shareView = (TextView) this.findViewById(R.id.tv_share);
		homeView = (ImageView) this.findViewById(R.id.iv_bottom_home);
		nameView = (TextView) this.findViewById(R.id.tv_user_name);
		babyInfoView = (TextView) this.findViewById(R.id.tv_baby_info);
		listView = (ListViewForScrollView) this.findViewById(R.id.list_view);

		adapter = new ShareButtonAdapter(context, imageList);
		listView.setAdapter(adapter);
		refreshUserInfo();
		DeviceUtil deviceUtil = new DeviceUtil();
		if (deviceUtil.isNetworkConnected(context)) {
			// The points upload runs only when a network is present at creation; the page does not
			// try again later.
			FiveThings.UploadIntegral(context, thingsId, thingsType);
		}
		shareView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		homeView.setOnClickListener(this);
	}

	private void refreshUserInfo() {
		// The icon is read even when logged out, but it is only used on the logged-in branch.
		String headPic = new User(context).getIcon();
		if (loggedIn) {
			nameView.setText(new User(context).getUsername());
			babyInfoView.setText(babyInfo);
			displayAvatar(headPic, avatarView);
		} else {
			nameView.setText("未登录");
			babyInfoView.setText("");
			avatarView.setImageResource(R.drawable.avatar_default);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeatCount == 0 means a held back key finishes the page once, and returning
		// true stops the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithStatus(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishWithStatus(boolean status) {
		System.out.println("status :" + status);
		// The caller reads "status": true when the page was left through home, false through the
		// back button or back key.
		Intent intent = new Intent().putExtra("status", status);
		FiveThingsShareActivity.this.setResult(RESULT_OK, intent);
		FiveThingsShareActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finishWithStatus(false);
		} else if (v == shareView) {
			shareInBackground();
		} else if (v == homeView) {
			finishWithStatus(true);
		}
	}

	private void shareInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread only posts message 0; the share itself runs in handleMessage on the
				// handler's thread.
				handler.sendMessage(handler.obtainMessage(0));
			}
		}).start();
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it; field initialisers run
	 * when the activity is constructed, so that is the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				DeviceUtil deviceUtil = new DeviceUtil();
				// The network is checked again at tap time, because the check in initViews covered
				// only the points upload.
				if (deviceUtil.isNetworkConnected(context)) {
					ShareHelper.shareThreadWithMessage(context, "", "陪伴孩子需要的是全身心的投入，哪怕每天短短15分钟，宝贝全计划全程给你提供帮助！ ",
							"", "忙碌的我每天15分钟有效陪伴绝不输全职妈妈！", "", "",
							shareUrl);
				} else {
					deviceUtil.showToast(context, "没有网络，请连接网络后再试");
				}
				break;
			default:
				break;
			}
		};
	};
}
