/*
 * Clips the image's drawing to a rounded rectangle that covers the whole view. The corner radius
 * defaults to 20 and can be overridden through a styleable attribute read in the constructor.
 */
package com.renlavex.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renlavex.babycommon.R;

public class RoundCornerImageView extends ImageView {

	private float radius = 20f;
	
	public RoundCornerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
			int n = ta.getIndexCount();
			int attr = 0;
			for (int i = 0; i < n; i++) {
				attr = ta.getIndex(i);
				switch (attr) {
				case 0:
					// When the attribute is present it is read as a float with a default of 0,
					// which gives square corners.
					radius = ta.getFloat(attr, 0);
					break;
				}
			}
			ta.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		final int width = getWidth();
		final int height = getHeight();
		int x = 0;
		int y = 0;

		// The path is rebuilt on every draw from the current size, so the clip follows resizes.
		// The same radius is used for x and y, so the corners are circular arcs.
		path.addRoundRect(new RectF(x, y, width, height), radius, radius,
				Path.Direction.CW);

		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
