package com.renlavex.babydiary.adapter;

import android.content.Context;

import com.renlavex.babydiary.adapter.ArrayWheelAdapter;

/**
 * Array wheel adapter that shows only the first itemsCount entries.
 */
public class LimitedArrayWheelAdapter extends ArrayWheelAdapter<String> {

	// items
	private String[] items;
	private int itemsCount;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public LimitedArrayWheelAdapter(Context context, String[] items, int mitemsCount) {
		// The parent keeps the full array while this class serves only its own truncated copy;
		// mitemsCount must not exceed items.length or the copy loop throws.
		super(context, items);
		
		this.itemsCount= mitemsCount;
		// setup items
		this.items = new String[mitemsCount];
		for (int i = 0; i < mitemsCount; i++) {
			this.items[i] = items[i];
		}
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index];
	}

	@Override
	public int getItemsCount() {
		return itemsCount;
	}
	/**
	 * Raising the count above the copied length makes getItemText throw for the extra indexes.
	 */
	public void setItemsCount(int mitemsCount) {
		this.itemsCount = mitemsCount;
	}
}
