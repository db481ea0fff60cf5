/*
 * A BaseAdapter with no rows: getCount is 0, so a list asks it for no item or view. getItem and
 * getView exist only to complete the adapter.
 */
package com.renlavex.babyplan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list's adapter while it has no rows: the list then shows just its header and footer views,
 * which need an adapter to show at all.
 */
public class EmptyAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
