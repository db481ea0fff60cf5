/*
 * Shows the chapters of one book: a list whose header holds an ad and a goods area, plus a
 * description and a VIP banner. initData takes the book id and texts from the intent extras, opens
 * the local download store and reads VIP state and ads. initViews builds the header and starts
 * VolumeShowTask, which fetches the volume in the background. On the main thread it converts the
 * result to Story items, sets the paths of stories already downloaded and fills the list. onResume
 * refreshes download paths and re-checks VIP state, and onDestroy closes the store and stops late
 * task results from touching the views.
 */
package com.renlavex.fm.news.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.common.views.LoadingView;
import com.renlavex.fm.main.activity.FMBaseActivity;
import com.renlavex.fm.news.activity.adapter.StoryListAdapter;
import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.biz.StoryBiz;
import com.renlavex.gst.common.data.LoadStory;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.User;
import com.renlavex.oauth.stories.StoryVolumeShow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryActivity extends FMBaseActivity implements View.OnClickListener {
	String bookId, title, description, picPath;
	List<Story> storyList;
	ListView listView;
	StoryListAdapter storyAdapter;
	ArrayList<Story> undownloadedList;
	/**
	 * Opened readable in initData and closed in onDestroy; fillDownloadPaths reads downloaded
	 * records from it.
	 */
	private LoadStoryAdapter loadStoryAdapter;
	private LoadingView loadingView;
	TextView descText;

	/**
	 * Comes from the isNeedVip extra; together with isVip it decides showVip.
	 */
	private boolean isNeedVip;
	private boolean isVip;
	private LinearLayout vipLayout;
	/**
	 * True only when the book needs VIP and the user is not VIP; passed to every StoryListAdapter
	 * built here.
	 */
	private boolean showVip;
	private String bannerText;
	private TextView vipBannerView;
	private View headView;
	private RelativeLayout goodsLayout;
	private LinearLayout goodsContainer;

	private RelativeLayout adLayout;
	private ImageView adImage;
	private List<Advertising> adList;
	/**
	 * Counts resumes, so the VIP re-check skips the first resume after onCreate.
	 */
	private int resumeCount = 0;
	/**
	 * Set in onDestroy; onPostExecute returns early when it is set, so a late result does not
	 * touch the views.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_story);
		initData();
		initViews();
	}

	private void initData() {
		mContext = this;
		loadStoryAdapter = new LoadStoryAdapter(mContext);
		loadStoryAdapter.openReadable();

		Bundle extras = getIntent().getExtras();
		bookId = extras.getString("bookId");
		title = extras.getString("titile");
		description = extras.getString("desctext");
		picPath = extras.getString("picPath");
		isNeedVip = extras.getBoolean("isNeedVip");
		bannerText = extras.getString("bannertext");

		isVip = new BaseCommon().JudgeIsVip(mContext);

		adList = new ArrayList<Advertising>();
		adList = new Advertising().parseAdInfo(mContext, "storylist");
	}

	private void initViews() {
		setTopView();
		listView = (ListView) findViewById(R.id.listview);
		descText = (TextView) findViewById(R.id.tv_desctext);
		vipBannerView = (TextView) findViewById(R.id.tv_vip_bannertext);

		// The ad and goods views live in a list header inflated here, so they scroll with the list
		// and are looked up on headView, not on the activity.
		headView = View.inflate(mContext, R.layout.head_linearlayout, null);
		goodsLayout = (RelativeLayout) headView.findViewById(R.id.rl_view);
		goodsContainer = (LinearLayout) headView.findViewById(R.id.ll_view);

		adLayout = (RelativeLayout) headView.findViewById(com.renlavex.tea.R.id.rl_advertising);
		adImage = (ImageView) headView.findViewById(com.renlavex.tea.R.id.iv_advertising);

		listView.addHeaderView(headView);
		// Only the first ad is used on this screen, and the ad area is hidden when there is none.
		showAd();

		vipLayout = (LinearLayout) findViewById(R.id.ll_vipshow);
		vipLayout.setOnClickListener(this);

		// Sets showVip before the list adapter is built in showStories.
		updateVipView();

		loadingView = (LoadingView) findViewById(com.renlavex.tea.R.id.loading_view);
		loadingView.setReLoadListener(new LoadingView.ReLoadListener() {

			@Override
			public void onReload() {
				loadingView.showLoading();
				new VolumeShowTask().execute(new String[]{bookId});
			}
		});

		tvTitle.setText(title);
		new VolumeShowTask().execute(new String[]{bookId});

		undownloadedList = new ArrayList<Story>();
		if (storyList != null && storyList.size() > 0)
			for (Story story : storyList) {
				if (story.getDownloadPath() == null
						|| story.getDownloadPath().equals("")) {
					undownloadedList.add(story);
				}
			}

		// An ad click goes to onClick, which opens the first ad.
		adLayout.setOnClickListener(this);
	}

	private void showAd() {
		if (adList != null && adList.size() > 0 && adList.get(0) != null) {
			adLayout.setVisibility(View.VISIBLE);
			GoodsHelper.displayRoundedImage(adList.get(0).getPic_url(),
					adImage, mImageLoader, width);
		} else {
			adLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * For example, isNeedVip true and isVip false show the banner; every other pair hides it.
	 */
	private void updateVipView() {
		if (isNeedVip && !isVip) {
			vipLayout.setVisibility(View.VISIBLE);
			showVip = true;
		} else {
			vipLayout.setVisibility(View.GONE);
			showVip = false;
		}
	}

	/**
	 * doInBackground fetches and parses the volume off the main thread; onPostExecute passes the
	 * parsed list to showStories unless the activity has been destroyed.
	 */
	private class VolumeShowTask extends AsyncTask {

		/**
		 * Requests stories/volume_show with the book id as &id, so id 12 sends "&id=12". A null
		 * response returns null. Otherwise Gson reads the items array, and the book-level name,
		 * picture, description, vip_text and goods_id are copied onto each item. A JSONException,
		 * such as one from a missing items array, returns null.
		 */
		protected List<StoryVolumeShow> parseVolumeShow(String... args) {
			UrlBuilder urlBuilder = new UrlBuilder();
			String result = urlBuilder.get(mContext, "stories/volume_show", "&id="
					+ args[0]);
			List<StoryVolumeShow> list;
			if (result == null) {
				return null;
			} else {
				list = new ArrayList<StoryVolumeShow>();
				try {

					JSONObject jsonObject = new JSONObject(result);
					String bookName = jsonObject.optString("name");
					String bookPic_url = jsonObject.optString("pic_url");
					String bookDescription = jsonObject.optString("description");
					String vip_text = jsonObject.optString("vip_text");
					String goods_id = jsonObject.optString("goods_id");

					JSONArray jsonArray = jsonObject.getJSONArray("items");
					Gson gson = new Gson();
					list = gson.fromJson(jsonArray.toString(),
							new TypeToken<LinkedList<StoryVolumeShow>>() {
							}.getType());
					for (StoryVolumeShow storyVolumeShow : list) {
						storyVolumeShow.setBookName(bookName);
						storyVolumeShow.setBookPic_url(bookPic_url);
						storyVolumeShow.setBookDescription(bookDescription);
						storyVolumeShow.setVip_text(vip_text);
						storyVolumeShow.setGoods_id(goods_id);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					list = null;
				}
				return list;
			}
		}

		/**
		 * Runs on the main thread. If StoryBiz returns null, the failed state with reload is
		 * shown. Otherwise download paths are filled before the adapter is built, so the adapter
		 * gets stories with their local paths set.
		 */
		protected void showStories(List<StoryVolumeShow> list) {
			storyList = new StoryBiz().getStoryListByDTO(list);
			// The description comes from the intent extra, not from the fetched data.
			if (description != null && !description.equals("")) {
				descText.setVisibility(View.VISIBLE);
				descText.setText(description);
			} else {
				descText.setVisibility(View.GONE);
			}
			if (storyList == null) {
				loadingView.showLoadFailed();
			} else {
				loadingView.hideLoading();
				fillDownloadPaths(storyList);

				if (list != null && list.size() > 0) {
					goodsContainer.removeAllViews();
					// The goods id is read from the first item, where parseVolumeShow copied it.
					// An empty id or "0" hides the goods area; any other id starts GoodsLoadTask
					// to fill goodsContainer, which was just cleared.
					String goodsId = list.get(0).getGoods_id();
					if (!StringUtil.isEmpty(goodsId) && !goodsId.equals("0")) {
						goodsLayout.setVisibility(View.VISIBLE);
						GoodsHelper goodsHelper = new GoodsHelper();
						goodsHelper.new GoodsLoadTask(mContext, mImageLoader, goodsContainer,
								goodsId).execute(new String[]{goodsId});
					} else {
						goodsLayout.setVisibility(View.GONE);
					}
				} else {
					goodsLayout.setVisibility(View.GONE);
				}

				storyAdapter = new StoryListAdapter(showVip, mContext, storyList, mImageLoader,
						false, picPath, bookId, description);
				listView.setAdapter(storyAdapter);
				// The banner text is taken from the first story, if there is one.
				if (storyList.size() > 0)
					vipBannerView.setText(storyList.get(0).getBannertext());
				super.onPostExecute(list);
			}
		}

		@Override
		protected Object doInBackground(Object... args) {
			return parseVolumeShow((String[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (destroyed)
				return;
			List<StoryVolumeShow> list = (List<StoryVolumeShow>) result;
			showStories(list);
		}
	}

	/**
	 * Matches each story to downloaded records by exact title and sets the matching record's
	 * mp3_path as the story's download path. When several records match, the last one wins, and a
	 * story with no match keeps its current path. The records are read again for each story, and a
	 * null read skips that story.
	 */
	private void fillDownloadPaths(List<Story> list) {
		for (int i = 0; i < list.size(); i++) {
			String title = list.get(i).getName();
			LoadStory[] loadStorys = loadStoryAdapter.showAllData();
			if (loadStorys == null)
				continue;
			if (loadStorys.length > 0) {
				for (int j = 0; j < loadStorys.length; j++) {
					String t = loadStorys[j].title;
					if (t != null && t.equals(title)) {
						String path = loadStorys[j].mp3_path;
						list.get(i).setDownloadPath(path);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		// The VIP banner opens the VIP purchase flow for logged-in users and the login screen
		// otherwise; an exception from either is caught and printed.
		if (v == vipLayout) {
			try {
				if (User.isLogin(mContext)) {
					BaseCommon baseCommon = new BaseCommon();
					baseCommon.gotoBuyVip(mContext, "story");
				} else {
					BaseCommon.jumpLoginActivity(mContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == adLayout) {
			// adLayout is visible only when adList has a first item, so this uses ad 0.
			Advertising advertising = adList.get(0);
			new DialogHelper().handleAdClick(mContext, advertising);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Download paths are read again on every resume and the list is redrawn, so records added
		// to the store since the last load show up.
		if (storyList != null) {
			loadingView.hideLoading();
			fillDownloadPaths(storyList);
			if (storyAdapter != null) {
				storyAdapter.notifyDataSetChanged();
			}
		}

		// After any resume but the first, a user who has become VIP gets the banner hidden and a
		// new adapter built with showVip now false.
		if (!isVip && resumeCount > 0) {
			BaseCommon baseCommon = new BaseCommon();
			boolean newIsVip = baseCommon.JudgeIsVip(mContext);
			if (newIsVip) {
				isVip = newIsVip;
				updateVipView();
				storyAdapter = new StoryListAdapter(showVip, mContext, storyList, mImageLoader,
						false, picPath, bookId, description);
				listView.setAdapter(storyAdapter);
			}
		}
		resumeCount++;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked by onPostExecute, so a task that finishes after this returns without touching
		// the views or the closed store.
		destroyed = true;
		if (loadStoryAdapter != null) {
			loadStoryAdapter.close();
		}
	}
}
