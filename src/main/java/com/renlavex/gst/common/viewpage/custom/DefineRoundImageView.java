/*
 * Clips the image's drawing to a rounded rectangle the size of the view, rebuilt on every draw.
 */
package com.renlavex.gst.common.viewpage.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image shown with rounded corners (8dp). */
public class DefineRoundImageView extends ImageView {

	private final Path clip = new Path();
	private final float radius;

	public DefineRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 8 dp to pixels. On a density 2 screen the radius is 16 px.
		radius = 8 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// save and restore confine the clip to the image's own drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
