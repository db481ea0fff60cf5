/*
 * Lists the videos of one category under an advertising header and opens the chosen video.
 * onCreate runs initData first, which reads the intent extras, prepares the VIP popup, opens the
 * LoadStoryAdapter and loads the "videolist" ads. It then runs initViews, which builds the header
 * and starts VideoListTask. The task passes its result to showVideoItems, which stores it in
 * videoItems and sets a StoryDownloadAdapter; the item click listener reads that same list. A tap
 * plays a direct video file when there is one, otherwise a Youku id, and otherwise asks the user
 * to buy VIP or log in.
 */
package com.renlavex.babyplan.activity.ziliao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.activity.information.VideoPlayWebViewActivity;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.adapter.StoryDownloadAdapter;
import com.renlavex.gst.common.activity.MyService;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.ShowPopupWindow;
import com.renlavex.gst.common.entity.CustomProgressDialog;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.gst.common.viewpage.custom.BadgeView;
import com.renlavex.newapi.base.User;
import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthTask;
import com.renlavex.oauth.videos.VideoItem;
import com.renlavex.oauth.videos.biz.VideoItemBiz;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoItemActivity extends UmengActivity implements View.OnClickListener {
	 private Context context;
	 private ListView listView;
	 private View contentView;
		private String name;
		private String categoryId;
		private TextView descText;
		private String desctext;
		private RelativeLayout desRelativeLayout;
		private Button backButton;
		private List<Advertising> advertisingList;
		private TextView titleView;
		private RelativeLayout advertisingLayout;
		private ImageView advertisingImage;
		private ImageLoader imageLoader;
		
		private StoryDownloadAdapter listAdapter;
		private LoadStoryAdapter storyAdapter;

		/**
		 * Passed empty to every StoryDownloadAdapter; this class does not add to it.
		 */
		private final List<String> tempList = new ArrayList<String>();
		/**
		 * Replaced by each non-null load; list positions map to it with a one-position offset for
		 * the header.
		 */
		private List<VideoItem> videoItems = new ArrayList<VideoItem>();
		private CustomProgressDialog progressDialog = null;

		private String picPath;
		private View headView;
		private BadgeView badgeView;
		private View popupView;
		private PopupWindow popupWindow;
		private LoadingView loadingView;
	

		// 初始化数据
		private void initData() {
			context = this;
			imageLoader = ImageLoader.getInstance();
			// The returned array holds the popup view at index 0 and the window at index 1; both
			// are later handed to the list adapter.
			Object a[] = ShowPopupWindow.savePopWindow(context,popupView,popupWindow,R.layout.popup_vip_load );
			popupView=(View)a[0];
			popupWindow = (PopupWindow)a[1];
			storyAdapter = new LoadStoryAdapter(context);
			// Opened here and closed in onDestroy.
			storyAdapter.openReadable();
			Intent intent = this.getIntent();
			TCAgent.onPageStart(this, "shipinList");
			picPath = intent.getExtras().getString("picPath");
			name = intent.getExtras().getString("name");
			categoryId = intent.getExtras().getString("categoryId");
			desctext = intent.getExtras().getString("posOrDesctext");
			advertisingList = new ArrayList<Advertising>();
			// The empty list is replaced by whatever parseAdInfo returns, and refreshAdvertising
			// checks that result for null.
			advertisingList = new Advertising().parseAdInfo(context, "videolist");

		}

		private void initViews() {
			backButton = (Button) findViewById(R.id.btn_back);
			backButton.setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.tv_title);
			titleView.setText(name);
			badgeView = (BadgeView) findViewById(R.id.tv_badge);
			badgeView.setVisibility(View.GONE);
			// The header comes from its own layout, so its banner views are found on headView
			// rather than on the activity.
			headView = LayoutInflater.from(context).inflate( R.layout.video_head, null);
			advertisingLayout = (RelativeLayout) headView.findViewById(R.id.rl_advertising);
			advertisingImage = (ImageView) headView.findViewById(R.id.iv_advertising);
			desRelativeLayout = (RelativeLayout) findViewById(R.id.rl_des);
			contentView = findViewById(R.id.gamebookitem_linearlayout);
			descText = (TextView)contentView.findViewById(R.id.txt_desctext);
			listView = (ListView) contentView.findViewById(R.id.babygamedetail_list);
			loadingView = (LoadingView) contentView.findViewById(R.id.loading_view);
			// The header takes list position 0, which is why the click listener ignores 0 and
			// reads videoItems at position - 1. It is added before showVideoItems sets the
			// adapter.
			listView.addHeaderView(headView);
			VideoListTask task = new VideoListTask(new VideoItemBiz(context, categoryId));
			// Runs in the background with no arguments; the list reaches showVideoItems through
			// fillData.
			task.execute(new String[0]);
			refreshAdvertising();
			// 视频列表点击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the advertising header, and tapping it does nothing.
					if (position == 0) {}else{
					if (MyService.mMediaPlayer != null) {
						Intent intent = new Intent();
						intent.setAction("babyplan.activity.mainactivty.isnew");
						intent.putExtra("name", "关闭悬浮框");
						sendBroadcast(intent);
						MyService.mMediaPlayer.pause();
					}
					// The recently opened entry is saved on every item tap, including taps that
					// end in the VIP or login prompt.
					new CacheSp().spRecentlyOpenVideoBook(context,picPath,name,categoryId,desctext);
					new CacheSp().rdRecentlyOpenVideoBook(context);
					
					// Example: position 1 reads videoItems[0].
					String mp4=videoItems.get(position-1).getVideo_url();
					String trailer_mp4=videoItems.get(position-1).getYouku_id();
					// A direct video URL takes priority over a Youku id; with neither, the item is
					// treated as locked.
					if(!StringUtil.isEmpty(mp4)){
						startActivity(new Intent(context,VideoPlayActivity.class).putExtra("path", mp4));
					}else if(!StringUtil.isEmpty(trailer_mp4)){
						startActivity(new Intent(context, VideoPlayWebViewActivity.class).putExtra("youku_id", trailer_mp4));
					}else{
						// Logged-in users get the VIP purchase popup; others get a login prompt.
						if(User.isLogin(context)){
							DialogHelper.showBuyVipPopup(context,R.layout.activity_videoitem, "video");
						}else{
							new DialogHelper().showLoginRequiredDialog(context,"请先登录");
						}
						return;
					}
					}
				}
			});
		
			loadingView.setReLoadListener(new LoadingView.ReLoadListener() {
				@Override
				public void onReload() {
					// Retry shows the loading state and starts a fresh task for the same category.
					loadingView.showLoading();
					VideoListTask task = new VideoListTask(new VideoItemBiz(context, categoryId));
					task.execute(new String[0]);
				}
			});
		}

		/** 处理广告条信息 */
		private void refreshAdvertising() {
			// Only the first ad is used; the banner is hidden when the list is null or empty, or
			// when its first entry is null.
			if (advertisingList == null || advertisingList.size() <= 0 || advertisingList.get(0) == null) {
				advertisingLayout.setVisibility(View.GONE);
				return;
			}
			advertisingLayout.setVisibility(View.VISIBLE);
			GoodsHelper.displayRoundedImage(advertisingList.get(0).getPic_url(), advertisingImage, imageLoader, width);
			advertisingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first ad is read again at click time.
					Advertising ad = advertisingList.get(0);
					new DialogHelper().handleAdClick(context, ad);
				}
			});
		}

		/** 取消进度条 */
		private void dismissProgressDialog() {
			// Nothing is dismissed once the activity is finishing.
			if (context == null || ((Activity) context).isFinishing())
				return;

			if (progressDialog != null) {
				progressDialog.dismiss();
				// Clearing the field makes a later call do nothing.
				progressDialog = null;
			}
		}

		/** 点击事件 */
		@Override
		public void onClick(View view) {
			if (view == backButton) {
				finish();
			} 
		}

		/** 请求视频列表任务 */
		class VideoListTask extends BaseOauthTask {

			public VideoListTask(BaseOauthBiz<List<VideoItem>> biz) {
				super(biz);
			}

			@Override
			public void fillData(Object obj) {
				// The result is expected to be a List of VideoItem; the cast is unchecked.
				List<VideoItem> videoItems = (List<VideoItem>) obj;
				showVideoItems(videoItems);
			}

			public void showVideoItems(List<VideoItem> videoItems) {
				
				// A null list leaves the field, and any cached list shown, as they were. The
				// failure view is skipped when mHavCache is set.
				if (videoItems == null) {
					if (!mHavCache) {
						loadingView.showLoadFailed();
					}
					return;
				}
				// Each non-null result replaces the list that the click listener reads.
				VideoItemActivity.this.videoItems = videoItems;

				if (VideoItemActivity.this.videoItems != null) {
					// The description bar shows only when desctext is non-empty.
					if (!StringUtil.isEmpty(desctext)) {
						desRelativeLayout.setVisibility(View.VISIBLE);
						descText.setText(desctext);
					} else {
						desRelativeLayout.setVisibility(View.GONE);
					}
					loadingView.hideLoading();
					// A new adapter is built on each load, so a reload replaces the old rows.
					listAdapter = new StoryDownloadAdapter(context, VideoItemActivity.this.videoItems, desctext, name, tempList,
							storyAdapter, popupView, popupWindow);
					listView.setAdapter(listAdapter);
				} else {
					loadingView.showLoadFailed();
					Toast.makeText(context, "读取数据异常", Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();
				
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_videoitem);
			initData();
			initViews();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Closes the adapter opened in initData.
			storyAdapter.close();
		}

		@Override
		public void onResume() {
			super.onResume();
		}
}
