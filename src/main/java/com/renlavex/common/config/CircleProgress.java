/*
 * setMainProgress clamps the value and invalidates the view. onDraw then paints the grey full
 * track and the coloured arc over it.
 */
package com.renlavex.common.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top to show a percentage (0 to 100). */
public class CircleProgress extends View {

	private int mainProgress;
	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An 8 dp stroke, converted to pixels by the screen density.
		float width = 8 * context.getResources().getDisplayMetrics().density;
		track.setStyle(Paint.Style.STROKE);
		track.setStrokeWidth(width);
		track.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
		bar.setStyle(Paint.Style.STROKE);
		bar.setStrokeWidth(width);
		bar.setColor(Color.rgb(0xF0, 0x6E, 0x9A));
	}

	public void setMainProgress(int progress) {
		// Values are clamped: 150 draws a full ring, and -5 draws an empty one.
		mainProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke keeps the ring inside the view; without it the outer edge
		// would be clipped.
		float inset = track.getStrokeWidth() / 2;
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(oval, 0, 360, false, track);
		// Angle 0 is three o'clock, so -90 starts at the top. A progress of 25 sweeps 360 * 25 /
		// 100 = 90 degrees.
		canvas.drawArc(oval, -90, 360f * mainProgress / 100, false, bar);
	}
}
