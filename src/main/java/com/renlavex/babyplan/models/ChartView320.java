/*
 * Draws a growth chart on a View using fixed pixel coordinates, with the baseline at y 220 and the
 * right edge at x 320. onDraw stores the canvas, calls drawAxis for grid lines, band labels, month
 * and attempt labels and background curve bitmaps, then calls drawChart. drawChart draws the
 * dongzuo bars, or all four series when isVip, through one shared Chart object and records an
 * anchor point for every bar. It then passes the series chosen by mFlag to drawHighLines, which
 * joins those points with a thick line and puts a marker bitmap on each one according to the band
 * it falls in.
 */
package com.renlavex.babyplan.models;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.renlavex.babyplan.R;

public class ChartView320 extends View {
	/**
	 * mFlag is compared with these values to choose the series drawChart connects and the colour
	 * drawHighLines uses; a flag outside 1 to 4 still draws the bars but no line.
	 */
	private final int DONGZUO = 1;
	private final int YUYAN = 2;
	private final int RENZHI = 3;
	private final int QINGXU = 4;
	private Context mContext;
	/**
	 * onDraw sets this at the start of each draw; drawHighLines draws on this field instead of
	 * taking a canvas, so it works only after onDraw has assigned it.
	 */
	public Canvas mCanvas;
	private int mFlag = DONGZUO;// 选择画哪个图标展现
	private int[] mDongzuo;
	private int[] mRenzhi;
	private int[] mQingxu;
	private int[] mYuyan;
	private int[] mMth;
	private boolean mIsVip = false;
	private Paint paint;
	/**
	 * One Chart is reused for every bar: each loop step overwrites its height and x, then asks it
	 * to draw.
	 */
	private Chart chart;
	private int size;
	/**
	 * drawChart fills these anchor points and drawHighLines reads them; each array is as long as
	 * the dongzuo array.
	 */
	private int[] dongzuoX;
	private int[] dongzuoY;
	private int[] yuyanX;
	private int[] yuyanY;
	private int[] renzhiX;
	private int[] renzhiY;
	private int[] qingxuX;
	private int[] qingxuY;

