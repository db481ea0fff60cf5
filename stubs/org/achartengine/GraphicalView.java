/*
 * Stand-in for the AChartEngine charting library (not served by any registry): a plain stand-in
 * that keeps the series the app builds and draws them as lines, written from this app's calls.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** A line chart: each series as a line in its renderer's colour, filled below where asked. */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** The lines the chart shows. */
	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float margin = renderer.getLabelsTextSize() * 2;
		float left = margin, top = margin, right = getWidth() - margin, bottom = getHeight() - margin;
		// The y axis always starts at 0 here, whatever the data. AChartEngine, when no minimum is
		// set on the renderer, starts it at the smallest y value of the series.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(renderer.getLabelsTextSize());
		canvas.drawText(renderer.getChartTitle(), left, top - 4, paint);
		canvas.drawText(renderer.getXTitle(), right - paint.measureText(renderer.getXTitle()), getHeight() - 4, paint);
		canvas.drawText(renderer.getYTitle(), 4, top + renderer.getLabelsTextSize(), paint);
		if (maxX <= minX || maxY <= minY) {
			return;
		}
		double scaleX = (right - left) / (maxX - minX), scaleY = (bottom - top) / (maxY - minY);
		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer line = renderer.getSeriesRendererAt(s);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - minX) * scaleX);
				float y = (float) (bottom - (series.getY(i) - minY) * scaleY);
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				if (line.getPointStyle() != null) {
					paint.setStyle(line.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					paint.setColor(line.getColor());
					canvas.drawCircle(x, y, line.getLineWidth() + 2, paint);
				}
			}
			if (line.isFillBelowLine() && series.getItemCount() > 0) {
				Path fill = new Path(path);
				fill.lineTo((float) (left + (series.getX(series.getItemCount() - 1) - minX) * scaleX), bottom);
				fill.lineTo((float) (left + (series.getX(0) - minX) * scaleX), bottom);
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(line.getFillBelowLineColor());
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(line.getLineWidth());
			paint.setColor(line.getColor());
			canvas.drawPath(path, paint);
		}
	}
}
