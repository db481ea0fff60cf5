/*
 * Decodes an image file at a path with BitmapFactory; loadBitmap decodes on every call and does
 * not read the two maps of soft-referenced bitmaps and image views.
 */
package com.renlavex.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {
	
	private final HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	private final HashMap<String, ImageView> imageViewMap = new HashMap<String, ImageView>();
	
	public Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
