/*
 * Shows a grid of image URLs as square cells, each a third of the screen width after fixed gaps,
 * loading them through the shared ImageLoader with disk and memory caching. Tapping a cell opens
 * AutoScrollViewPagerDemo with every URL and the tapped index, so the pager can start at that
 * picture.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.bbs.AutoScrollViewPagerDemo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 论坛帖子的九宫图片填充器
 *
 */
public class PicGridAdapter extends BaseAdapter {
	private List<String> pics;						// 图片的链接地址
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private int itemSize;
	
	public PicGridAdapter(Context context, List<String> pics, int screenWidth) {
		this.pics = pics;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Subtracts two 15dp gaps and three 7dp gaps and splits the rest in three with integer
		// division; at 1080px and density 3 that is (1080 - 90 - 63) / 3 = 309px.
		itemSize = (screenWidth - 2*dpToPx(context, 15) - 3* dpToPx(context, 7))/3;
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel, so 7dp at density 1.5 gives
		// 11 rather than 10.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public int getCount() {
		return pics.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		PicGridViewHolder holder;
		if(convertView == null){
			holder = new PicGridViewHolder();
			convertView = inflater.inflate(R.layout.item_pic, null);
			holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (PicGridViewHolder) convertView.getTag();
		}
		// Applied on every bind, recycled cells included, so each cell keeps the computed square
		// size.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
		convertView.setLayoutParams(params);
		final String path = pics.get(position);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		imageLoader.displayImage(path, holder.picView, options);
		
		// 点击图片跳转到相应的页面
		holder.picView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The URLs are copied into an array when the click happens, so the "attach" extra
				// carries the list as it is then. The position comes from this bind, and the
				// listener is replaced on each bind, so a recycled cell opens the right index.
				String[] pictures = new String[pics.size()];
				for (int i = 0; i < pics.size(); i++) {
					pictures[i] = pics.get(i);
				}
				context.startActivity(new Intent(context, AutoScrollViewPagerDemo.class).putExtra("attach", pictures).putExtra("currentIndex", position));
			}
		});
		return convertView;
	}
	
	class PicGridViewHolder{
		private ImageView picView;
	}
	

}
