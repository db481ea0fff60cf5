/*
 * Wheel adapter that serves a copy of the first itemCounts strings. Its reported item count can be
 * changed later with setItemsCount.
 */
package com.renlavex.gst.common.adapter;

import android.content.Context;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class StringWheelAdapter  extends ArrayWheelAdapter<String> {
	private int itemCount = 0;
	private String[] items = null;

	public StringWheelAdapter(Context context,String[] itemss,int itemCounts) {
		super(context,itemss);
		
		this.itemCount = itemCounts;
		// itemss needs at least itemCounts entries, or the copy throws
		// ArrayIndexOutOfBoundsException.
		items = new String[itemCounts];
		for(int i=0;i<itemCounts;i++){
			items[i]=itemss[i];
		}
	}
	
	@Override
	public CharSequence getItemText(int index) {
		return items[index];
	}

	@Override
	public int getItemsCount() {
		return itemCount;
	}

	/**
	 * Only the count changes. A count larger than the copied array makes getItemText throw for
	 * indices at or beyond the array's length.
	 */
	public void setItemsCount(int count) {
		itemCount = count;
	}

}
