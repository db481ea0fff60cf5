/*
 * A GridView that ignores the height its parent offers and measures against an AT_MOST bound of
 * 0x1fffffff, so it takes the full height its rows need up to that bound.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(0x1fffffff,
						MeasureSpec.AT_MOST));
	}
}
