/*
 * Draws a bar chart of up to four development scores with a gray axis frame, coloured band lines,
 * a legend and row icons, then connects one chosen series with a thick polyline. The constructor
 * takes the score arrays, the month labels, a VIP flag and the series number, and sizes the
 * coordinate arrays from the length of the first score array. onDraw stores the canvas, draws the
 * frame in drawAxis, then draws the bars in drawChart. drawChart records each bar's position and
 * passes the chosen series to drawHighLines, which draws on the stored canvas.
 */
package com.renlavex.babyplan.models;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.renlavex.babyplan.R;

public class ChartView720 extends View {
	
	private Context mContext;
	// 动作，语言，认知，情绪
	private final int DONGZUO = 1, YUYAN = 2, RENZHI = 3, QINGXU = 4;
	/**
	 * Picks the series that gets the polyline: 1 for mDongzuo, 2 for mYuyan, 3 for mRenzhi, 4 for
	 * mQingxu; any other value draws bars only.
	 */
	private int mFlag;
	private Paint paint;
	/**
	 * A single Chart is reused for every bar: drawChart sets its height and x, draws it, then
	 * reads both values back.
	 */
	private Chart chart;
	private int[] mMth, mDongzuo, mRenzhi, mQingxu, mYuyan;
	
	/**
	 * Per-bar coordinates filled by drawChart and read by drawHighLines; X is the bar's x plus 5,
	 * Y is the raw height, which drawHighLines turns into a screen y as 350 - Y.
	 */
	private int[] dongzuoX, dongzuoY, yuyanX, yuyanY, renzhiX, renzhiY,
			qingxuX, qingxuY;

	private boolean mIsVip = false;// 是否为VIP

	private int size;

	/**
	 * Only valid once onDraw has assigned it; drawHighLines draws on this canvas rather than on a
	 * parameter.
	 */
	public Canvas mCanvas;

