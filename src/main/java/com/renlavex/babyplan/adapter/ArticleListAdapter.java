/*
 * Binds articles to list rows, skipping the first article, so row p shows articles[p+1]. Rows
 * whose article_id is "-1" become ad slots that draw an advertisement picked from the row
 * position, or hide themselves when no advertisement exists for that slot. Other rows show the
 * title, a title colour chosen by whether GamePrefs holds a cached value for the article id, a
 * video icon when is_video is "1", and a thumbnail loaded through the shared ImageLoader. The
 * Handler can show an image for a message that carries a url and a target ImageView.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.models.ArticalList;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.gst.common.text.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

	private List<ArticalList> articles;
	private List<Advertising> advertisings;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private int displayType;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// For what 1 the message object is a list holding the url string at index 0 and
				// the target ImageView at index 1.
				List<Object> parmas = (List<Object>) msg.obj;
				String url = (String) parmas.get(0);
				ImageView piv = (ImageView) parmas.get(1);
				imageLoader.displayImage(url, piv);
				break;

			default:
				break;
			}
		}
	};

	public ArticleListAdapter(Context context, List<ArticalList> articles,
			List<Advertising> advertisings, int displayType) {
		this.articles = articles;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.displayType = displayType;
		imageLoader = ImageLoader.getInstance();
		this.advertisings = advertisings;
	}

	@Override
	public int getCount() {
		// One row fewer than articles because the first article never gets a row, so the list is
		// expected to hold at least one element.
		return articles.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		// Offset by one to match getCount, so position 0 returns articles[1].
		return articles.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ArticleViewHolder holder;
		if (convertView == null) {
			holder = new ArticleViewHolder();
			convertView = inflater.inflate(R.layout.article_list_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.videoIcon = (ImageView) convertView
					.findViewById(R.id.iv_video_icon);
			holder.infoLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_info);
			holder.adLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_advertising);
			holder.adView = (ImageView) convertView
					.findViewById(R.id.iv_advertising);
			convertView.setTag(holder);
		} else {
			holder = (ArticleViewHolder) convertView.getTag();
		}
		String adStatus = articles.get(position + 1).article_id;
		// Reset first because an earlier ad row with no advertisement may have hidden this
		// recycled view.
		convertView.setVisibility(View.VISIBLE);
		if (!StringUtil.isEmpty(adStatus) && adStatus.equals("-1")) {
			holder.infoLayout.setVisibility(View.GONE);
			holder.adLayout.setVisibility(View.VISIBLE);
			// Maps the article slot to an advertisement by integer division, for example position
			// 3 gives 4/4-1 = 0 and position 7 gives 8/4-1 = 1.
			int index = (position + 1) / 4 - 1;
			// With no advertisement at that index, or a null one, the whole row is hidden instead
			// of showing an empty ad frame.
			if (index < advertisings.size() && advertisings.get(index) != null) {
				GoodsHelper.displayRoundedImage(advertisings.get(index)
						.getPic_url(), holder.adView, imageLoader, displayType);
			} else {
				convertView.setVisibility(View.GONE);
				holder.adLayout.setVisibility(View.GONE);
			}
		} else {
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.adLayout.setVisibility(View.GONE);
		}
		holder.titleView.setText(articles.get(position + 1).title);
		// A non-empty cached value for the article id switches the title to the
		// information_cache_textview colour, otherwise it is black.
		String informationCache = GamePrefs.getInformationCache(context,
				articles.get(position + 1).article_id);
		if (!informationCache.equals("") && informationCache != null) {

			holder.titleView.setTextColor(context.getResources().getColor(
					R.color.information_cache_textview));

		} else {
			holder.titleView.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		// Hidden first so a recycled row never keeps the icon; if reading is_video throws, the
		// exception is caught and the icon stays hidden.
		holder.videoIcon.setVisibility(View.GONE);
		try {
			if (articles.get(position + 1).is_video.equals("1")) {
				holder.videoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.videoIcon.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageViewAware aw = new ImageViewAware(holder.picView, false);
		// resetViewBeforeLoading clears the recycled thumbnail before the new load, so a reused
		// row does not briefly show another article's picture, and RGB_565 stores two bytes per
		// pixel to keep cached bitmaps small.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader.displayImage(articles.get(position + 1).small, aw, options);

		return convertView;
	}

	/**
	 * Caches the row's view lookups; it is stored as the row's tag and read back when the view is
	 * recycled.
	 */
	class ArticleViewHolder {
		TextView titleView;
		ImageView picView;
		ImageView videoIcon;
		RelativeLayout infoLayout;
		RelativeLayout adLayout;
		ImageView adView;
	}

}
