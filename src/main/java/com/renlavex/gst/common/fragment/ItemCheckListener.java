/*
 * Callback reporting that a view's checked state changed to the given value.
 */
package com.renlavex.gst.common.fragment;

import android.view.View;

public interface ItemCheckListener {
	public void onItemCheck(View view, boolean checked);
}