	public ChartView720(final Context context, int flag, int[] mdongzuo,
			int[] mrenzhi, int[] mqingxu, int[] myuyan, boolean isVip,
			int[] mmth) {
		super(context);

		mContext = context;
		mFlag = flag;
		chart = new Chart();
		mDongzuo = mdongzuo;
		mRenzhi = mrenzhi;
		mQingxu = mqingxu;
		mYuyan = myuyan;
		mIsVip = isVip;
		mMth = mmth;

		// All coordinate arrays take the length of mdongzuo, and the VIP loops read the other
		// three score arrays with the same indexes, so those must be at least this long.
		size = mdongzuo.length;
		dongzuoX = new int[size];
		dongzuoY = new int[size];
		yuyanX = new int[size];
		yuyanY = new int[size];
		renzhiX = new int[size];
		renzhiY = new int[size];
		qingxuX = new int[size];
		qingxuY = new int[size];

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * The plot frame spans x 90 to 650 and y 20 to 350, with band lines at y 290, 230, 170, 110
	 * and 50; mMth must hold at least six entries, or the label loop throws.
	 */
	public void drawAxis(Canvas canvas) {
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2.0f);

		// 画主Y轴 (X1,Y1)---->(X2,Y2)
		canvas.drawLine((float) 90, (float) 20, (float) 90, (float) 350, paint);

		// 画主X轴
		canvas.drawLine((float) 90, (float) 350, (float) 650, (float) 350,
				paint);

		// Both branches draw the same lines in the same colours, so mIsVip does not change this
		// part of the frame.
		if (mIsVip) {
			canvas.drawLine((float) 90, (float) 290, (float) 600, (float) 290,
					paint);

			paint.setColor(Color.parseColor("#C2695F"));
			canvas.drawLine((float) 90, (float) 230, (float) 650, (float) 230,
					paint);
			paint.setColor(Color.GRAY);
			canvas.drawLine((float) 90, (float) 170, (float) 600, (float) 170,
					paint);
			paint.setColor(Color.parseColor("#C0D07A"));
			canvas.drawLine((float) 90, (float) 110, (float) 650, (float) 110,
					paint);
			paint.setColor(Color.GRAY);
			canvas.drawLine((float) 90, (float) 50, (float) 650, (float) 50,
					paint);
		} else {
			canvas.drawLine((float) 90, (float) 290, (float) 600, (float) 290,
					paint);
			
			paint.setColor(Color.parseColor("#C2695F"));
			canvas.drawLine((float) 90, (float) 230, (float) 650, (float) 230,
					paint);
			paint.setColor(Color.GRAY);
			canvas.drawLine((float) 90, (float) 170, (float) 600, (float) 170,
					paint);
			paint.setColor(Color.parseColor("#C0D07A"));
			canvas.drawLine((float) 90, (float) 110, (float) 650, (float) 110,
					paint);
			paint.setColor(Color.GRAY);
			canvas.drawLine((float) 90, (float) 50, (float) 650, (float) 50,
					paint);
		}

		// 右侧颜色线
		Paint mPaint1 = new Paint();
		mPaint1.setColor(Color.BLACK);
		mPaint1.setTextSize(23);
		if (mIsVip) {
			Paint mPaint2 = new Paint();
			mPaint2.setColor(Color.parseColor("#C2695F"));
			// Legend blocks at x 600 to 650 fill the bands between the lines: 235 to 345 below the
			// 230 line, 115 to 225 between the 230 and 110 lines, and 55 to 105 above the 110
			// line.
			canvas.drawRect(600, 235, 650, 345, mPaint2);
			canvas.drawText("落后", 602, 300, mPaint1);

			Paint mPaint3 = new Paint();
			mPaint3.setColor(Color.parseColor("#F8B62B"));
			canvas.drawRect(600, 115, 650, 225, mPaint3);
			canvas.drawText("正常", 602, 180, mPaint1);

			Paint mPaint4 = new Paint();
			mPaint4.setColor(Color.parseColor("#C0D07A"));
			canvas.drawRect(600, 55, 650, 105, mPaint4);
			canvas.drawText("超常", 602, 90, mPaint1);
		} else {
			Paint mPaint2 = new Paint();
			mPaint2.setColor(Color.parseColor("#C2695F"));
			canvas.drawRect(600, 235, 650, 345, mPaint2);
			canvas.drawText("落后", 602, 300, mPaint1);

			Paint mPaint3 = new Paint();
			mPaint3.setColor(Color.parseColor("#F8B62B"));
			canvas.drawRect(600, 115, 650, 225, mPaint3);
			canvas.drawText("正常", 602, 180, mPaint1);

			Paint mPaint4 = new Paint();
			mPaint4.setColor(Color.parseColor("#C0D07A"));
			canvas.drawRect(600, 55, 650, 105, mPaint4);
			canvas.drawText("超常", 602, 90, mPaint1);
		}

		paint.setColor(Color.BLACK);
		paint.setTextSize(15.0f);
		int X_x = 132;

		// Six labels 81 apart, at x 132, 213, 294, 375, 456 and 537, month numbers on top and
		// visit counts along the bottom.
		for (int i = 0; i < 6; i++) {
			canvas.drawText("第" + mMth[i] + "月", X_x, 35, paint);
			X_x += 81;
		}

		X_x = 132;
		for (int i = 0; i < 6; i++) {
			canvas.drawText("第" + (i + 1) + "次", X_x, 375, paint);
			X_x += 81;
		}

		// Five icons at x 40 and y 275, 215, 155, 95, 35, each 15 above a band line from 290 up to
		// 50; paddingY stays 0, and i only runs 0 to 4, so res is always set.
		int Y_y = 275;
		int paddingY = 0;
		for (int i = 0; i < 5; i++) {
			int res = 0;
			switch (i) {
			case 0:
				res = R.drawable.ic_curve_e;
				break;

			case 1:
				res = R.drawable.ic_curve_d;
				break;

			case 2:
				res = R.drawable.ic_curve_c;
				break;

			case 3:
				res = R.drawable.ic_curve_b;
				break;

			case 4:
				res = R.drawable.ic_curve_a;
				break;

			default:
				break;
			}
			canvas.drawBitmap(
					BitmapFactory.decodeResource(getResources(), res), 40,
					Y_y + paddingY, paint);
			Y_y -= 60;
		}
	}

