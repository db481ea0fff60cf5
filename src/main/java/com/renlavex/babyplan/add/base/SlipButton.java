/*
 * Draws an on/off switch from three bitmaps and turns touches into a checked state. A press inside
 * the background starts a slide and each move updates NowX. On release, the switch is on when the
 * release x is at or past half the background width, and the listener is told only when the state
 * changes. onDraw picks the background from NowX, then places the thumb either under the finger or
 * at the resting spot for the current state, always clamped inside the background.
 */
package com.renlavex.babyplan.add.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renlavex.babyplan.R;

public class SlipButton extends View implements View.OnTouchListener {
	
	/**
	 * When false, onTouch ignores every event and returns false.
	 */
	private boolean enabled = true;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		// The bitmaps are decoded once; all geometry below derives from their widths and heights.
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.on_btn);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.off_btn);
		slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.white_btn);
		// -----初始化左右滑块位置
		Btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		// Example: with a background 100 wide and a thumb 40 wide, Btn_Off starts at 60. When
		// NowChoose is true, onDraw puts the thumb there, at the right end; when it is false, the
		// thumb sits at Btn_On.left, which is 0.
		Btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0, bg_off.getWidth(), slip_btn.getHeight());
		setOnTouchListener(this);// 设置监听器
	}

	public SlipButton(Context context) {
		super(context);
		init();
	}

	/**
	 * A one-shot marker set by setChecked(true); the next onDraw forces NowX to 80 and clears it.
	 */
	public boolean flag = false;
	public boolean NowChoose = false;// 记录当前是否打开状态
	private OnChangedListener ChgLsn;// 用于监听开关的变化
	private Bitmap bg_on, bg_off, slip_btn;// 开关的背景和开关的滑动
	private Rect Btn_On, Btn_Off;// 开关打开和关闭状态下的开关块的范围
	private boolean isChgLsnOn = false; // 设置监听器
	private boolean OnSlip = false;// 记录用户是否在滑动
	// ---- 记录用户点击的x坐标，当前的x坐标
	public float DownX = 0, NowX = 0;

	public void SetOnChangedListener(OnChangedListener l) {
		isChgLsnOn = true;
		ChgLsn = l;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0;
		if (flag) {
			NowX = 80;
			flag = false;
		}
		// Integer division: a background 101 wide switches to the on image once NowX reaches 50.
		if (NowX < (bg_on.getWidth() / 2)) {
			canvas.drawBitmap(bg_off, matrix, paint);// 画出关闭时的背景
		} else {
			canvas.drawBitmap(bg_on, matrix, paint);// 画出打开时的背景
		}
		if (OnSlip) {// 是否是在滑动状态,
			// While sliding, the thumb is centered on the finger. For example, NowX 30 with a
			// thumb 40 wide gives x = 10. Past the background width, x is held at the width minus
			// half a thumb and then clamped below.
			if (NowX >= bg_on.getWidth()) {// 是否划出指定范围,不能让滑块跑出去
				x = bg_on.getWidth() - slip_btn.getWidth() / 2;// 减去滑块1/2的长度
			} else {
				x = NowX - slip_btn.getWidth() / 2;// 减去滑块1/2的长度
			}
		} else {
			if (NowChoose)// 根据当前的开关状态设置滑块的位置
				x = Btn_Off.left;
			else
				x = Btn_On.left;
		}
		// Clamps x to the range 0 to background width minus thumb width. For example, x = 120 with
		// a background 100 wide and a thumb 40 wide becomes 60.
		if (x < 0)
			x = 0;
		else if (x > bg_on.getWidth() - slip_btn.getWidth())// 对滑块滑动进行异常处理，不能让滑块出界
			x = bg_on.getWidth() - slip_btn.getWidth();
		canvas.drawBitmap(slip_btn, x, 0, paint);// 画出滑块
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isChange = false;
		if (enabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				NowX = event.getX();

				break;
			case MotionEvent.ACTION_DOWN:
				// A press outside the background bitmap's bounds returns false and changes no
				// state, so no slide starts.
				if (event.getX() > bg_on.getWidth() || event.getY() > bg_on.getHeight()) {
					return isChange;
				}
				OnSlip = true;
				DownX = event.getX();
				NowX = DownX;
				break;
			case MotionEvent.ACTION_UP:
				OnSlip = false;
				boolean LastChoose = NowChoose;
				// The new state comes from the release x alone, not from DownX. With a background
				// 100 wide, releasing at x = 50 turns the switch on.
				if (event.getX() >= (bg_on.getWidth() / 2)) {// 根据滑块的位置来修改NowChoose的记录
					NowChoose = true;
				} else {
					NowChoose = false;
				}
				// The listener runs after NowChoose is updated, and only when the value differs
				// from its value before the release.
				if (isChgLsnOn && LastChoose != NowChoose)// 如果开关改变了,就通知监听器
				{
					ChgLsn.OnChanged(NowChoose);
				}
				break;
			default:
				break;
			}
			// Redraws after every handled action, including each move, so the thumb tracks the
			// finger.
			invalidate();
			isChange = true;
		}
		return isChange;
	}

	/**
	 * Sets the state without notifying the listener. NowX = 80 selects the on background whenever
	 * the background is under 160 wide.
	 */
	public void setChecked(boolean isChecked) {
		if (isChecked) {
			flag = true;
			NowChoose = true;
			NowX = 80;
		} else {
			flag = false;
			NowChoose = false;
			NowX = 0;
		}

	}

	public boolean getChecked() {
		return NowChoose;

	}

	public interface OnChangedListener { // 更改状态的监听器
		abstract void OnChanged(boolean CheckState);
	}

	@Override
	public void setEnabled(boolean b) {
		// Only the local enabled field changes, and only onTouch reads it.
		if (b) {
			enabled = true;
		} else {
			enabled = false;
		}
	}

}
