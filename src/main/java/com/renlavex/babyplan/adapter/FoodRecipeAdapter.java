/*
 * Supplies the rows for a list of Food items. Each row shows an optional section heading, a recipe
 * title, a picture and a VIP marker, built on recycled views whose widgets are cached in a
 * FoodViewHolder stored in the view's tag. The current user's VIP status is read once at
 * construction into isVip, and every row uses that snapshot to decide both the marker and click
 * gating. Tapping a row records a click event, then either offers a VIP purchase dialog for
 * VIP-only items or opens the item through BabyPlanUtils; tapping the picture sends logged-in
 * users to the VIP purchase flow.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.models.Food;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FoodRecipeAdapter extends BaseAdapter {
	private Context context;
	private List<Food> foods;
	/**
	 * Heading text compared with each item's article title to pick the heading background; getView
	 * calls equals on it, so it must be non-null.
	 */
	private String selectedTitle;
	private final LayoutInflater inflater;
	private ImageLoader imageLoader;
	private boolean isVip;

	public FoodRecipeAdapter(Context context, List<Food> foods,
			String selectedTitle) {
		this.context = context;
		this.foods = foods;
		this.selectedTitle = selectedTitle;
		this.inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
		// Evaluated only here, so a change in VIP status while the adapter lives is not reflected
		// until a new adapter is built.
		isVip = new BaseCommon().JudgeIsVip(context);
	}

	@Override
	public int getCount() {
		return foods.size();
	}

	@Override
	public Object getItem(int possition) {
		return foods.get(possition);
	}

	@Override
	public long getItemId(int possition) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return possition;
	}

	@Override
	public View getView(final int possition, View view, ViewGroup arg2) {
		FoodViewHolder holder;
		// A null view means no recycled row is available: inflate one and cache its widgets in the
		// tag so later binds skip findViewById.
		if (view == null) {
			holder = new FoodViewHolder();
			view = inflater.inflate(R.layout.food_recipe, null);
			holder.recipeLayout = (RelativeLayout) view
					.findViewById(R.id.rl_recipe);
			holder.titleView = (TextView) view.findViewById(R.id.tv_title);
			holder.foodTitleView = (TextView) view
					.findViewById(R.id.tv_food_title);
			holder.picView = (ImageView) view.findViewById(R.id.iv_pic);
			holder.vipPicView = (ImageView) view.findViewById(R.id.iv_pic_vip);
			view.setTag(holder);
		} else {
			holder = (FoodViewHolder) view.getTag();
		}
		final Food food = foods.get(possition);
		String btitle = food.getArticleTitle();
		// getVip_show may return null; the resulting exception is caught and logged, and the
		// marker keeps the visibility the recycled view already had.
		try {
			
			if(food.getVip_show().equals("1") && isVip == false) {
				holder.vipPicView.setVisibility(View.VISIBLE);
			} else {
				holder.vipPicView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A null or empty article title hides the heading with INVISIBLE, which keeps its space in
		// the layout, unlike GONE.
		if (btitle != null && !btitle.equals("")) {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(btitle.trim().toString());

			// The untrimmed title is compared while the trimmed one is shown: with selectedTitle
			// "Soup", a title "Soup" gets the first color, but " Soup" displays identically and
			// gets the second.
			if (selectedTitle.equals(btitle.toString())) {
				holder.titleView.setBackgroundColor(Color.parseColor("#74CCD6"));
			} else {
				holder.titleView.setBackgroundColor(Color.parseColor("#D3C9B2"));
			}

		} else {
			holder.titleView.setVisibility(View.INVISIBLE);
		}

		String stitle = food.getTitle();
		// A blank or whitespace-only title falls back to the item's content as the row text.
		if (stitle != null && !stitle.trim().equals("")) {
			holder.foodTitleView.setText(stitle);
		} else {
			holder.foodTitleView.setText(food.getContent());
		}
		final String picUrl = food.getPic_url();
		if (picUrl != null
				&& (picUrl.indexOf(".jpg") != -1 || picUrl.indexOf(".png") != -1)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).build();
			holder.picView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(picUrl, holder.picView, options);
		} else {
			// Cancelling the loader's pending task for this view stops an image requested by an
			// earlier row from landing in the recycled view later.
			imageLoader.cancelDisplayTask(holder.picView);
			holder.picView.setImageDrawable(null);
			holder.picView.setVisibility(View.GONE);
		}
		
		holder.picView.setVisibility(View.VISIBLE);
		holder.picView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// For a user who is not logged in, tapping the picture does nothing.
				if(User.isLogin(context)) {
					new BaseCommon().gotoBuyVip(context, "food");
				}

			}
		});

		holder.recipeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TalkingDataCount.tdRecipesClick(context,
						"今日食谱", "");
				// With a null or empty picture URL, a row tap only records the click event.
				if (picUrl != null && !picUrl.equals("")) {
					// A null vip flag throws here and is swallowed, so the tap falls through to
					// opening the item as if it were not VIP-only.
					try {
						if(food.getVip_show().equals("1") && isVip == false) {
							new DialogHelper().showBuyVipDialog(context,"VIP会员娱乐部专享\n是否加入?", "取消", "我要加入", 1, "food");
							return;
						}
					} catch (Exception e) {
					}
					String bage = food.getBage();
					String eage = food.getEage();
					String title = food.getContent();
					String title1 = food.getContent2();
					String url = food.getPic_url();
					// Integer.valueOf throws NumberFormatException for a non-numeric article id,
					// and nothing in this listener catches it.
					int id = Integer.valueOf(food.getArtical_id());
					String age = bage + "-" + eage;
					// The id round-trips through int before being passed as text, so "0042" is
					// sent as "42".
					new BabyPlanUtils().openGameSearch(context, id + "",
							title, url);
				}
			}
		});

		return view;
	}

	class FoodViewHolder {
		RelativeLayout recipeLayout;
		TextView titleView;
		TextView foodTitleView;
		ImageView picView;
		ImageView vipPicView;
	}
}
