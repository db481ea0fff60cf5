/*
 * Stand-in for the kankan android-wheel library (not served on Maven Central): a small working
 * replacement, written from this app's calls.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical wheel of text items: the current item sits in the middle between its neighbours;
 * dragging up or down turns the wheel one item per item height.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter adapter;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public void setTextSize(float px) {
		paint.setTextSize(px);
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		if (currentItem >= count()) {
			currentItem = Math.max(0, count() - 1);
		}
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index (kept within the items) the current item and tells the listeners. */
	public void setCurrentItem(int index) {
		if (count() == 0) {
			return;
		}
		// An index outside the items is clamped to the nearest end here, unlike the android-wheel
		// library's WheelView, which ignores such an index on a wheel that is not cyclic.
		index = Math.max(0, Math.min(count() - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		int width = resolveSize((int) (paint.getTextSize() * 4), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		paint.setColor(0x22000000);
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count()) {
				continue;
			}
			CharSequence text = adapter.getItemText(index);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			float y = centerY + i * itemHeight - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text.toString(), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += lastY - event.getY();
			lastY = event.getY();
			int steps = (int) (dragged / itemHeight());
			if (steps != 0) {
				dragged -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A tap above or below the middle turns the wheel to the item tapped.
			if (Math.abs(dragged) < 1) {
				int steps2 = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
				setCurrentItem(currentItem + steps2);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
