package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.activity.stickylistheaders.StickyHeaderAdapter;
import com.renlavex.babyplan.activity.wholeplan.SpecialActivity;
import com.renlavex.gst.common.viewpage.custom.DefineRoundImageView;
import com.renlavex.tea.e.Category;
import com.renlavex.tea.e.DisplayItem;
import com.renlavex.tea.e.ItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * Supplies picture cells for a sticky-header grid plus one header row of category thumbnails.
 * Every position reports the same header id, so all cells fall under a single header. The header
 * view for position 0 is filled from typeList, while any other position gets an empty placeholder
 * layout. Picture cells load an ItemInfo image URL and hand taps to GoodsHelper, while category
 * thumbnails open SpecialActivity with their index. Both lists are held by reference and must not
 * be null.
 */
public class StickyPicAdapter extends BaseAdapter implements StickyHeaderAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private List<DisplayItem> picList;
	private ImageLoader imageLoader;
	private int columnCount;
	private List<DisplayItem> typeList;
	
	
	public StickyPicAdapter(Context context, List<DisplayItem> picList, int columnCount, List<DisplayItem> typeList) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.picList = picList;
		this.imageLoader = ImageLoader.getInstance();
		this.columnCount = columnCount;
		this.typeList = typeList;
	}

	@Override
	public long getHeaderId(int position) {
		// A constant id puts every item in one section, so the adapter supplies a single header
		// for the whole grid.
		return 0;
	}

	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.type_header, parent, false);
				holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.ll_type);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// Clears earlier thumbnails before adding new ones, since a reused header would
			// otherwise get a second copy of every category.
			holder.headerLayout.removeAllViews();
			addTypeItems(holder.headerLayout, typeList);
		} else {
			// Other positions get a freshly inflated empty layout each time, and no view holder is
			// kept for it.
			convertView =  inflater.inflate(R.layout.null_item, parent, false);
		}
		return convertView;
	}

	public int getCount() {
		return picList.size();
	}

	public Object getItem(int position) {
		return picList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PicViewHolder holder;
		if(convertView == null){
			holder = new PicViewHolder();
			convertView = inflater.inflate(R.layout.fine_pic, null, false);
			holder.picView = (DefineRoundImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (PicViewHolder) convertView.getTag();
		}
		final DisplayItem item = picList.get(position);
		// Each picList entry must carry an ItemInfo as its data. This cast runs before the try, so
		// any other type throws out of getView.
		String url = ((ItemInfo)item.getData()).getPicUrl();
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer())
					.build();
			// The click listener is replaced on every bind, so a recycled cell dispatches the item
			// it now shows.
			imageLoader.displayImage(url, holder.picView, options);
			holder.picView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new GoodsHelper().dispatchItemData(context, item);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * 添加type item
	 */
	private void addTypeItems(LinearLayout layout, List<DisplayItem> list){
		// Builds one type_item view per category, casting each entry's data to Category to get its
		// picture URL, and appends the views in list order.
		for(int i = 0; i < list.size(); i++){
			View typeView = View.inflate(context, R.layout.type_item, null);
			DefineRoundImageView imageView = (DefineRoundImageView) typeView.findViewById(R.id.iv_pic);
			String pic = ((Category)list.get(i).getData()).getPic();
			try {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(true)
						.cacheOnDisk(true)
						.cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.displayer(new SimpleBitmapDisplayer())
						.build();
				imageLoader.displayImage(pic, imageView, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The loop index is copied into a final local so each listener keeps its own position,
			// which is sent as the "pos" extra.
			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the typeList field, not the list parameter; when called from
					// getHeaderView the two are the same object.
					if (typeList != null && typeList.size() > 0) {
						context.startActivity(new Intent(context, SpecialActivity.class).putExtra("pos", index));
					}
				}
			});
			
			layout.addView(typeView);
		}
		
	}
	
	class HeaderViewHolder {
		LinearLayout headerLayout;
	}
	
	class PicViewHolder {
		DefineRoundImageView picView;
	}

}