	/**
	 * 画线
	 * 
	 * @param canvas
	 */
	public void drawChart(Canvas canvas) {
		// The first bar lands at 60 + 60 = 120; after that paddingX is 20, so each step adds 80,
		// giving 120, 200, 280 and so on. The other series start at 75, 90 and 105, so their bars
		// sit 15, 30 and 45 to the right of each dongzuo bar.
		int X = 60;
		int paddingX = 0;

		paint.setColor(mContext.getResources().getColor(R.color.test_dongzuo));
		for (int i = 0; i < size; i++) {
			chart.setH(mDongzuo[i]);
			chart.setX(X + (paddingX += 60));
			chart.drawSelf(canvas, paint);

			dongzuoX[i] = chart.getX() + 5;
			dongzuoY[i] = chart.getH();

			X = chart.getX();
			paddingX = 20;
		}

		// Without VIP only the dongzuo bars are drawn, and only dongzuoX and dongzuoY are filled;
		// the other coordinate arrays keep their zero values.
		if (mIsVip) {
			X = 75;
			paddingX = 0;
			paint.setColor(mContext.getResources().getColor(
					R.color.test_yuyan));
			for (int i = 0; i < size; i++) {
				chart.setH(mYuyan[i]);
				chart.setX(X + (paddingX += 60));
				chart.drawSelf(canvas, paint);

				yuyanX[i] = chart.getX() + 5;
				yuyanY[i] = chart.getH();

				X = chart.getX();
				paddingX = 20;
			}

			X = 90;
			paddingX = 0;
			paint.setColor(mContext.getResources().getColor(
					R.color.test_renzhi));
			for (int i = 0; i < size; i++) {
				chart.setH(mRenzhi[i]);
				chart.setX(X + (paddingX += 60));
				chart.drawSelf(canvas, paint);

				renzhiX[i] = chart.getX() + 5;
				renzhiY[i] = chart.getH();

				X = chart.getX();
				paddingX = 20;
			}

			X = 105;
			paddingX = 0;
			paint.setColor(mContext.getResources().getColor(
					R.color.test_qingxu));
			for (int i = 0; i < size; i++) {
				chart.setH(mQingxu[i]);
				chart.setX(X + (paddingX += 60));
				chart.drawSelf(canvas, paint);

				qingxuX[i] = chart.getX() + 5;
				qingxuY[i] = chart.getH();

				X = chart.getX();
				paddingX = 20;
			}

		}

		// The polyline is drawn after all bars, so it lies on top of them.
		if (mFlag == 1) {
			drawHighLines(dongzuoX, dongzuoY);
		} else if (mFlag == 2) {
			drawHighLines(yuyanX, yuyanY);
		} else if (mFlag == 3) {
			drawHighLines(renzhiX, renzhiY);
		} else if (mFlag == 4) {
			drawHighLines(qingxuX, qingxuY);
		}
	}

	/**
	 * 画折线
	 * 
	 * @param x
	 *            数组
	 * @param y
	 *            数组
	 */
	public void drawHighLines(int[] x, int[] y) {
		Paint mPaint = new Paint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		if (mFlag == 1) {
			mPaint.setColor(mContext.getResources()
					.getColor(R.color.test_dongzuo));
		} else if (mFlag == 2) {
			mPaint.setColor(mContext.getResources()
					.getColor(R.color.test_yuyan));
		} else if (mFlag == 3) {
			mPaint.setColor(mContext.getResources()
					.getColor(R.color.test_renzhi));
		} else if (mFlag == 4) {
			mPaint.setColor(mContext.getResources()
					.getColor(R.color.test_qingxu));
		}
		mPaint.setStrokeWidth(4.8f);

		// At least two points are needed to draw a segment; with fewer, nothing is drawn, markers
		// included.
		if (x.length >= 2) {
			for (int i = 0; i < x.length; i++) {
				// Each point i joins point i + 1, so the last point only gets a marker. Cases 0
				// and i > 0 draw the same kind of segment.
				if (i == 0) {
					mCanvas.drawLine(x[0], 350 - y[0], x[1], 350 - y[1], mPaint);
				} else if (i > 0 && i < (x.length-1)) {
					mCanvas.drawLine(x[i], 350 - y[i], x[i+1], 350 - y[i+1], mPaint);
				}
				// The marker colour follows the band of the screen y. A height of 100 gives 250,
				// below the 230 line, so it gets the zise icon. A height of 200 gives 150, which
				// gets huangse. A height of 280 gives 70, which gets qingse. Points above y 50 get
				// no marker. The icon is shifted by 10 and 12 so that it sits over the point.
				if (350 - y[i] > 230) {
					mCanvas.drawBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_circle_zise), x[i] - 10,
							350 - y[i] - 12, paint);
				} else if (350 - y[i] > 110) {
					mCanvas.drawBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_circle_huangse), x[i] - 10,
							350 - y[i] - 12, paint);
				} else if (350 - y[i] >= 50) {
					mCanvas.drawBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_circle_qingse), x[i] - 10,
							340 - y[i] - 12, paint);
				}
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// mCanvas must be set before drawChart runs, because drawHighLines uses it. The frame is
		// drawn first so the bars cover it.
		mCanvas = canvas;
		canvas.drawColor(Color.TRANSPARENT);
		drawAxis(canvas);
		drawChart(canvas);
	}
}
