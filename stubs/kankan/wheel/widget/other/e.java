/*
 * Stand-in for the date picker helpers that ship with the kankan android-wheel copy this app used
 * (short names as the app calls them): a small working replacement, written from the app's calls.
 */
package kankan.wheel.widget.other;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The size of the screen of an activity. */
public class e {

	private final int width;
	private final int height;

	public e(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
