/*
 * Shows videos grouped into tabs, one tab per inner list, with an optional ad banner above a grid.
 * onCreate runs initData, which builds the VideoListBiz with a birthday query string and parses
 * the "video" ads, and then initViews, which binds the views, shows the first ad and starts a
 * VideoListTask. The task's result replaces videoLists, rebuilds the tab row and shows the first
 * group in the grid. Tapping a tab switches the banner and the grid's adapter to that group, and
 * the loading view's reload callback reruns the same task.
 */
package com.renlavex.babyplan.activity.information;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.adapter.VideoAdapter2;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.add.base.MyGridView;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.common.views.LoadingView;
import com.renlavex.fm.util.DensityUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.viewpage.custom.BadgeView;
import com.renlavex.newapi.base.User;
import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthTask;
import com.renlavex.oauth.videos.VideoList;
import com.renlavex.oauth.videos.biz.VideoListBiz;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InformationVedioActivity extends UmengActivity implements
		OnClickListener {

	private Context context;

	private Button backButton;
	private TextView titleView;
	private BadgeView badgeView;

	private MyGridView gridView;

	private VideoAdapter2 adapter;
	private LoadingView loadingView;

	private VideoListBiz videoBiz;
	/**
	 * Each inner list is one tab, and its first element supplies the tab title, so every inner
	 * list must be non-empty before showTypeTabs runs.
	 */
	private List<List<VideoList>> videoLists;

	private RelativeLayout adLayout;
	private ImageView adImage;
	/**
	 * The ad at index i belongs to tab i; showAd and the tab click handler both index it by tab
	 * position.
	 */
	private List<Advertising> advertisings;

	private ImageLoader imageLoader;
	private LinearLayout typeLayout;
	private TextView typeView;

	private void initData() {
		context = this;
		imageLoader = ImageLoader.getInstance();
		// getParamsOfBirthday reads login state and the birthday through context, so context must
		// be assigned before this line, as it is above.
		videoBiz = new VideoListBiz(context, getParamsOfBirthday());
		videoLists = new ArrayList<List<VideoList>>();
		advertisings = new ArrayList<Advertising>();
		advertisings = new Advertising().parseAdInfo(context, "video");
	}

	/**
	 * 设置展示广告
	 * 
	 * @param position
	 */
	private void showAd(int position) {
		// Hides the banner when there are no ads or this slot is null. Otherwise it loads the
		// picture rounded to width and makes the whole banner open that ad. initViews calls it
		// with 0, and the tab handler bounds-checks position before calling.
		if (advertisings == null || advertisings.size() <= 0
				|| advertisings.get(position) == null) {
			adLayout.setVisibility(View.GONE);
		} else {
			adLayout.setVisibility(View.VISIBLE);
			GoodsHelper.displayRoundedImage(
					advertisings.get(position).getPic_url(), adImage,
					imageLoader, width);
			adLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Advertising ad = advertisings.get(position);
					// 根据广告跳转
					new DialogHelper().handleAdClick(context, ad);
				}
			});
		}
	}

	private void showTypeTabs(final List<List<VideoList>> videoLists) {
		// typeLayout is still null on the first call, so old tabs are cleared only on later calls,
		// after the loop below has looked the layout up.
		if (typeLayout != null && videoLists != null && videoLists.size() > 0) {
			typeLayout.removeAllViews();
		}
		for (int i = 0; i < videoLists.size(); i++) {
			typeLayout = (LinearLayout) this.findViewById(R.id.ll_type);
			typeView = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// leftMargin is in raw pixels, unlike the padding below, which is converted from dp.
			params.leftMargin = 30;
			typeView.setLayoutParams(params);
			typeView.setTextColor(Color.GRAY);
			typeView.setBackgroundColor(Color.WHITE);
			typeView.setPadding(DensityUtil.dpToPx(context, 10.0F),
					DensityUtil.dpToPx(context, 0.0F),
					DensityUtil.dpToPx(context, 10.0F),
					DensityUtil.dpToPx(context, 0.0F));
			typeView.setTextSize(16);
			typeView.setGravity(Gravity.CENTER);
			typeView.setText(videoLists.get(i).get(0).getTitle());
			// The first tab starts highlighted because showVideos shows group 0 right after
			// building the tabs.
			if (i == 0) {
				typeView.setBackgroundResource(R.drawable.bg_booktype);
				typeView.setTextColor(Color.rgb(255, 255, 255));
			}
			typeLayout.addView(typeView);
			final int position = i;
			typeView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 显示对应的广告
					if (position < advertisings.size()
							&& advertisings.get(position) != null) {
						adLayout.setVisibility(View.VISIBLE);
						showAd(position);
					} else {
						adLayout.setVisibility(View.GONE);
					}

					// Clears the highlight from every tab and then highlights the tapped one;
					// resetTabs casts every child of typeLayout to TextView.
					resetTabs();
					v.setBackgroundResource(R.drawable.bg_booktype);
					((TextView) v).setTextColor(Color.rgb(255, 255, 255));

					// A new adapter is built for the chosen group on each tap.
					List<VideoList> videoList = videoLists.get(position);
					adapter = new VideoAdapter2(context, videoList);
					gridView.setAdapter(adapter);
				}

				void resetTabs() {
					int count = typeLayout.getChildCount();
					for (int j = 0; j < count; j++) {
						TextView tv = (TextView) typeLayout.getChildAt(j);
						tv.setBackgroundColor(Color.WHITE);
						tv.setTextColor(Color.GRAY);
					}
				}
			});
		}
	}

	class VideoListTask extends BaseOauthTask {

		public VideoListTask(BaseOauthBiz<List<List<VideoList>>> biz) {
			super(biz);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void fillData(Object obj) {
			showVideos((List<List<VideoList>>) obj);
		}

		public void showVideos(List<List<VideoList>> videoLists) {
			// A null result shows the failure state only when mHavCache is false; otherwise the
			// screen is left as it is.
			if (videoLists == null) {
				if (!mHavCache) {
					loadingView.showLoadFailed();
				}
			} else {
				loadingView.hideLoading();
				loadingView.setVisibility(View.GONE);
				if (videoLists != null && videoLists.size() > 0) {
					// The activity's list is cleared and refilled rather than reassigned, because
					// the tab listeners read the list object that is passed to showTypeTabs, which
					// is this same object.
					InformationVedioActivity.this.videoLists.clear();
					InformationVedioActivity.this.videoLists
							.addAll(videoLists);

					showTypeTabs(InformationVedioActivity.this.videoLists);
					// The grid starts on group 0 to match the tab that is highlighted first.
					adapter = new VideoAdapter2(InformationVedioActivity.this.context,videoLists.get(0));
					gridView.setAdapter(adapter);
				}
			}
		}
		
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("");
		badgeView = (BadgeView) findViewById(R.id.tv_badge);
		badgeView.setVisibility(View.GONE);
		gridView = (MyGridView) findViewById(R.id.gridview_vedio);
		adLayout = (RelativeLayout) findViewById(R.id.rl_advertising);
		adImage = (ImageView) findViewById(R.id.iv_advertising);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		
		// Called before any video data arrives, since the ads are parsed locally in initData.
		showAd(0);

		// videoBiz must already exist here, so initData has to run before this method.
		new VideoListTask(videoBiz).execute(new String[0]);

		loadingView.setReLoadListener(new LoadingView.ReLoadListener() {
			@Override
			public void onReload() {
				loadingView.showLoading();
				new VideoListTask(videoBiz).execute(new String[0]);
			}
		});
	}

	public String getParamsOfBirthday() {
		// Returns an empty string when the user is logged in or no baby birthday is stored.
		// Otherwise it returns "&birthday=" followed by the timestamp with its last three digits
		// dropped, so 1500000000123 becomes 1500000000.
		String params = "";
		if (!User.isLogin(context)) {
			BaseCommon baseCommon = new BaseCommon();
			String birthday = baseCommon.getBabyBirth(context);
			if (birthday != null && !birthday.equals("")) {
				String timestamp = "" + baseCommon.getUnixTimestamp(birthday);
				birthday = timestamp.substring(0,
						timestamp.length() - 3);
				params = "&birthday=" + birthday;
			}
		}
		return params;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initViews, which uses videoBiz and advertisings.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_vedio);
		initData();
		initViews();
	}
}