	/**
	 * The series arrays and mth are stored as given, not copied. dongzuo sets the bar count, so
	 * when isVip the other three arrays need at least as many entries, and mth needs at least six
	 * for the month labels.
	 */
	public ChartView320(Context context, int flag, int[] dongzuo, int[] renzhi,
			int[] qingxu, int[] yuyan, boolean isVip, int[] mth) {
		super(context);
		this.mContext = context;
		this.mFlag = flag;
		chart = new Chart();
		// The 7 matches the step between the four series' starting x values (10, 17, 24, 31) in
		// drawChart.
		chart.w = 7;
		chart.total_y = 220;
		mDongzuo = dongzuo;
		mRenzhi = renzhi;
		mQingxu = qingxu;
		mYuyan = yuyan;
		mIsVip = isVip;
		mMth = mth;
		size = dongzuo.length;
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
	 * Grid lines run 36 px apart from 220 up to 40; the coloured lines at 148 and 76 are the same
	 * limits drawHighLines uses to pick a marker, and the side rectangles fill the bands between
	 * them.
	 */
	public void drawAxis(Canvas canvas) {

		/**
		 * 渲染x y轴
		 */
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		// y轴
		canvas.drawLine(20, 20, 20, 220, paint);
		// x轴
		canvas.drawLine(20, 220, 320, 220, paint);

		// 水平线
		canvas.drawLine(20, 184, 320, 184, paint);

		// 水平线
		paint.setColor(Color.parseColor("#C2695F"));
		canvas.drawLine(20, 148, 320, 148, paint);

		// 水平线
		paint.setColor(Color.GRAY);
		canvas.drawLine(20, 112, 320, 112, paint);

		// 水平线
		paint.setColor(Color.parseColor("#C0D07A"));
		canvas.drawLine(20, 76, 320, 76, paint);

		// 水平线
		paint.setColor(Color.GRAY);
		canvas.drawLine(20, 40, 320, 40, paint);

		/**
		 * y轴后渲染
		 */
		Paint paint1_white = new Paint();// 文字颜色
		paint1_white.setColor(Color.WHITE);
		paint1_white.setTextSize(13);
		// 落后
		Paint paint1_red = new Paint();// RECT颜色
		paint1_red.setColor(Color.parseColor("#C2695F"));
		canvas.drawRect(290, 150, 320, 218, paint1_red);
		canvas.drawText("落后", 292, 186, paint1_white);

		// 正常
		Paint paint1_yellow = new Paint();// RECT颜色
		paint1_yellow.setColor(Color.parseColor("#F8B62B"));
		canvas.drawRect(290, 78, 320, 146, paint1_yellow);
		canvas.drawText("正常", 292, 114, paint1_white);

		// 超常
		Paint paint1_blue = new Paint();// RECT颜色
		paint1_blue.setColor(Color.parseColor("#C0D07A"));
		canvas.drawRect(290, 42, 320, 74, paint1_blue);
		canvas.drawText("超常", 292, 58, paint1_white);

		/**
		 * 渲染x轴文字数
		 */
		// 月份
		paint.setColor(Color.BLACK);
		paint.setTextSize(9);
		int x = 43;
		// Six month labels and six attempt labels are drawn 40 px apart from x 43, whatever the
		// bar count.
		for (int i = 0; i < 6; i++) {
			canvas.drawText("第" + mMth[i] + "月", x, 25, paint);
			x += 40;
		}

		// 次数
		int xy = 43;
		for (int j = 0; j < 6; j++) {
			canvas.drawText("第" + (j + 1) + "次", xy, 235, paint);
			xy += 40;
		}

		/**
		 * 渲染背景趋势图
		 */
		int _y = 176;
		for (int i = 0; i < 5; i++) {
			int id = -1;
			switch (i) {
			case 0:
				id = R.drawable.ic_curve_e;
				break;
			case 1:
				id = R.drawable.ic_curve_d;
				break;
			case 2:
				id = R.drawable.ic_curve_c;
				break;
			case 3:
				id = R.drawable.ic_curve_b;
				break;
			case 4:
				id = R.drawable.ic_curve_a;
				break;
			}
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), id),
					0, _y, paint);
			_y -= 36;
		}
	}

	public void drawChart(Canvas canvas) {
		paint.setColor(mContext.getResources().getColor(R.color.test_dongzuo));
		int tempX = 10;// x值
		int space = 0;
		for (int i = 0; i < size; i++) {
			chart.setH(mDongzuo[i]);
			// If getX returns the x just set, the first bar is at 10 + 30 = 40 and the second at
			// 40 + 30 + 10 = 80, then 120, so bars step 40 px like the labels.
			tempX += 30;
			chart.setX(tempX + space);
			chart.drawSelf(canvas, paint);

			dongzuoX[i] = chart.getX() + 5;
			dongzuoY[i] = chart.getH();
			// The next bar's x continues from the value Chart reports, not from the local running
			// value.
			tempX = chart.getX();
			space = 10;
		}

		// Without VIP only dongzuoX and dongzuoY are filled; the other coordinate arrays keep
		// their initial zeros.
		if (mIsVip) {
			paint.setColor(mContext.getResources().getColor(R.color.test_yuyan));
			tempX = 17;
			space = 0;
			for (int i = 0; i < size; i++) {
				chart.setH(mYuyan[i]);
				tempX += 30;
				chart.setX(tempX + space);
				chart.drawSelf(canvas, paint);
				yuyanX[i] = chart.getX() + 5;
				yuyanY[i] = chart.getH();
				tempX = chart.getX();
				space = 10;
			}
			paint.setColor(mContext.getResources()
					.getColor(R.color.test_renzhi));
			tempX = 24;
			space = 0;
			for (int i = 0; i < size; i++) {
				chart.setH(mRenzhi[i]);
				tempX += 30;
				chart.setX(tempX + space);
				chart.drawSelf(canvas, paint);
				renzhiX[i] = chart.getX() + 5;
				renzhiY[i] = chart.getH();
				tempX = chart.getX();
				space = 10;
			}
			paint.setColor(mContext.getResources()
					.getColor(R.color.test_qingxu));
			tempX = 31;
			space = 0;
			for (int i = 0; i < size; i++) {
				chart.setH(mQingxu[i]);
				tempX += 30;
				chart.setX(tempX + space);
				chart.drawSelf(canvas, paint);
				qingxuX[i] = chart.getX() + 5;
				qingxuY[i] = chart.getH();
				tempX = chart.getX();
				space = 10;
			}
		}
		if (mFlag == DONGZUO) {
			drawHighLines(dongzuoX, dongzuoY);
		} else if (mFlag == YUYAN) {
			drawHighLines(yuyanX, yuyanY);
		} else if (mFlag == RENZHI) {
			drawHighLines(renzhiX, renzhiY);
		} else if (mFlag == QINGXU) {
			drawHighLines(qingxuX, qingxuY);
		}

	}

	/**
	 * Point i is joined to point i + 1 for every i except the last, so n points give n - 1
	 * segments; with fewer than two points nothing is drawn, not even markers.
	 */
	public void drawHighLines(int[] x, int[] y) {
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		if (mFlag == DONGZUO) {
			p.setColor(mContext.getResources().getColor(R.color.test_dongzuo));
		} else if (mFlag == YUYAN) {
			p.setColor(mContext.getResources().getColor(R.color.test_yuyan));
		} else if (mFlag == RENZHI) {
			p.setColor(mContext.getResources().getColor(R.color.test_renzhi));
		} else if (mFlag == QINGXU) {
			p.setColor(mContext.getResources().getColor(R.color.test_qingxu));
		}
		p.setStrokeWidth((float) 4.8);
		if (x.length >= 2) {
			for (int i = 0; i < x.length; i++) {
				if (i == 0) {
					// Screen y is the baseline 220 minus the recorded height, because canvas y
					// grows downward.
					mCanvas.drawLine(x[0], 220 - y[0], x[1], 220 - y[1], p);
				} else if (i > 0 && i < x.length - 1) {
					mCanvas.drawLine(x[i], 220 - y[i], x[i + 1],
							220 - y[i + 1], p);
				}
				// For example, height 100 gives screen y 120, which is not above 148 but is above
				// 76, so the huangse marker is used. Heights above 180 give y under 40 and no
				// marker. Markers sit 8 px left of and above the point and use the field paint.
				if (220 - y[i] > 148) {// 最内层
					mCanvas.drawBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_circle_zise), x[i] - 8,
							220 - y[i] - 8, paint);
				} else if (220 - y[i] > 76) {// 中间层
					mCanvas.drawBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_circle_huangse), x[i] - 8,
							220 - y[i] - 8, paint);
				} else if (220 - y[i] >= 40) {// 最外层
					mCanvas.drawBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_circle_qingse), x[i] - 8,
							220 - y[i] - 8, paint);
				}
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// This must be stored first, because drawHighLines, reached through drawChart, draws on
		// mCanvas.
		this.mCanvas = canvas;
		canvas.drawColor(Color.TRANSPARENT);
		// The axis is drawn first so the bars and line are painted over the grid and curves.
		this.drawAxis(canvas);
		this.drawChart(canvas);
	}
}
