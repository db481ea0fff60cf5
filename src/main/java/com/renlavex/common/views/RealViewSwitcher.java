/*
 * Lays its children side by side and lets the user swipe between them one view-width page at a
 * time. While a finger moves, onTouchEvent drags the content with scrollBy. On release it picks a
 * page from the fling velocity or from the nearest position and starts the Scroller. computeScroll
 * then advances that animation each frame and, once it ends, copies targetScreen into
 * currentScreen and notifies the OnScreenSwitchListener. The page arithmetic assumes every child
 * is as wide as the view, which onMeasure arranges by giving children the parent's own measure
 * specs.
 */
package com.renlavex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class RealViewSwitcher extends ViewGroup {

	private Scroller scroller; /* 实现移动效果 */
	
	private VelocityTracker velocityTracker; /* 用于获取手势滑动的速率 */
	
	/**
	 * Static, so every instance shares it. A fling to the previous page sets it true and a fling
	 * to the next page sets it false; getBeforeStatus reads it.
	 */
	private static boolean beforeStatus = true;

	/** Used to keep track of the scrolling state while tracking touch events. */
	/* 标识ACTION_DOWN时的状态 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Stays REST until a move goes past touchSlop. Only in SCROLLING do moves drag the content and
	 * does an up choose a page instead of counting as a click.
	 */
	private int touchState = TOUCH_STATE_REST;
	private int touchSlop;

	/** X-coordinate of the down event. */
	private float lastX; /* 横坐标 */

	/** Velocity for the touch event. */
	private static final int SNAP_VELOCITY = 1000; /* 仅作为ACTION_UP后滑动速度的判断 */

	private boolean dragging = false;/* 此参数没有用到 */

	/** OnScreenSwitchListener */
	private OnScreenSwitchListener onScreenSwitchListener;

	/** the index of the current screen */
	private int currentScreen; /*当前屏幕索引*/

	/** the index of the target screen */
	private int targetScreen = -1;
	
	private int maxFlingVelocity; /* 最大滑动速度 */
	
	private OnClickListener clickListener;

	/* 构造方法 */
	public RealViewSwitcher(final Context context) {
		super(context);
		init();
	}

	/* 构造方法 */
	public RealViewSwitcher(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration vc = ViewConfiguration.get(getContext());
		touchSlop = vc.getScaledTouchSlop();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	/**
	 * scroll to a screen
	 * @param destScreen the destination screen
	 */
	private void snapToScreen(final int destScreen) {
		if (scroller.isFinished()) {
			// Does nothing while an animation is still running. The destination is clamped to a
			// valid child index, and the duration is twice the pixel distance: with a 480-wide
			// view at scrollX 100, page 1 gives a delta of 380 and 760 ms.
			targetScreen = Math.max(0, Math.min(destScreen, getChildCount() - 1));
			final int delta = targetScreen * getWidth() - getScrollX();

			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
	}

	/**
	 * scroll to the destination screen
	 */
	private void snapToDestination() {
		final int screenWidth = getWidth();
		// Rounds to the nearest page by adding half a width before integer division. With width
		// 480, scrollX 250 gives (250+240)/480 = 1, while scrollX 230 gives 470/480 = 0.
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;

		snapToScreen(whichScreen);
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, its position is copied and another frame is requested. The
		// first call after it finishes commits targetScreen, and resetting that to -1 makes the
		// listener fire once per snap.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}else if (targetScreen != -1) {
			currentScreen = Math.max(0, Math.min(targetScreen, getChildCount() - 1));
			if (onScreenSwitchListener != null) {
				onScreenSwitchListener.onScreenSwitched(currentScreen);
			}
			targetScreen = -1;
		}
	}

	public boolean getBeforeStatus(){
		
		return beforeStatus;
	}
	
	/**
	 * return the index of current screen
	 * @return the index of current screen
	 */
	public int getCurrentScreen() {
		return currentScreen;
	}

	private boolean skipLayout = false;
	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		if (skipLayout) {
			skipLayout = false;
		} else {
			skipLayout = false;
			// Places visible children left to right at their measured widths and skips GONE ones,
			// so page i starts at i times the child width.
			int childLeft = 0;
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != View.GONE) {
					final int childWidth = child.getMeasuredWidth();
					/*
					 * 调用系统的方法,布置好每个子视图的位置
					 */
					child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	private boolean firstMeasure = true;

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child is measured with the parent's specs, so it fills the view width that the
			// paging math depends on.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Only the first measure jumps to currentScreen. A page chosen by setCurrentScreen while
		// the width was still 0 is applied here once the width is known.
		if (firstMeasure) {
			scrollTo(currentScreen * width, 0);
			firstMeasure = false;
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (velocityTracker == null) {
			// Created lazily and fed every event, including the down, so the velocity covers the
			// whole gesture. It is recycled only after an up that ended a drag.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			/*
			 * 第一步:记录触摸点坐标
			 */
			/*
			 * 如果scroller已经启动但还没有终止，则终止scroller的滚动
			 */
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			/*
			 * 记录触摸点的横坐标
			 */
			lastX = x;
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:
			// Dragging starts only once the finger is more than touchSlop from lastX. lastX is not
			// updated before that, so small moves add up toward the threshold.
			final boolean xMoved = (int) Math.abs(x - lastX) > touchSlop;
			if (xMoved) {
				touchState = TOUCH_STATE_SCROLLING;
			}

			if (touchState == TOUCH_STATE_SCROLLING) {
				/*
				 * 滑动
				 * 第一步:计算横向滑动距离
				 */
				final int deltaX = (int) (lastX - x);
				lastX = x;
				final int scrollX = getScrollX();
				/* 
				 * 左右的滑动，显示不同的子视图
				 */
				if (deltaX < 0) {/* 当前的子视图右移,即显示左边的视图 */
					if (scrollX > 0) {
						// Clamped so scrollX never drops below 0. For example, scrollX 30 with
						// deltaX -50 scrolls by -30.
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0 && getChildCount() > 0) {/* 当前的子视图左移,即显示右边的视图 */
					// The distance left before the last child's right edge meets the view's right
					// edge; the move is clamped to it.
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				/*
				 * 如果处于TOUCH_STATE_SCROLLING状态
				 * 根据速度判断是否要滚动 如果滑动的速度大于设定值
				 * 则判断滑动方向，跳转到上一个或下一个屏幕，否则跳转到目的位置
				 */
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is in pixels per second, capped at the system maximum fling velocity. A
				// positive value means the finger moved right, which leads to the previous page.
				// Any fling faster than SNAP_VELOCITY moves exactly one page from currentScreen,
				// however far the drag went; slower releases snap to the nearest page.
				velocityTracker.computeCurrentVelocity(1000,maxFlingVelocity);
				final int velocityX = (int)velocityTracker.getXVelocity();

				if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
					beforeStatus = true;
					// Fling enough to move left
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
					// Fling enough to move right
					beforeStatus=false;
					snapToScreen(currentScreen + 1);
				} else {
					snapToDestination();
				}

				if(this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}else if(clickListener != null) {
				// An up that never became a drag counts as a click on the stored listener.
				clickListener.onClick(this);
			}
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (touchState == TOUCH_STATE_SCROLLING) {
				// A cancel snaps to the nearest page without looking at velocity.
				snapToDestination();
			}
			touchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	/**
	 * 	跳转到特定的屏幕
	 * @param whichScreen
	 */
	public void setCurrentScreen(final int whichScreen) {
		// Jumps without animation and without calling the switch listener; the index is clamped to
		// the existing children.
		currentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(currentScreen * getWidth(), 0);
		invalidate();
	}
	/**
	 * 设置视图的监听器
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// Kept so onTouchEvent can fire it itself, because this view consumes every touch event by
		// returning true.
		this.clickListener = l;
	}

	public void setOnScreenSwitchListener(final OnScreenSwitchListener onScreenSwitchListener) {
		this.onScreenSwitchListener = onScreenSwitchListener;
	}

	/**
	 * 切换屏幕的监听接口
	 */
	public interface OnScreenSwitchListener {
		/**
		 * 当滑动视图切换时会被调用
		 * @param screen 当前屏幕的索引
		 */
		void onScreenSwitched(final int screen);
	}
}
