/*
 * Stand-in for the kankan android-wheel library (not served on Maven Central): a small working
 * replacement, written from this app's calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** A wheel of the items of an array, shown by their toString(). */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	protected final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		return item == null ? "" : item.toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
