/*
 * A ListView that wraps a StickyHeaderAdapter, in a SectionIndexerAdapterWrapper when it also
 * indexes sections. After drawing its children, it draws the first visible item's header over the
 * top edge.
 */
package com.renlavex.babyplan.activity.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A list whose items fall into sections (a StickyHeaderAdapter gives each item a header id and
 * header view): each section starts with its header, and the header of the section at the top
 * stays drawn at the top while its items scroll under it.
 */
public class StickyListHeadersListView extends ListView {

	/**
	 * Null when the adapter has no sections, and dispatchDraw then draws no sticky header.
	 */
	private AdapterWrapper wrapper;
	/**
	 * The view is reused between draws through getHeaderView. It is cleared on a new adapter so
	 * that no header from the old adapter is reused.
	 */
	private View stickyHeader;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyHeaderAdapter) {
			StickyHeaderAdapter sections = (StickyHeaderAdapter) adapter;
			wrapper = adapter instanceof SectionIndexer ? new SectionIndexerAdapterWrapper(getContext(), sections)
					: new AdapterWrapper(getContext(), sections);
			adapter = wrapper;
		} else {
			wrapper = null;
		}
		stickyHeader = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The list's own header views come before the adapter's items, so they are subtracted.
		// With two list headers and first visible position 5 the item is 3; while a list header is
		// visible the result is negative and nothing is drawn.
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (wrapper == null || position < 0 || position >= wrapper.getCount() || getChildCount() == 0) {
			return;
		}
		stickyHeader = wrapper.delegate.getHeaderView(position, stickyHeader, this);
		// The header is measured to the inner width with free height and laid out at the origin,
		// because it is drawn directly and never added to the view tree.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
		// The next section's header pushes this one up as it comes near the top.
		int top = 0;
		View next = getChildAt(1);
		if (next instanceof WrapperView && ((WrapperView) next).hasHeader()) {
			// If the second visible row starts a section and its top is within the header's
			// height, the header moves up. A 30px header with the next top at 20 gives top -10, a
			// shift of 10.
			top = Math.min(0, next.getTop() - stickyHeader.getMeasuredHeight());
		}
		canvas.save();
		// save and restore keep this shift from affecting anything drawn afterwards.
		canvas.translate(getPaddingLeft(), top);
		stickyHeader.draw(canvas);
		canvas.restore();
	}
}
