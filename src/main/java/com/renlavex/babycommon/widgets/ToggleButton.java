/*
 * Holds one on flag. performClick flips it before telling the listener, and onDraw reads it to
 * colour the track and place the knob. setToggleOn and setToggleOff only change the flag and
 * redraw. The size defaults to 50 by 30 dp unless the layout fixes it.
 */
package com.renlavex.babycommon.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track (orange when on, grey when off) with a white knob. A tap
 * flips it and tells the listener; setToggleOn() and setToggleOff() set it without telling.
 */
public class ToggleButton extends View {

	/**
	 * Told when a tap flips the switch. The screens implement it under either name:
	 * onToggleChanged hands on to onToggle.
	 */
	public interface OnToggleChanged {
		default void onToggle(boolean on) {
		}

		default void onToggleChanged(boolean on) {
			onToggle(on);
		}
	}

	private boolean on;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable, so a tap reaches performClick through View's click handling.
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setToggleOn() {
		on = true;
		invalidate();
	}

	public void setToggleOff() {
		on = false;
		invalidate();
	}

	@Override
	public boolean performClick() {
		// Flipped before the listener runs, so the listener receives the new state.
		on = !on;
		invalidate();
		if (listener != null) {
			listener.onToggleChanged(on);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize lets an exact or smaller size from the parent win. For example, at density 2
		// the wanted size is 100 by 60 px.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the height, so the track's ends are semicircles and the knob centres in one end.
		// The knob's radius is 3 px less, which leaves a border.
		float radius = getHeight() / 2f;
		track.set(0, 0, getWidth(), getHeight());
		paint.setColor(on ? Color.rgb(0xFF, 0x80, 0x40) : Color.rgb(0xCC, 0xCC, 0xCC));
		// Set after the colour, because setColor also sets alpha. A disabled switch draws at 120
		// of 255.
		paint.setAlpha(isEnabled() ? 255 : 120);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(on ? getWidth() - radius : radius, radius, radius - 3, paint);
	}
}
