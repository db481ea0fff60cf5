/*
 * Stand-in for the date picker helpers that ship with the kankan android-wheel copy this app used
 * (short names as the app calls them): a small working replacement, written from the app's calls.
 */
package kankan.wheel.widget.other;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Whether a text is a date of a pattern. */
public class a_2 {

	public static boolean a(String date, String pattern) {
		if (date == null || date.length() == 0) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
