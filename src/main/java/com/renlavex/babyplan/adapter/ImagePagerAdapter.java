/*
 * Shows a list of image URLs as ViewPager pages, reusing ImageView pages through
 * RecyclingPagerAdapter and loading each URL with the shared ImageLoader, with the corner radius
 * applied by ScaleListener. The page count comes from PagerCounter.getSize, while getItemCount
 * uses the list size.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renlavex.babyplan.imageloader.ScaleListener;
import com.renlavex.gst.common.viewpage.custom.PagerCounter;
import com.renlavex.gst.common.viewpage.custom.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
    private List<String> imageUrls;
    private ImageLoader imageLoader;

    private int realCount;
    private boolean infinite;
    private int cornerRadius;

    public ImagePagerAdapter(Context context, List<String> imageUrls, int cornerRadius) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageLoader = ImageLoader.getInstance();
        this.realCount = PagerCounter.getSize(imageUrls);
        this.cornerRadius = cornerRadius;
    }

    private int getRealPosition(int position) {
        // infinite is never assigned here, so it stays false and the position is used as is; were
        // it true, positions would wrap, e.g. 7 with 3 images gives 7 % 3 = 1.
        return infinite ? position % realCount : position;
    }
    
	@Override
	public int getItemCount() {
		return imageUrls.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
        ImageViewHolder holder;
        // A new page is a bare ImageView carrying its holder as tag; a recycled page returns its
        // holder and only the image is reloaded.
        if (view == null) {
            holder = new ImageViewHolder();
            view = holder.imageView = new ImageView(context);
            view.setTag(holder);
        } else {
            holder = (ImageViewHolder)view.getTag();
        }

        imageLoader.displayImage(imageUrls.get(getRealPosition(position)), holder.imageView, new ScaleListener(cornerRadius));

        return view;
	}

	@Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
        ((ViewPager) container).removeView((View) object);
    }
	
	@Override
    public int getCount() {
        return PagerCounter.getSize(imageUrls);
    }
	
    /**
     * 持有器
     *
     */
    private static class ImageViewHolder {
        ImageView imageView;
    }
	
}
