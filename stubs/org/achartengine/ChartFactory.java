/*
 * Stand-in for the AChartEngine charting library (not served by any registry): a plain stand-in
 * that keeps the series the app builds and draws them as lines, written from this app's calls.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/** A line chart of the dataset's series, each drawn by the renderer at the same index. */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		// Unlike AChartEngine, which throws IllegalArgumentException when they differ, this stub
		// accepts a dataset and renderer with unequal series counts.
		return new GraphicalView(context, dataset, renderer);
	}
}
