/*
 * Converts dp to the nearest whole pixel count using the screen density.
 */
package com.renlavex.fm.util;

import android.content.Context;

/** Converts lengths in dp to pixels of the screen. */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, which gives
		// 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}
}
