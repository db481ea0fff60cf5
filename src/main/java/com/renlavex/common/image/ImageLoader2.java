/*
 * Each display call builds options, maps local paths to file URIs through uri, and hands off to
 * the loader's singleton, which must already be initialised. downloadFile works apart from the
 * loader and keeps web pictures in an images folder of the cache directory.
 */
package com.renlavex.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlavex.fm.util.notify.PlayerHelper;

import java.io.File;

/**
 * Shows pictures from the web or from the storage card in image views, through the Universal
 * Image Loader; a path without a scheme is a local file.
 */
public class ImageLoader2 {

	private final Context context;

	public ImageLoader2(Context context) {
		this.context = context;
	}

	static String uri(String path) {
		return path != null && path.startsWith("/") ? "file://" + path : path;
	}

	/** Shows the picture; a corner radius above 0 rounds its corners by that many pixels. */
	public void displayImage(String url, ImageView view, int cornerRadius, Context context) {
		displayImage(url, view, cornerRadius, true, context);
	}

	/** As above; cacheOnDisc keeps a fetched picture on the card for the next time. */
	public void displayImage(String url, ImageView view, int cornerRadius, boolean cacheOnDisc, Context context) {
		// Memory caching is always on; only the disc cache follows the flag.
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(cacheOnDisc);
		if (cornerRadius > 0) {
			options.displayer(new RoundedBitmapDisplayer(cornerRadius));
		}
		ImageLoader.getInstance().displayImage(uri(url), view, options.build());
	}

	public void displayImage(String url, ImageView view, Context context) {
		displayImage(url, view, 0, true, context);
	}

	/** Loads the picture ahead (the pages beside the one shown) into the view. */
	public void loadImage(String url, ImageView view, int cornerRadius, boolean cacheOnDisc, Context context) {
		displayImage(url, view, cornerRadius, cacheOnDisc, context);
	}

	/** The picture as a file: a local path as it is, a web picture fetched into the app's cache. */
	public File downloadFile(String url) {
		if (url == null || !url.startsWith("http")) {
			return new File(url == null ? "" : url.replaceFirst("^file://", ""));
		}
		// The name is the last path segment with ?, &, = and / replaced, so ".../a.jpg?w=2"
		// becomes "a.jpg_w_2".
		String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[?&=/]", "_");
		File file = new File(new File(context.getCacheDir(), "images"), name);
		// A file already in the cache is returned without a fresh download, even if the web
		// picture has changed.
		if (file.exists()) {
			return file;
		}
		// A failed download deletes any partial file but still returns the File, so the caller
		// must check exists().
		if (!PlayerHelper.downloadFile(url, file.getPath())) {
			file.delete();
		}
		return file;
	}

	/** Forgets the pictures held in memory, so that a changed file shows anew. */
	public void clearCache() {
		// Only the memory cache is cleared; pictures in the disc cache stay.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
