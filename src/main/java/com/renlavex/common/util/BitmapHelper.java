/*
 * Builds a new square bitmap whose side is the source's shorter edge. It masks the centred source
 * to a circle and draws a coloured ring over the circle's edge, leaving the source unchanged.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Round avatars with a coloured ring: pink for the mother, blue for the baby. */
public class BitmapHelper {

	public Bitmap makeAvatar(Context context, boolean isMother, Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		int ring = Math.max(2, (int) (2 * context.getResources().getDisplayMetrics().density));
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle stops a ring's width short of the edge so that the picture ends under the
		// ring. It is drawn first because SRC_IN then keeps source pixels only where the circle
		// lies.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f - ring, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Negative offsets crop the longer side equally: a 300 x 200 source is drawn at x -50.
		canvas.drawBitmap(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f, paint);
		Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(ring);
		stroke.setColor(isMother ? Color.rgb(0xF0, 0x6E, 0x9A) : Color.rgb(0x4A, 0x9B, 0xE8));
		// A stroke is centred on its path, so the radius is cut by half the width and the ring
		// reaches exactly to the bitmap's edge.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f - ring / 2f, stroke);
		return out;
	}
}
