/*
 * Stand-in for the kankan android-wheel library (not served on Maven Central): a small working
 * replacement, written from this app's calls.
 */
package kankan.wheel.widget.adapters;

/** The items a wheel shows. */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
