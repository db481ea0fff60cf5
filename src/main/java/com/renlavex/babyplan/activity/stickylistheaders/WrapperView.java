package com.renlavex.babyplan.activity.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A wrapper around an adapter item. Puts the header above child.
 */
public class WrapperView extends ViewGroup {

	View header;
	View item;
	Drawable shadow;
	int itemTop;
	int shadowHeight;

	WrapperView(Context context) {
		super(context);
	}

	/**
	 * Update the views in the wrapper view.
	 *
	 * @param i  list item view, must not be null
	 * @param h  view to use as the header or null to have no header
	 * @param s  shadow to draw above this wrapper when there is no header
	 * @param sh height of shadow drawable
	 */
	void update(View i, View h, Drawable s, int sh) {
		// The item is required because measure and layout call methods on it without a null check.
		if (i == null)
			throw new NullPointerException("List view item must not be null.");

		if (item != i) {
			removeView(item);
			item = i;

			// A view can have only one parent, and addView throws if the item is still attached
			// elsewhere, such as a wrapper it was recycled from.
			ViewParent parent = item.getParent();
			if (parent != null && parent != this && parent instanceof ViewGroup)
				((ViewGroup) parent).removeView(item); // remove view from parent before adding
			addView(item);
		}

		if (header != h) {
			if (header != null) {
				removeView(header);
			}

			header = h;

			if (header != null) {
				addView(header);
			}
		}

		// The shadow height is stored only when the drawable changes, so passing a new height with
		// the same drawable keeps the old height.
		if (shadow != s) {
			shadow = s;
			shadowHeight = sh;
			invalidate();
		}
	}

	/**
	 * @return true if this WrapperView has a header, otherwise false
	 */
	public boolean hasHeader() {
		return header != null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow fills the strip above the item and is drawn only when there is no header.
		// onLayout sets its bounds to the top shadowHeight pixels.
		if (header == null && shadow != null) {
            if (Build.VERSION.SDK_INT < 11)
			    canvas.clipRect(0, 0, getWidth(), shadowHeight);
			shadow.draw(canvas);
		}
	}

	/**
	 * The wrapped header
	 */
	public View getHeader() {
		return header;
	}

	/**
	 * The wrapped item
	 */
	public View getItem() {
		return item;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		int height = getHeight();

		// itemTop records where the item starts: the header height, the shadow height, or 0. For
		// example, a 48 px header in a 120 px wrapper puts the header at 0-48 and the item at
		// 48-120.
		if (header != null) {
			int headerHeight = header.getMeasuredHeight();
			header.layout(0, 0, width, headerHeight);
			itemTop = headerHeight;
			item.layout(0, headerHeight, width, height);
		} else if (shadow != null) {
            shadow.setBounds(0, 0, width, shadowHeight);
			itemTop = shadowHeight;
			item.layout(0, shadowHeight, width, height);
		} else {
			itemTop = 0;
			item.layout(0, 0, width, height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width always comes from the parent spec and is forced EXACTLY on both children. Height
		// is the header (or shadow) height plus the item height, e.g. 48 + 72 = 120.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		if (header != null) {
			LayoutParams params = header.getLayoutParams();
			// Only a positive fixed height is forced. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
			// negative, so those children measure themselves unbounded.
			if (params != null && params.height > 0) {
				// if the layoutParams has a height, force it on the child
				int headerHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
				header.measure(widthSpec, headerHeightSpec);
			} else {
				// if the layoutParams doesnt, just let the child measure itself
				int headerHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				header.measure(widthSpec, headerHeightSpec);
			}
			height += header.getMeasuredHeight();
		} else if (shadow != null) {
			height += shadowHeight;
		}

		LayoutParams params = item.getLayoutParams();
		if (params != null && params.height > 0) {
			// if the layoutParams has a height, force it on the child
			int itemHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			item.measure(widthSpec, itemHeightSpec);
		} else {
			// if the layoutParams doesnt, just let the child measure itself
			int listHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			item.measure(widthSpec, listHeightSpec);
		}
		height += item.getMeasuredHeight();
        setMeasuredDimension(width, height);
	}
}
