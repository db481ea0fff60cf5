/*
 * Keeps one process-wide Volley RequestQueue and an ImageLoader that sends its image requests
 * through that same queue. Decoded bitmaps are held in a small in-memory LRU cache keyed by URL.
 */
package com.renlavex.tea.g;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.Volley;

/**
 * Volley管理类
 * 
 */
public class VolleyManager {

	private static VolleyManager instance = null;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	/**
	 * The first call's context builds the instance, and later calls ignore their context argument.
	 */
	public static VolleyManager getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyManager(context);
		}
		return instance;
	}

	private VolleyManager(Context context) {
		requestQueue = Volley.newRequestQueue(context);

		imageLoader = new ImageLoader(requestQueue, new ImageCache() {
			// LruCache's default sizeOf counts entries rather than bytes, so at most 10 bitmaps
			// are kept whatever their size. The 11th put evicts the least recently used one.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
					10);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	// 获取ImageLoader实例
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

}
