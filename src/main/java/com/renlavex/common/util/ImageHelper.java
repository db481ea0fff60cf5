/*
 * Shows a remote image in one view through Universal Image Loader, with memory and disk caching
 * and no placeholder drawables, and sets a badge on a second view from a flag code.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.renlavex.babycommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageHelper {
	public static void displayImageWithFlag(Context context, String url, ImageView albumView, ImageView imageView, String flag) {
		// A url not starting with "http" leaves both views unchanged; a null url is not stopped
		// here.
		if (url != null && url.indexOf("http") != 0) {
			return;
		} 

		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(0)
			.showImageForEmptyUri(0)
			.cacheInMemory()
			.cacheOnDisc()
			.build();
	    ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);

	    ImageLoader imageLoader = ImageLoader.getInstance();
	    imageLoader.init(config);
		imageLoader.displayImage(url, albumView, options);

		// Flags "1" and "2" pick badge drawables, any other non-null value clears the view, and a
		// null flag leaves it as it was.
		if (flag != null && flag.equals("1")) { //最新
			imageView.setImageResource(R.drawable.flag_new);
		} else if (flag != null && flag.equals("2")) { //推荐
			imageView.setImageResource(R.drawable.flag_good);
		} else if (flag != null && imageView != null){
			imageView.setImageResource(0);
		}
	}
}
