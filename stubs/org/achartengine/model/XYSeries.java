/*
 * Stand-in for the AChartEngine charting library (not served by any registry): a plain stand-in
 * that keeps the series the app builds and draws them as lines, written from this app's calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** One line of a chart: its points in the order they were added. */
public class XYSeries {

	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
