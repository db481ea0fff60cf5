/*
 * Decodes bitmaps from a file path, a byte array or a content URI, and computes power-of-two
 * sample sizes for shrinking large images. getResizedBitmap fixes the decode options and delegates
 * to decode, and recodeResPic turns a resource id into a URI so resources go through the same
 * path.
 */
package com.renlavex.gst.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * 
 * 压缩处理图片 为图片缓存做准备
 * 
 */

public class ImageCacheUtil {

	/**
	 * Uses the first non-null source in the order path, bytes, URI, and returns null if all are
	 * null or decoding fails; only the URI branch needs mContext.
	 */
	public static Bitmap decode(String pathName, byte[] data, Context mContext,
			Uri url, BitmapFactory.Options opts) {
		Bitmap bm = null;

		if (pathName != null) {
			bm = BitmapFactory.decodeFile(pathName, opts);

		} else if (data != null) {
			bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

		} else if (url != null) {
			ContentResolver resolver = mContext.getContentResolver();
			try {
				InputStream stream = resolver.openInputStream(url);
				bm = BitmapFactory.decodeStream(stream, null, opts);
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		return bm;
	}

	public static Bitmap getResizedBitmap(String pathName, byte[] data,
			Context mContext, Uri url, int maxPixels, boolean preferQuality) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel with no alpha, half of ARGB_8888, and inSampleSize 1
		// decodes at full size.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inInputShareable = true;
		opts.inPurgeable = true;

		opts.inSampleSize = 1;

		Bitmap result = null;
		try {
			result = decode(pathName, data, mContext, url, opts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Halves the pixel count and doubles the factor while the count is at least twice the
	 * threshold, at most ten times, so the result is 1 to 1024; e.g. 1,000,000 pixels with
	 * threshold 200,000 gives 2, then 4, and stops at 250,000.
	 */
	public static int sampleSize(int maxNumOfPixels,
			int maxNumOfPixelsThreshold) {
		int roundedSize = 1;
		for (int i = 0; i < 10; i++) {
			if (maxNumOfPixels >= 2 * maxNumOfPixelsThreshold) {

				maxNumOfPixels = maxNumOfPixels / 2;

				roundedSize *= 2;

			} else {
				break;
			}
		}
		return roundedSize;

	}

	public Bitmap recodeResPic(Context mContext, int id) {
		Resources r = mContext.getResources();
		Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
				+ r.getResourcePackageName(id) + '/' + r.getResourceTypeName(id)
				+ '/' + r.getResourceEntryName(id));
		return ImageCacheUtil.getResizedBitmap(null, null, mContext, uri, 0,
				false);
	}
}
