package com.renlavex.babyplan.activity.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 
 * List adapter that also supplies a header view and a header id for each position.
 */
public interface StickyHeaderAdapter extends ListAdapter {

	/**
	 * Get a View that displays the header data at the specified position. If you want to have
	 * your bindView() method
	 * run, call it by hand.
	 * 
	 * @param position
	 *            Position from which to read data for the header.
	 * @param convertView
	 *            View to recycle, if not null.
	 * @param parent
	 *            ViewGroup that represent the parent.
	 * @return View that holds the header data for display.
	 * @see android.widget.Adapter#getView(int, View, ViewGroup)
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Get a unique ID representing the data for the view returned in
	 * {@link #getHeaderView(int, View, ViewGroup)}. This is used to check if the header should be
	 * updated or not.
	 * 
	 * @param position
	 *            Position from which to read data for the header.
	 * @return ID to indicate the view returned from
	 *         {@link #getHeaderView(int, View, ViewGroup)} represents the data for the item or
	 *         section
	 *         in general the position is in.
	 */
	public long getHeaderId(int position);

}
