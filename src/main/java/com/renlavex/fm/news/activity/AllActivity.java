/*
 * Shows a story screen: a row of type tabs above a grid of book covers, with an optional ad image.
 * onCreate reads VIP state and the ad list, then initViews starts BookListTask with a StoryListBiz
 * built from the birthday params. When the task finishes, handleResult turns the result into Book
 * groups through BookBiz, and setView draws the tabs with showBookTypes and fills the grid with
 * the selected group's books. selectedTypeIndex and bookList are shared by the tab clicks, setView
 * and onResume, and the ad shown follows the tab index. On later resumes, onResume re-checks VIP
 * state and rebuilds the grid.
 */
package com.renlavex.fm.news.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.add.base.MyGridView;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.views.LoadingView;
import com.renlavex.fm.main.activity.FMBaseActivity;
import com.renlavex.fm.my.activity.FavoriteListActivity;
import com.renlavex.fm.news.activity.adapter.BookCoverAdapter;
import com.renlavex.fm.news.model.Book;
import com.renlavex.fm.news.model.biz.BookBiz;
import com.renlavex.fm.util.DensityUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthTask;
import com.renlavex.oauth.stories.StoryList;
import com.renlavex.oauth.stories.biz.StoryListBiz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AllActivity extends FMBaseActivity implements View.OnClickListener {
	private MyGridView bookGridView;
	private List<Book> bookList;
	private BookCoverAdapter bookAdapter;
	private LoadingView loadingView;
	private StoryListBiz storyListBiz;

	private LinearLayout bookTypeLayout;
	private TextView bookTypeView;

	private RelativeLayout adLayout;
	private ImageView adImage;
	private List<Advertising> adList;
	/**
	 * Read once in initData, then re-checked in onResume only while it is still false.
	 */
	private boolean isVip = false;
	/**
	 * Set in initViews when the baby sex value is "2"; passed to BookBiz when the loaded result is
	 * converted into Book groups.
	 */
	private boolean isGirl = false;
	/**
	 * Counts onResume calls, so the VIP re-check skips the first resume, which follows onCreate.
	 */
	private int resumeCount = 0;
	/**
	 * Index of the tab, and so of the book group, that the grid shows; kept across reloads and
	 * reset to 0 when it is out of range.
	 */
	private int selectedTypeIndex = 0;
	private int selectedAdIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_all);
		initData();
		initViews();
	}

	private void initData() {
		mContext = this;
		bookList = new ArrayList<Book>();
		isVip = new BaseCommon().JudgeIsVip(mContext);
		adList = new ArrayList<Advertising>();
		// Ads for this screen come from parseAdInfo with the "story" key; ad i is paired with type
		// tab i.
		adList = new Advertising().parseAdInfo(mContext, "story");
		selectedTypeIndex = 0;
	}

	private void initViews() {
		setTopView();
		tvTitle.setText("故事");
		if (User.isLogin(mContext)) {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText("我的故事");
		} else {
			btnRight.setVisibility(View.GONE);
		}
		bookGridView = (MyGridView) findViewById(com.renlavex.tea.R.id.gridview);
		loadingView = (LoadingView) findViewById(com.renlavex.tea.R.id.loading_view);
		adLayout = (RelativeLayout) findViewById(com.renlavex.tea.R.id.rl_advertising);
		adImage = (ImageView) findViewById(com.renlavex.tea.R.id.iv_advertising);

		Baby baby = new Baby();
		String babysex = baby.getB_sex();

		// Only the exact value "2" sets isGirl; a null or empty value leaves it false.
		if (babysex != null && !babysex.equals("") && babysex.equals("2")) {
			isGirl = true;
		}
		// The query extra from getParamsOfBirthday is fixed when the screen is created, and the
		// reload listener below reuses the same StoryListBiz.
		storyListBiz = new StoryListBiz(mContext, getParamsOfBirthday());
		new BookListTask(storyListBiz).execute(new String[0]);

		loadingView.setReLoadListener(new LoadingView.ReLoadListener() {

			@Override
			public void onReload() {
				loadingView.showLoading();
				new BookListTask(storyListBiz).execute(new String[0]);
			}
		});
		btnRight.setOnClickListener(this);

		// The ad at index 0 shows at start, matching the first tab, which is selected by default.
		if (adList != null && adList.size() > 0 && adList.get(0) != null) {
			adLayout.setVisibility(View.VISIBLE);
			showAd(0);
		}

	}

	/**
	 * Runs after each successful load: shows the grid, clears the loading view, rebuilds the tabs,
	 * then fills the grid with the group at selectedTypeIndex. For example, 3 groups with index 1
	 * show the second group's books.
	 */
	private void setView(List<Book> list) {
		bookGridView.setVisibility(View.VISIBLE);
		loadingView.hideLoading();
		// A later load may bring fewer types than the tab chosen before it.
		if (list == null || selectedTypeIndex >= list.size()) {
			selectedTypeIndex = 0;
		}
		showBookTypes(list);

		if (list != null && !list.equals("") && list.size() > 0) {
			bookList = list.get(selectedTypeIndex).getBookList();
			bookAdapter = new BookCoverAdapter(mContext, bookList, mImageLoader, false, width);
			bookGridView.setAdapter(bookAdapter);
		}
	}

	/**
	 * Rebuilds the tab row with one TextView per book group, labelled with the group title; the
	 * tab at selectedTypeIndex gets bg_booktype and white text. bookTypeLayout is looked up inside
	 * the loop, so old tabs are removed only from the second call on.
	 */
	private void showBookTypes(List<Book> list) {
		if (bookTypeLayout != null && list != null && list.size() > 0) {
			bookTypeLayout.removeAllViews();
		}
		for (int i = 0; i < list.size(); i++) {
			Book book = list.get(i);
			bookTypeLayout = (LinearLayout) findViewById(R.id.rl_booktype);
			bookTypeView = new TextView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 30;
			bookTypeView.setLayoutParams(lp);
			bookTypeView.setTextColor(Color.GRAY);
			bookTypeView.setBackgroundColor(Color.WHITE);
			bookTypeView.setPadding(
					DensityUtil.dpToPx(mContext, 10), DensityUtil.dpToPx(mContext, 0),
					DensityUtil.dpToPx(mContext, 10), DensityUtil.dpToPx(mContext, 0));
			bookTypeView.setTextSize(16);
			bookTypeView.setGravity(Gravity.CENTER);
			bookTypeView.setText(book.getTitle());

			if (i == selectedTypeIndex) {
				bookTypeView.setBackgroundResource(R.drawable.bg_booktype);
				bookTypeView.setTextColor(Color.rgb(255, 255, 255));
			}

			bookTypeLayout.addView(bookTypeView);
			// Copied into a final local so each listener keeps its own tab index.
			final int position = i;
			bookTypeView.setOnClickListener(new View.OnClickListener() {
				private void resetTypeStyles() {
					int childCount = bookTypeLayout.getChildCount();
					for (int j = 0; j < childCount; j++) {
						TextView childView = (TextView) bookTypeLayout
								.getChildAt(j);
						childView.setBackgroundColor(Color.WHITE);
						childView.setTextColor(Color.GRAY);
					}
				}

				@Override
				public void onClick(View v) {
					// All tabs return to white with gray text first, so only the clicked tab stays
					// highlighted.
					resetTypeStyles();
					v.setBackgroundResource(R.drawable.bg_booktype);
					((TextView) v).setTextColor(Color.rgb(255, 255, 255));
					// Tab i shows ad i when one exists and hides the ad area otherwise; for
					// example, with two ads a click on the third tab hides it.
					if (adList != null && position < adList.size() && adList.get(position) != null) {
						selectedAdIndex = position;
						adLayout.setVisibility(View.VISIBLE);
						showAd(position);
					} else {
						adLayout.setVisibility(View.GONE);
					}
					// The tab switches the grid to a new adapter and records the type, so onResume
					// rebuilds with the selected type.
					List<Book> list = book.getBookList();
					selectedTypeIndex = position;
					bookList = list;
					bookAdapter = new BookCoverAdapter(mContext, list, mImageLoader,
							false, width);
					bookGridView.setAdapter(bookAdapter);
				}
			});
		}
	}

	/**
	 * Loads the image of ad index into the ad area and replaces the area's click listener, so a
	 * click always opens the ad that is currently shown.
	 */
	private void showAd(final int index) {
		GoodsHelper.displayRoundedImage(adList.get(index).getPic_url(),
				adImage, mImageLoader, width);

		adLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Advertising advertising = adList.get(index);
				new DialogHelper().handleAdClick(mContext, advertising);
			}
		});
	}

	/**
	 * Runs the StoryListBiz request through BaseOauthTask; fillData receives the result, casts it
	 * and passes it to handleResult.
	 */
	class BookListTask extends BaseOauthTask {

		public BookListTask(BaseOauthBiz<List<List<StoryList>>> oauthBiz) {
			super(oauthBiz);
		}

		public void handleResult(List<List<StoryList>> result) {
			// A failed load shows the failed state, which offers a reload, unless mHavCache is
			// set.
			if (result == null) {
				if (!mHavCache) {
					loadingView.showLoadFailed();
				}
			} else {
				List<Book> list = new BookBiz().getBookListByDTOList(result,
						isGirl);
				setView(list);
			}
		}

		@Override
		public void fillData(Object result) {
			List<List<StoryList>> list = (List<List<StoryList>>) result;
			handleResult(list);
		}

	}

	/**
	 * Logged-in users get an empty string. Otherwise the stored baby birthday is turned into a
	 * timestamp with its last three digits dropped: 1500000000123 gives "&birthday=1500000000".
	 * With no stored birthday the result is empty.
	 */
	public String getParamsOfBirthday() {
		String params = "";
		if (!User.isLogin(mContext)) {
			BaseCommon baseCommon = new BaseCommon();
			String birthday = baseCommon.getBabyBirth(mContext);

			if (birthday == null || birthday.equals("")) {
				return params;
			}
			String time = baseCommon.getUnixTimestamp(birthday) + "";
			params = "&birthday=" + time.substring(0, time.length() - 3);
		}
		return params;
	}

	@Override
	public void onClick(View v) {
		if (v == btnRight) {
			// Login is checked again when the button is clicked; a user who is not logged in gets
			// a toast instead of the favorites screen.
			if (User.isLogin(mContext)) {
				MobclickAgent.onEvent(mContext, "clicked_my_story", "故事书界面的我的故事");
				startActivity(new Intent(mContext, FavoriteListActivity.class));
			} else {
				new DeviceUtil().showToast(mContext, "您还没有登录");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Button visibility follows login state on every resume, not only at creation.
		if (!User.isLogin(mContext)) {
			btnRight.setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
		}
		// Only a user who was not VIP is re-checked, and only after the first resume: resumeCount
		// is 0 on the resume right after onCreate, so this is skipped, and 1 or more runs it.
		// Becoming VIP rebuilds the grid adapter from the current bookList.
		if (!isVip && resumeCount > 0) {
			BaseCommon baseCommon = new BaseCommon();
			boolean newIsVip = baseCommon.JudgeIsVip(mContext);
			if (newIsVip) {
				isVip = newIsVip;
				bookAdapter = new BookCoverAdapter(mContext, bookList, mImageLoader, false,
						screenWidth());
				bookGridView.setAdapter(bookAdapter);
			}
		}
		resumeCount++;
	}

}
