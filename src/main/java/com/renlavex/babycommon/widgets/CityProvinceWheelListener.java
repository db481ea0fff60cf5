/*
 * Implementations run after CityProvinceWheel.onClick has already dismissed the popup.
 */
package com.renlavex.babycommon.widgets;

/**
 * Told when the area wheel's back or finish button is tapped.
 */
public interface CityProvinceWheelListener {
	public void onBackButtonOnClick();

	public void onFinishButtonOnClick();
}
