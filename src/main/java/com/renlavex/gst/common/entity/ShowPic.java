/*
 * Shows an image in an ImageView from either a local path or a network address, and derives a news
 * picture height from the screen width. showPic picks the source by whether the path starts with
 * "http": local paths go through one static BitmapCache shared by all calls, network ones through
 * the Universal Image Loader singleton with memory and disk caching. screenWidth casts the context
 * to Activity, so callers must pass an Activity.
 */
package com.renlavex.gst.common.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.renlavex.common.util.BitmapCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 显示网络图片，本地图片
 */
public class ShowPic {

	private static BitmapCache asyncLoacalImageLoader = new BitmapCache();

	private static int screenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return screenWidth;
	}
	
	/**
	 * 资讯图片高度
	 */
	public static int showNewsPicHeight(Context context){
		int width = screenWidth(context);
		// Multiplying before dividing keeps precision in integer math: a 1080 pixel wide screen
		// gives 1080*165/320 = 556.
		return width*165/320;
	}

	/**
	 * 图片来源地址以http开头，说明图片是网络图片。
	 * 
	 * @param url_path
	 *            图片来源地址。
	 * @param v
	 *            图片展示空间
	 */
	public static void showPic(Context context, String url_path, ImageView v) {
		// indexOf is 0 only when the path begins with "http", so "/sdcard/a.jpg" is loaded
		// locally; a null path throws NullPointerException here.
		if (url_path.indexOf("http") != 0) {
			Bitmap bm = asyncLoacalImageLoader.loadBitmap(url_path);
			// When the local bitmap cannot be loaded, the view keeps whatever image it already
			// showed.
			if (bm != null) {
				v.setImageBitmap(bm);
			}
		} else {
			ImageLoader	imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
			imageLoader.displayImage(url_path, v, options);
		}
	}
}
