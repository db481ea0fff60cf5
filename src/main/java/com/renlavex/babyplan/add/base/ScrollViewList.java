/*
 * A ListView that measures itself at the full height of all its rows instead of a scrolling
 * viewport, so it can sit inside another scrolling container.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollViewList extends ListView {
	
	public ScrollViewList(Context context) {
		super(context);
	}
	public ScrollViewList(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	public ScrollViewList(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's 30-bit size field;
		// with AT_MOST, ListView adds up every row's height instead of limiting itself to one
		// screen.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
