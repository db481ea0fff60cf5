/*
 * All scaling lives in ScaleListener; this class only fixes the target width given at
 * construction.
 */
package com.renlavex.babyplan.imageloader;

/** Shows a loaded picture as wide as the screen (the width given), keeping its proportions. */
public class ScreenWidthListener extends ScaleListener {

	public ScreenWidthListener(int screenWidth) {
		super(screenWidth);
	}
}
