/*
 * Binds training games to list rows with a title, a cover image, up to six keyword icons, a lock
 * marker and an optional recommendation banner with an ad. Non-VIP users can open only position 0;
 * any other row shows the lock and opens the buy-VIP popup instead of the detail page. Keyword
 * icons come from passing each game's keyword ids and AgeCodeMapper-converted codes to
 * DialogHelper.findKeywordIconIds. A status of "up" or "down" shows the banner and picks the first
 * or second advertising entry.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.activity.information.SearchDetailActivity;
import com.renlavex.babyplan.activity.test.reportage.AgeCodeMapper;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.TestGame;
import com.renlavex.newapi.base.TestKeyword3;
import com.renlavex.newapi.base.TestKeyword4;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TrainingListAdapter extends BaseAdapter {

	private Context context;
	private List<TestGame> games;
	/**
	 * Indexed by status: entry 0 goes with "up" rows and entry 1 with "down" rows. The list may be
	 * null or shorter than that.
	 */
	private List<Advertising> advertisings;
	private ImageLoader imageLoader;
	/**
	 * When true every row is unlocked; otherwise only the first row is.
	 */
	private boolean isVip = false;
	/**
	 * Passed through to GoodsHelper.displayRoundedImage when ad images are drawn.
	 */
	private int imageType;

	public TrainingListAdapter(Context context, List<TestGame> games,
			boolean isVip, List<Advertising> advertisings, int imageType) {
		this.context = context;
		this.games = games;
		this.isVip = isVip;
		this.advertisings = advertisings;
		System.out.println("mIsVip :" + this.isVip);
		imageLoader = ImageLoader.getInstance();
		this.imageType = imageType;
	}

	@Override
	public int getCount() {
		// A null game list counts as empty instead of failing.
		return games != null ? games.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return games.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Holds one row's views, including the six fixed keyword icon slots that bindKeywordIcons
	 * fills.
	 */
	class TrainingViewHolder {
		RelativeLayout statusLayout;// 推荐模块
		RelativeLayout adLayout;// 广告模块
		View divider;// 分割线
		TextView statusText;// 推荐名
		public TextView title;// 标题
		public ImageView gameIcon;// 游戏图标
		public ImageView adIcon;// 广告图标
		public ImageView lockIcon;// 游戏锁定图标
		TextView contentText;// 描述

		ImageView gameIcon1;// 第一个关键字图标
		ImageView gameIcon2;// 第二个关键字图标
		ImageView gameIcon3;// 第三个关键字图标
		ImageView gameIcon4;// 第四个关键字图标
		ImageView gameIcon5;// 第五个关键字图标
		ImageView gameIcon6;// 第六个关键字图标
	}

	/**
	 * Collects the game's first-level keyword ids and its second-level codes converted by
	 * AgeCodeMapper, then binds the icons. An IllegalArgumentException while collecting is logged,
	 * and icon binding is skipped for this bind.
	 */
	public void bindHolder(final int position, TrainingViewHolder holder) {

		List<String> keyword3Ids = new ArrayList<String>();
		List<String> keyword4Names = new ArrayList<String>();

		try {
			for (TestKeyword3 testKeyword3 : games.get(position).getKeyword()) {

				String keyword3Id = testKeyword3.getTestgame_keyword_id();
				// Ids "1", "2" and "3" are rewritten to "72", "73" and "74" before the lookup;
				// every other id passes through unchanged.
				if (keyword3Id.equals("1")) {
					keyword3Id = "72";
				} else if (keyword3Id.equals("2")) {
					keyword3Id = "73";
				} else if (keyword3Id.equals("3")) {
					keyword3Id = "74";
				}
				keyword3Ids.add(keyword3Id);
			}
			for (TestKeyword4 testKeyword4 : games.get(position).getKeyword2()) {
				keyword4Names.add(new AgeCodeMapper().convert(testKeyword4
						.getKeyword2_id()));
			}
			bindKeywordIcons(keyword3Ids, keyword4Names, holder);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新关键字图标
	 * 
	 * @param keyword3Ids
	 *            第一层关键字
	 * @param keyword4Names
	 *            第二层关键字
	 * @param holder
	 */
	private void bindKeywordIcons(List<String> keyword3Ids,
			List<String> keyword4Names, TrainingViewHolder holder) {
		try {
			// The lookup can also throw IllegalAccessException. Both exceptions are logged and
			// stop the update.
			List<Integer> iconIds = new DialogHelper().findKeywordIconIds(
					keyword3Ids, keyword4Names);
			// Walks all six slots: slot i shows iconIds[i] when the list is long enough and is
			// hidden otherwise, so a recycled row never keeps extra icons. For example, four ids
			// show slots 1 to 4 and hide 5 and 6, and ids past the sixth are never shown.
			for (int i = 0; i < 6; i++) {
				if (i < iconIds.size()) {// 加载正常图标
					if (i == 0) {
						holder.gameIcon1.setVisibility(View.VISIBLE);
						holder.gameIcon1.setImageResource(iconIds.get(i));
					} else if (i == 1) {
						holder.gameIcon2.setVisibility(View.VISIBLE);
						holder.gameIcon2.setImageResource(iconIds.get(i));
					} else if (i == 2) {
						holder.gameIcon3.setVisibility(View.VISIBLE);
						holder.gameIcon3.setImageResource(iconIds.get(i));
					} else if (i == 3) {
						holder.gameIcon4.setVisibility(View.VISIBLE);
						holder.gameIcon4.setImageResource(iconIds.get(i));
					} else if (i == 4) {
						holder.gameIcon5.setVisibility(View.VISIBLE);
						holder.gameIcon5.setImageResource(iconIds.get(i));
					} else if (i == 5) {
						holder.gameIcon6.setVisibility(View.VISIBLE);
						holder.gameIcon6.setImageResource(iconIds.get(i));
					}
				} else {// 隐藏图标
					if (i == 0) {
						holder.gameIcon1.setVisibility(View.GONE);
					} else if (i == 1) {
						holder.gameIcon2.setVisibility(View.GONE);
					} else if (i == 2) {
						holder.gameIcon3.setVisibility(View.GONE);
					} else if (i == 3) {
						holder.gameIcon4.setVisibility(View.GONE);
					} else if (i == 4) {
						holder.gameIcon5.setVisibility(View.GONE);
					} else if (i == 5) {
						holder.gameIcon6.setVisibility(View.GONE);
					}
				}
			}
			if (iconIds.size() > 0) {
				if (iconIds.size() != 0) {
					iconIds.size();
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		TrainingViewHolder holder = null;

		try {
			if (view != null) {
				// Recycled rows bring their holder in the tag; new rows inflate training_item and
				// look up each child view once.
				holder = (TrainingViewHolder) view.getTag();
			} else {
				holder = new TrainingViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.training_item, null, false);
				holder.gameIcon = (ImageView) view
						.findViewById(R.id.iv_game_icon2);
				holder.lockIcon = (ImageView) view
						.findViewById(R.id.iv_game_lock);

				holder.title = ((TextView) view.findViewById(R.id.iv_game_title));
				holder.statusLayout = (RelativeLayout) view
						.findViewById(R.id.rl_status);
				holder.divider = view.findViewById(R.id.view);
				holder.statusText = ((TextView) view.findViewById(R.id.tv_status));
				holder.adLayout = (RelativeLayout) view
						.findViewById(R.id.rl_advertising);
				holder.adIcon = ((ImageView) view
						.findViewById(R.id.iv_advertising));

				holder.contentText = ((TextView) view
						.findViewById(R.id.tv_content));

				holder.gameIcon1 = (ImageView) view
						.findViewById(R.id.iv_game_1);
				holder.gameIcon2 = (ImageView) view
						.findViewById(R.id.iv_game_2);
				holder.gameIcon3 = (ImageView) view
						.findViewById(R.id.iv_game_3);
				holder.gameIcon4 = (ImageView) view
						.findViewById(R.id.iv_game_4);
				holder.gameIcon5 = (ImageView) view
						.findViewById(R.id.iv_game_5);
				holder.gameIcon6 = (ImageView) view
						.findViewById(R.id.iv_game_6);
				view.setTag(holder);
			}
			// 名称
			holder.title.setText(games.get(position).getTitle());

			// Keyword icons are bound right after the title; bindHolder catches its own failures.
			bindHolder(position, holder);

			// 封面
			holder.gameIcon.setVisibility(View.VISIBLE);
			// The description is hidden on every bind, although its text is still filled in below.
			holder.contentText.setVisibility(View.GONE);

			// resetViewBeforeLoading clears a recycled icon before the new cover arrives. RGB_565
			// uses two bytes per pixel instead of four, and EXACTLY scales the decoded image down
			// to the target size.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			imageLoader.displayImage(games.get(position).getPic_url(),
					holder.gameIcon, options);

			// 描述
			String contentStr = games.get(position).getContent();
			holder.contentText.setText(contentStr);
			// 锁定
			if (isVip || position == 0) {
				holder.lockIcon.setVisibility(View.GONE);
			} else {
				holder.lockIcon.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			// Any failure while binding is logged, and the status section below still runs.
			e.printStackTrace();
		}

		// 加载广告、推荐内容
		final String status = games.get(position).getStatus();
		// A missing or empty status hides both the banner and its divider.
		if (status == null || status.equals("")) {
			holder.statusLayout.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.statusLayout.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			// An "up" row shows the first ad when the list has a non-null entry at index 0;
			// otherwise the ad area is hidden.
			if (status.equals("up")) {
				holder.statusText.setText("提升弱项");
				if (advertisings != null && advertisings.size() > 0
						&& advertisings.get(0) != null) {
					if (advertisings.get(0) != null) {
						holder.adLayout.setVisibility(View.VISIBLE);
						bindAdvertising(holder.adIcon, holder.adLayout, 0);
					} else {
						holder.adLayout.setVisibility(View.GONE);
					}
				} else {
					holder.adLayout.setVisibility(View.GONE);
				}
			} else if (status.equals("down")) {
				// A "down" row uses the second ad, so the list needs at least two entries, the
				// second one non-null.
				if (advertisings != null && advertisings.size() > 1
						&& advertisings.get(1) != null) {
					if (advertisings.get(1) != null) {
						holder.adLayout.setVisibility(View.VISIBLE);
						bindAdvertising(holder.adIcon, holder.adLayout, 1);
					} else {
						holder.adLayout.setVisibility(View.GONE);
					}
				} else {
					holder.adLayout.setVisibility(View.GONE);
				}
				holder.statusText.setText("强化优势");
			}
		}
		// Each tap is counted through TalkingDataCount before the code decides where to go.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					TalkingDataCount.tdTestClick(context, "打开一篇训练");
					// The same rule as the lock icon chooses between the detail page and the
					// buy-VIP popup.
					if (isVip || position == 0) {
						TestGame localTestGame = games.get(position);
						// Opens the detail page with the game's information id and the type
						// "test".
						context.startActivity(new Intent(context,
								SearchDetailActivity.class).putExtra(
								"testgame_information_id",
								localTestGame.getTestgame_information_id())
								.putExtra("type", "test"));
					} else {
						DialogHelper.showBuyVipPopup(context,
								R.layout.whole_plan_activity_01, "training");
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
		return view;
	}

	/**
	 * 绑定广告点击事件
	 */
	private void bindAdvertising(ImageView ivAdvertising,
			RelativeLayout rlAdvertising, final int position) {
		// Loads the chosen ad's image and binds a tap that hands the same ad to
		// DialogHelper.handleAdClick. Here position is an index into advertisings, not a list row.
		GoodsHelper.displayRoundedImage(advertisings.get(position).getPic_url(),
				ivAdvertising, imageLoader, imageType);
		rlAdvertising.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Advertising advertising = advertisings.get(position);
				new DialogHelper().handleAdClick(context,advertising);
			}
		});
	}
}
