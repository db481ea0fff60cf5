/*
 * A caller sets x and h for each bar and then calls drawSelf, which fills from total_y - h down to
 * the axis. With h = 100 and the default axis, the bar runs from y 250 to 350.
 */
package com.renlavex.babyplan.models;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One bar of the ability charts (ChartView320 to ChartView1080): w wide, h high, standing at x on
 * the axis line total_y. The defaults suit the 720 chart, whose axis lies at y=350.
 */
public class Chart {

	public int w = 10;
	public int total_y = 350;
	private int x;
	private int h;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public void drawSelf(Canvas canvas, Paint paint) {
		canvas.drawRect(x, total_y - h, x + w, total_y, paint);
	}
}
