/*
 * Stand-in for the AChartEngine charting library (not served by any registry): a plain stand-in
 * that keeps the series the app builds and draws them as lines, written from this app's calls.
 */
package org.achartengine.chart;

/** How a series marks its points. */
public enum PointStyle {
	/**
	 * Only CIRCLE here; AChartEngine's PointStyle also defines X, TRIANGLE, SQUARE, DIAMOND and
	 * POINT.
	 */
	CIRCLE
}
