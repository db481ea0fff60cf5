/*
 * A BaseAdapter that forwards counts, items and ids to the StickyHeaderAdapter. In getView it puts
 * the delegate's item view into a WrapperView, adding a header when startsSection says the item
 * opens a section. The delegate's change notices are passed on, so the list sees them.
 */
package com.renlavex.babyplan.activity.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

/**
 * Wraps a StickyHeaderAdapter for StickyListHeadersListView: each item comes in a WrapperView,
 * which puts the item's header above it when the item is the first of its header id.
 */
class AdapterWrapper extends BaseAdapter {

	/**
	 * Package-visible so that StickyListHeadersListView can ask it for the header of the top item.
	 */
	final StickyHeaderAdapter delegate;
	private final Context context;

	AdapterWrapper(Context context, StickyHeaderAdapter delegate) {
		this.context = context;
		this.delegate = delegate;
		// The list observes only the wrapper, so without this relay it would not redraw when the
		// delegate's data changes.
		delegate.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** True when the item at the position starts a section: it shows its header. */
	boolean startsSection(int position) {
		// Compares header ids with the previous item: ids 1, 1, 2 give true, false, true for
		// positions 0 to 2.
		return position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
	}

	@Override
	public int getCount() {
		return delegate.getCount();
	}

	@Override
	public Object getItem(int position) {
		return delegate.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return delegate.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return delegate.hasStableIds();
	}

	@Override
	public boolean isEnabled(int position) {
		return delegate.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is a WrapperView, and the item view inside it goes back to the delegate
		// for reuse.
		WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView : null;
		View item = delegate.getView(position, wrapper == null ? null : wrapper.getItem(), parent);
		// A new wrapper is made when there is none, or when the item's checkability no longer
		// matches the wrapper, so a Checkable item always sits in a CheckableWrapperView.
		if (wrapper == null || (item instanceof Checkable) != (wrapper instanceof CheckableWrapperView)) {
			wrapper = item instanceof Checkable ? new CheckableWrapperView(context) : new WrapperView(context);
		}
		View header = null;
		if (startsSection(position)) {
			// Only a section start asks for a header, reusing the wrapper's previous one; other
			// rows pass null and show no header.
			header = delegate.getHeaderView(position, wrapper.getHeader(), wrapper);
		}
		wrapper.update(item, header, null, 0);
		return wrapper;
	}
}
