/*
 * Scrolls its text to the left one pixel at a time when run() is posted on the view, posting
 * itself again every 10 ms. The text width is measured at the first draw and again after each
 * setText. When the horizontal scroll reaches that width, scrolling stops and OnMobileEndListener
 * is called. For 300 px of text this takes 300 steps, about 3 seconds.
 */
package com.renlavex.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class MyTextView extends TextView implements Runnable {
	private int scrollOffset;
	private boolean scrollStopped = false;
	private int textWidth;
	private boolean textWidthMeasured = false;
	private OnMobileEndListener onMobileEndListener;

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void getTextWidth() {
		Paint paint = this.getPaint();
		String str = this.getText().toString();
		Log.d("HUODONG", "Text:" + str);
		textWidth = (int) paint.measureText(str);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!textWidthMeasured) {
			getTextWidth();
			textWidthMeasured = true;
		}

	}

	@Override
	public void run() {
		scrollOffset++;
		this.scrollTo(scrollOffset, 0);
		if (!scrollStopped) {
			// textWidth is 0 until the first draw, so a run before then ends after a single step.
			if (getScrollX() >= textWidth) {
				this.scrollTo(scrollOffset, 0);
				try {
					// Exceptions thrown here, including one from an unset listener, are swallowed,
					// and scrolling stops either way.
					onMobileEndListener.onMobileEnd();
				} catch (Exception ex) {
				}
			} else {
				postDelayed(this, 10);
			}
		}
	}

	public void setOnMobileEndEvent(OnMobileEndListener listener) {
		onMobileEndListener = listener;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Forces the next draw to measure the new text.
		textWidthMeasured = false;
	}

	public interface OnMobileEndListener {
		public void onMobileEnd();
	}
}
