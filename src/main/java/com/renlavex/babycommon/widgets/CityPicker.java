/*
 * CityPicker hands CityProvinceWheel a listener whose two callbacks are empty.
 * CityProvinceWheel.onClick dismisses the popup before it calls the listener, so a tap on back or
 * finish does nothing more than close it.
 */
package com.renlavex.babycommon.widgets;

import android.app.Activity;
import android.widget.TextView;

/**
 * The area wheel (CityProvinceWheel) of a screen that does not listen to its buttons: back and
 * finish only close it, and getArea() gives the district chosen.
 */
public class CityPicker extends CityProvinceWheel {

	public CityPicker(Activity activity, TextView textView) {
		super(activity, textView, new CityProvinceWheelListener() {
			@Override
			public void onBackButtonOnClick() {
			}

			@Override
			public void onFinishButtonOnClick() {
			}
		});
	}

	/**
	 * Another name for dismiss().
	 */
	public void hide() {
		dismiss();
	}
}
