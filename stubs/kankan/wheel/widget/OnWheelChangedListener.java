/*
 * Stand-in for the kankan android-wheel library (not served on Maven Central): a small working
 * replacement, written from this app's calls.
 */
package kankan.wheel.widget;

/** Told when the current item of a wheel changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
