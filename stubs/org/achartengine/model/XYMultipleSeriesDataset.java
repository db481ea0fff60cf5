/*
 * Stand-in for the AChartEngine charting library (not served by any registry): a plain stand-in
 * that keeps the series the app builds and draws them as lines, written from this app's calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The lines of one chart, in the order they were added. */
public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
