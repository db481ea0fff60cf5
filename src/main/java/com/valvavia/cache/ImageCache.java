/*
 * One shared LruCache keyed by address; at the default size of one per entry, the 21st put drops
 * the least recently used picture.
 */
package com.valvavia.cache;

import android.util.LruCache;

/** The pictures that MoreTextView has loaded, by address; the last 20 stay. */
public enum ImageCache {
	INSTANCE;

	private final LruCache<String, Object> images = new LruCache<String, Object>(20);

	/** A Bitmap, or null when the address has not loaded. */
	public Object get(String url) {
		return images.get(url);
	}

	public void put(String url, Object image) {
		images.put(url, image);
	}
}
