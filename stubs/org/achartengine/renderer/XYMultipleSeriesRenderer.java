/*
 * Stand-in for the AChartEngine charting library (not served by any registry): a plain stand-in
 * that keeps the series the app builds and draws them as lines, written from this app's calls.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** How a whole chart is drawn: one renderer per line (matched by index), titles and colours. */
public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private int axesColor = Color.LTGRAY;
	private float labelsTextSize = 10;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	/** Kept for the calls; the stand-in draws smooth lines on the view's background, no grid or legend. */
	public void setShowGrid(boolean showGrid) {
	}

	/**
	 * These setters drop their argument (grid and margin colours, antialiasing, legend and title
	 * text sizes); AChartEngine's renderer keeps each value for drawing.
	 */
	public void setGridColor(int color) {
	}

	public void setMarginsColor(int color) {
	}

	public void setAntialiasing(boolean antialiasing) {
	}

	public void setShowLegend(boolean showLegend) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}
}
