/*
 * Custom view that draws an assessment chart on a fixed pixel grid: a y axis at x 110, a baseline
 * at y 600, five level lines with matching level images, three coloured band labels and six column
 * captions. onDraw stores the canvas in mCanvas, draws the axes, then the series. drawChart ends
 * by calling drawHighLines, which draws through mCanvas, so that field must be set before
 * drawChart runs. The dongzuo series is always drawn; the other three only when isVip is true.
 * flag chooses which series gets connecting lines and level markers.
 */
package com.renlavex.babyplan.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.renlavex.babyplan.R;

/*
 * 测评 坐标系
 */
public class ChartView1080 extends View {
	/**
	 * Values 1 to 4 for flag pick the highlighted series; any other value draws bars only.
	 */
	private final int DONGZUO=1,YUYAN=2,RENZHI=3,QINGXU=4;
	private Context mContext;
	private Paint paint;
	private Chart chart;
	private int size;
	private int[] dongzuoX, dongzuoY, yuyanX, yuyanY, renzhiX, renzhiY,
			qingxuX, qingxuY;
	private int mFlag;
	private boolean mIsVip = false;
	public Canvas mCanvas;
	/*
	 * flag 哪张需要 高亮 显示 mDongzuo 动作能力 mRenzhi 认知能力 mQingxu 情感能力 mYuyan 语言能力
	 */
	private int[] mDongzuo, mRenzhi, mQingxu, mYuyan,mMth;
	
	
	/**
	 * size comes from the dongzuo array, so the other three score arrays need at least as many
	 * entries when isVip is true, and mth needs at least six for the captions.
	 */
	public ChartView1080(Context context, int flag, int[] dongzuo, int[] renzhi,
			int[] qingxu, int[] yuyan, boolean isVip,int[] mth) {
		super(context);
		mContext = context;
		mFlag = flag;
		chart = new Chart();
		chart.w=25;
		chart.total_y=600;
		mDongzuo = dongzuo;
		mRenzhi = renzhi;
		mQingxu = qingxu;
		mYuyan = yuyan;
		mIsVip = isVip;
		mMth = mth;
		
		size = mDongzuo.length;
		dongzuoX = new int[size];
		dongzuoY = new int[size];
		yuyanX = new int[size];
		yuyanY = new int[size];
		renzhiX = new int[size];
		renzhiY = new int[size];
		qingxuX = new int[size];
		qingxuY = new int[size];

		paint = new Paint();
		paint.setAntiAlias(true); // 抗锯齿
	}

