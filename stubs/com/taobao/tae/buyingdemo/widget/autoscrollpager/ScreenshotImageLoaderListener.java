// Stand-in for the image listener of the Taobao buying demo's auto-scroll pager (not served by
// any registry): a slide's picture, once loaded, is shown scaled to the slide's width and height.
package com.taobao.tae.buyingdemo.widget.autoscrollpager;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ScreenshotImageLoaderListener extends SimpleImageLoadingListener {

	private final int width;
	private final int height;

	/** The slide is width pixels wide and height dp high, at scale pixels a dp. */
	public ScreenshotImageLoaderListener(int width, float scale, int height) {
		this.width = width;
		this.height = Math.round(height * scale);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		if (bitmap != null && width > 0 && height > 0) {
			((ImageView) view).setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
		}
	}
}
