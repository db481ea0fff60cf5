/*
 * Binds NewArticle items to list rows. Each row shows a shortened subject, HTML-rendered content,
 * a thumbnail loaded through Universal Image Loader, and a favorite toggle. Favorite state lives
 * in favoriteIds, which the click handlers change in place. A logged-in click starts a background
 * thread that calls the fav or unfav API, and at once flips the row's icon and label without
 * waiting for that call. Rows are reused through an ArticleViewHolder stored as the view's tag.
 */
package com.renlavex.gst.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.common.util.CommonUtils;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.entity.NewArticle;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {
	private final Context context;
	private final List<NewArticle> articles;
	/**
	 * The tids of favorited articles. It is never null after construction.
	 */
	private List<String> favoriteIds;

	public ArticleAdapter(Context context, List<NewArticle> articles,
							 List<String> favoriteIds) {
		super();
		this.context = context;
		this.articles = articles;
		this.favoriteIds = favoriteIds;
		// A null or empty caller list is swapped for a fresh ArrayList, so later adds and removes
		// from clicks go to the adapter's own list. The caller's empty list stays untouched.
		if(this.favoriteIds == null || this.favoriteIds.size()<=0){
			this.favoriteIds = new ArrayList<>();
		}
		// These assign fields that are declared below getView.
		imageLoader = ImageLoader.getInstance();
		contentUtil = new CommonUtils();
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id. It is not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArticleViewHolder viewHolder;
		// A new view inflates the layout and caches its children in a holder. A recycled view
		// reuses its tag, so every field below must be set again on each call.
		if (convertView == null) {
			viewHolder = new ArticleViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.artical_info_adapter, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.txt_title);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.game_img_gv);

			viewHolder.collectionLayout = (RelativeLayout) convertView.findViewById(R.id.rl_collection);
			viewHolder.collectionIcon = (ImageView) convertView.findViewById(R.id.iv_collection);
			viewHolder.collectionText = (TextView) convertView.findViewById(R.id.tv_collection);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ArticleViewHolder) convertView.getTag();
		}
		
		
		String small_img = articles.get(position).getSmall_img();
		String subject = articles.get(position).getSubject();
		// Subjects of 7 or more characters keep only the first 5 plus an ellipsis. For example,
		// "ABCDEFGH" (8 characters) shows as "ABCDE...", while a 6-character subject shows in
		// full.
		if(subject != null && subject.length()>=7){
			viewHolder.titleView.setText(subject.subSequence(0, 5)+"...");
		}else{
			viewHolder.titleView.setText(subject);
		}
		
		
		
		String content = articles.get(position).getContent();
		// Content passes through fullWidthToHalf before Html.fromHtml renders its tags into styled
		// text.
		content = contentUtil.fullWidthToHalf(content);
		viewHolder.contentView.setText(Html.fromHtml(content));
		
		
		
		final String tid = articles.get(position).getTid();
		// Both branches set the icon and the label, because a recycled row may still show the
		// previous article's state.
		if(favoriteIds != null && favoriteIds.contains(tid)){
			viewHolder.collectionIcon.setImageResource(R.drawable.ic_has_collection);
			viewHolder.collectionText.setText("已收藏");
		}else{
			viewHolder.collectionIcon.setImageResource(R.drawable.ic_no_collections);
			viewHolder.collectionText.setText("收 藏");
		}

		// holderRef ties the listener to this holder. The listener updates whatever row the holder
		// currently backs.
		final ArticleViewHolder holderRef = viewHolder;
		viewHolder.collectionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no user is logged in, only a dialog is shown and neither favoriteIds nor
				// the icon changes.
				if(!User.isLogin(context)){
					new BaseCommon().showDialog(context, "请先登录");
				}else{
					if(favoriteIds != null && favoriteIds.contains(tid)){
						// The API call runs on a new thread so the network request stays off the
						// UI thread. The local list and icon are updated right away, regardless of
						// the call's outcome.
						new Thread(new Runnable() {
							@Override
							public void run() {
								com.renlavex.newapi.base.Thread.getThreadUnFav(context,tid);
							}
						}).start();
						favoriteIds.remove(tid);
						holderRef.collectionIcon.setImageResource(R.drawable.ic_no_collections);
						holderRef.collectionText.setText("收 藏");
					}else{
						new Thread(new Runnable() {
							@Override
							public void run() {
								com.renlavex.newapi.base.Thread.getThreadFav(context,tid);
							}
						}).start();
						favoriteIds.add(tid);
						holderRef.collectionIcon.setImageResource(R.drawable.ic_has_collection);
						holderRef.collectionText.setText("已收藏");
					}
				}

			}
		});


		// resetViewBeforeLoading clears a recycled ImageView so it does not show the previous
		// row's picture. RGB_565 uses 2 bytes per pixel instead of 4. The options are rebuilt on
		// every getView call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader.displayImage(small_img, viewHolder.imageView, options);
		return convertView;
	}

	/**
	 * Set once in the constructor.
	 */
	private ImageLoader imageLoader;
	private CommonUtils contentUtil;

	/**
	 * Caches the row's child views so findViewById runs only when a view is first inflated.
	 */
	class ArticleViewHolder {
		private TextView titleView;
		private TextView contentView;
		private RelativeLayout collectionLayout;
		private ImageView collectionIcon;
		private TextView collectionText;
		private ImageView imageView;

	}

}