	/**
	 * 画 坐标系
	 * 
	 * @param mCanvas
	 */
	public void drawAxis(Canvas mCanvas) {
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		// 绘制x轴，y轴
		mCanvas.drawLine(110, 20, 110, 600, paint);
		mCanvas.drawLine(110, 600, 1050, 600, paint);
		// 绘制坐标轴的value
		mCanvas.drawLine(110, 490, 1050, 490, paint);//四
		paint.setColor(Color.parseColor("#C2695F"));
		mCanvas.drawLine(110, 380, 1050, 380, paint);//三
		paint.setColor(Color.GRAY);
		mCanvas.drawLine(110, 270, 1050, 270, paint);//二
		paint.setColor(Color.parseColor("#C0D07A"));
		mCanvas.drawLine(110, 160, 1050, 160, paint);//一
		paint.setColor(Color.GRAY);
		mCanvas.drawLine(110, 50, 1050, 50, paint);//零
		Paint mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(35);
		
		Paint iPaint1 = new Paint();//状态栏-落后
		iPaint1.setColor(Color.parseColor("#C2695F"));
		mCanvas.drawRect(950, 385, 1050, 595, iPaint1);
		mCanvas.drawText("落后", 970, 495, mPaint);
		
		Paint iPaint2 = new Paint();//状态栏-正常
		iPaint2.setColor(Color.parseColor("#F8B62B"));
		mCanvas.drawRect(950, 165, 1050, 375, iPaint2);
		mCanvas.drawText("正常", 970, 275, mPaint);
		
		Paint iPaint3 = new Paint();//状态栏-超常
		iPaint3.setColor(Color.parseColor("#C0D07A"));
		mCanvas.drawRect(950, 55, 1050, 155, iPaint3);
		mCanvas.drawText("超常", 970, 115, mPaint);
		
		paint.setColor(Color.BLACK);
		paint.setTextSize(25);
		int x=150;
		// Captions start at x 150 and step 75*2-20 = 130, giving 150, 280, 410, 540, 670 and 800
		// for the six columns.
		for (int i = 0; i < 6; i++) {
			mCanvas.drawText("第"+mMth[i]+"月", x, 25, paint);
			x+=75*2-20;
		}
		int mx=150;
		for (int i = 0; i < 6; i++) {
			mCanvas.drawText("第"+(i+1)+"次", mx, 635, paint);
			mx+=75*2-20;
		}
		// 绘制成长 级别 图片
		int circleX = 40;
		int circleY = 465;
		for (int i = 0; i < 5; i++) {
			Bitmap circlePic =null ;
			if (i == 0) {
				circlePic = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_curve_e);
			}else if(i==1){
				circlePic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_curve_d);
			}else if(i==2){
				circlePic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_curve_c);
			}else if(i==3){
				circlePic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_curve_b);
			}else if(i==4){
				circlePic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_curve_a);
			}
			mCanvas.drawBitmap(circlePic, circleX, circleY, paint);
			circleY -= 110;
		}
		paint.setColor(Color.GRAY);
	}

	public void drawChart(Canvas mCanvas) {
		// Each series starts 25 pixels right of the previous one (80, 105, 130, 155). The first
		// bar is set at start+75, for example 155 for this series, and each later bar at the x
		// read back from the chart plus 125; the stored point x is that read-back x plus 20.
		int x= 80,i;
		paint.setColor(mContext.getResources().getColor(R.color.test_dongzuo));
		for (i = 0; i < size; i++) {
			chart.setH(mDongzuo[i]);
			x+=75;
			chart.setX(x+(i==0?0:50));
			chart.drawSelf(mCanvas, paint);
			dongzuoX[i] = chart.getX()+20;
			dongzuoY[i] = chart.getH();
			x=chart.getX();
		}
		if (mIsVip) {
			x=105;//每个点起点-跳过长方形,留边距
			paint.setColor(mContext.getResources().getColor(R.color.test_yuyan));
			for (i = 0; i < size; i++) {
				chart.setH(mYuyan[i]);
				x+=75;
				chart.setX(x+(i==0?0:50));
				chart.drawSelf(mCanvas, paint);
				yuyanX[i] = chart.getX()+20;
				yuyanY[i] = chart.getH();
				x=chart.getX();
			}
			x=130;
			paint.setColor(mContext.getResources().getColor(R.color.test_renzhi));
			for (i = 0; i < size; i++) {
				chart.setH(mRenzhi[i]);
				x+=75;
				chart.setX(x+(i==0?0:50));
				chart.drawSelf(mCanvas, paint);
				renzhiX[i] = chart.getX()+20;
				renzhiY[i] = chart.getH();
				x=chart.getX();
			}
			x=155;
			paint.setColor(mContext.getResources().getColor(R.color.test_qingxu));
			for (i = 0; i < size; i++) {
				chart.setH(mQingxu[i]);
				x+=75;
				chart.setX(x+(i==0?0:50));
				chart.drawSelf(mCanvas, paint);
				qingxuX[i] = chart.getX()+20;
				qingxuY[i] = chart.getH();
				x=chart.getX();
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
	 * Connects consecutive points, drawing on the shared mCanvas field rather than a parameter,
	 * and puts a marker bitmap on each point. Screen y is 600 minus the score, so a score of 300
	 * lands at y 300, which is above 160 and gets ic_circle_huangse; scores under 220 get
	 * ic_circle_zise, and scores above 550 get no marker.
	 */
	public void drawHighLines(int[] x, int[] y) {
		Paint mPaint = new Paint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG); // 消除锯齿
		if (mFlag == DONGZUO) {
			mPaint.setColor(mContext.getResources().getColor(R.color.test_dongzuo));
		} else if (mFlag == YUYAN) {
			mPaint.setColor(mContext.getResources().getColor(R.color.test_yuyan));
		} else if (mFlag == RENZHI) {
			mPaint.setColor(mContext.getResources().getColor(R.color.test_renzhi));
		} else if (mFlag == QINGXU) {
			mPaint.setColor(mContext.getResources().getColor(R.color.test_qingxu));
		}

		mPaint.setStrokeWidth(8.8f);
		// With fewer than two points, neither lines nor markers are drawn.
		if (x.length >= 2) {
			for (int i = 0; i < x.length; i++) {
				// Each segment starts 5 pixels up and left of point i and ends 10 pixels up and
				// left of point i+1; the last point starts no segment.
				if (i == 0) {
					mCanvas.drawLine(x[0]-5, 600 - y[0]-5, x[1]-10, 600
							- y[1]-10, mPaint);
				} else if (i > 0 && i < x.length - 1) {
					mCanvas.drawLine(x[i]-5, 600 - y[i]-5, x[i + 1]-10, 600
							- y[i + 1]-10, mPaint);
				}
				if ((600 - y[i])>380) {
					Bitmap circlePic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_circle_zise);
					mCanvas.drawBitmap(circlePic, x[i]-25, 600 - y[i]-20, paint);
				}else if ((600 - y[i])>160) {
					Bitmap circlePic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_circle_huangse);
					mCanvas.drawBitmap(circlePic, x[i]-25, 600 - y[i]-20, paint);
				}else if ((600 - y[i])>=50) {
					Bitmap circlePic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_circle_qingse);
					mCanvas.drawBitmap(circlePic, x[i]-25, 600 - y[i]-20, paint);
				}
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		mCanvas = canvas;
		canvas.drawColor(Color.TRANSPARENT);

		drawAxis(canvas);
		drawChart(canvas);
	}

}
