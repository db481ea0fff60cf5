/*
 * Draws text rotated about the view's centre by an angle read from a styleable attribute. Only the
 * drawing is rotated, so measuring, layout and touch areas stay unrotated. In the layout editor
 * the angle is forced to 45 degrees.
 */
package com.renlavex.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renlavex.babycommon.R;

public class RotatedTextView extends TextView {

	private float angle;
	
	public RotatedTextView(Context context, AttributeSet attrs) {
		this(context,attrs, 0);
	}
	
	public RotatedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotatedTextView);
			int n = ta.getIndexCount();
			int attr;
			for (int i = 0; i < n; i++) {
				attr = ta.getIndex(i);
				switch (attr) {
				// Only styleable index 0 is handled and other attributes are ignored; if it is
				// absent, angle stays 0.
				case 0:
					angle = ta.getFloat(attr,0);
					break;
				}
			}
			ta.recycle();
		}
		if(isInEditMode()) {
			angle = 45f;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep the rotation from reaching later drawing on the same canvas.
		canvas.save();
		canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
