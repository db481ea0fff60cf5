/*
 * Stand-in for the date picker helpers that ship with the kankan android-wheel copy this app used
 * (short names as the app calls them): a small working replacement, written from the app's calls.
 */
package kankan.wheel.widget.other;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The height of the screen of an activity. */
public class e {

	private final int height;

	public e(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		height = metrics.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
