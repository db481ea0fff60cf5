/*
 * Registered on the chart's view tree. After each layout pass in which the chart has a size, it
 * draws the chart into a bitmap of that size and saves it through activity.util. Failures are
 * printed and skipped.
 */
package com.renlavex.babydiary.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.ChartState;

/**
 * Once the charts are laid out, keeps their picture at StoragePaths.BABY_SIZE_IMAGE_PATH (for
 * sharing), as the other height and weight screens do.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final NewstHWActivity activity;
	private final LinearLayout chart;

	LayoutListener(NewstHWActivity activity, LinearLayout chart, ChartState state) {
		this.activity = activity;
		this.chart = chart;
	}

	@Override
	public void onGlobalLayout() {
		// Skipped until layout gives the chart a size, because createBitmap needs a width and
		// height above zero.
		if (chart.getWidth() <= 0 || chart.getHeight() <= 0) {
			return;
		}
		try {
			// RGB_565 stores 2 bytes per pixel and no alpha.
			Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.RGB_565);
			chart.draw(new Canvas(bitmap));
			activity.util.saveBitmapToPath(StoragePaths.BABY_SIZE_IMAGE_PATH, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
