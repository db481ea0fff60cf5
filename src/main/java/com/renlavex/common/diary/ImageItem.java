/*
 * A plain holder. thumbnail keeps a decoded bitmap in memory for as long as the item lives.
 */
package com.renlavex.common.diary;

import android.graphics.Bitmap;

/** A picture picked for a diary or a post: its saved file, size, thumbnail, and whether it goes in HD. */
public class ImageItem {

	public String path;
	public int width;
	public int height;
	public Bitmap thumbnail;
	public boolean selected;
}
