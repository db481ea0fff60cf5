/*
 * A ListView that lets the user reorder rows by pressing a handle view inside a row and dragging,
 * and that can remove a row by flinging it or dragging it sideways. When ACTION_DOWN lands on a
 * row's handle, onInterceptTouchEvent copies the row into a bitmap and shows it in a floating
 * window. onTouchEvent then moves that window, works out the drop position, resizes rows to open a
 * gap and scrolls near the edges. On release the floating view is removed, and either
 * RemoveListener or DropListener is called before row heights are restored. The drag fields are
 * set when the drag starts and read by every later move event.
 */
package com.renlavex.gst.common.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.renlavex.gst.common.R;

/**
 * 自定义ListView 可拖拽排序、滑动删除
 * 
 */
public class DraggableListView extends ListView {

	/*
	 * PRIVATE MEMBERS
	 */

	private ImageView dragView;

	/**
	 * Set in beginDrag and used by updateDragView to move the floating image; stopDrag fetches its
	 * own WindowManager instead.
	 */
	private WindowManager windowManager;

	/**
	 * Layout of the floating window; its y and alpha are rewritten on every move event.
	 */
	private WindowManager.LayoutParams windowParams;

	// 0: 甩动删除; 1: 向右拖动淡出; 2: 向左拖动淡出
	private int swipeMode = -1;

	/**
	 * Adapter position where the dragged row would land now; it changes as the finger moves and is
	 * the target given to the DropListener.
	 */
	private int dragPosition;

	/**
	 * Adapter position of the row the drag started on; it stays fixed for the whole drag.
	 */
	private int originPosition;

	/**
	 * Distance from the touched row's top to the finger at ACTION_DOWN, so the floating image
	 * keeps the same grip point.
	 */
	private int touchOffsetInItem;

	/**
	 * Raw screen Y minus view Y at ACTION_DOWN; adding it converts a view Y into the screen Y the
	 * floating window needs.
	 */
	private int screenOffsetY;

	/**
	 * Moving above this Y scrolls the list up. It starts at min(downY - touchSlop, height/3), so a
	 * drag that begins near the top does not scroll at once.
	 */
	private int upperScrollBound;

	/**
	 * Mirror of upperScrollBound: moving below it scrolls down, and it starts at max(downY +
	 * touchSlop, height*2/3).
	 */
	private int lowerScrollBound;

	/**
	 * Resource id of the view inside each row that must be touched to start a drag; -1 when the
	 * attribute is absent.
	 */
	private int handleId = -1;

	private DragListener dragListener;

	private DropListener dropListener;

	private RemoveListener removeListener;

	private GestureDetector flingDetector;

	/**
	 * Owned by this view and recycled in stopDrag.
	 */
	private Bitmap dragBitmap;

	private final int touchSlop;

	/**
	 * Scratch Rect shared by several methods to avoid allocations; its contents are only
	 * meaningful right after it is filled.
	 */
	private Rect hitRect = new Rect();

	/**
	 * Height every row gets back in its normal state.
	 */
	private int handleHeight = -1;

	/**
	 * Height of the row that shows the gap; it defaults to handleHeight.
	 */
	private int spacerHeight = -1;

	/**
	 * List height captured at drag start, used for scroll bands.
	 */
	private int listHeight;

	private int dragBackgroundColor = 0;

	/*
	 * CONSTRUCTORS
	 */
	public DraggableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Widens the band at drag start where no scrolling happens.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Get settings from attributes
		if (attrs != null) {
			// Values are read by index 0 to 4, so these indexes must follow the attribute order in
			// the TouchListView styleable.
			TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TouchListView, 0, 0);

			handleHeight = array.getDimensionPixelSize(0, 0);
			spacerHeight = array.getDimensionPixelSize(1, handleHeight);
			handleId = array.getResourceId(2, -1);
			dragBackgroundColor = array.getColor(3, 0);
			swipeMode = array.getInt(4, -1);

			array.recycle();
		}
	}

	/*
	 * PUBLIC METHOD
	 */

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	/*
	 * LISTENER INTERFACES
	 */

	/**
	 * 放置侦听器
	 * 
	 */
	public interface DropListener {

		/**
		 * from is originPosition and to is dragPosition at release; it is called only when to lies
		 * within 0..getCount()-1.
		 */
		public void onItemDropped(int from, int to);
	}

	/**
	 * 拖拽侦听器
	 * 
	 */
	public interface DragListener {

		/**
		 * Called with the old and new target each time the target changes, and also on
		 * ACTION_DOWN.
		 */
		public void onItemMoved(int from, int to);
	}

	/**
	 * 删除侦听器
	 * 
	 */
	public interface RemoveListener {

		/**
		 * Receives originPosition; the list re-sets its adapter right after this call.
		 */
		public void onItemRemoved(int position);
	}

	/*
	 * PRIVATE METHOD
	 */
	private int getDropPosition(int y) {
		// The grip offset and a fixed 32px are subtracted before hit-testing; a point above all
		// rows yields 0, and a point elsewhere off every row yields -1, which callers ignore.
		int offset = 32;
		int pos = y - touchOffsetInItem - offset;
		int result = getChildPosition(0, pos);
		if (result >= 0) {
			// Targets at or above the origin shift by one, e.g. origin 3: hitting row 1 yields 2,
			// while hitting row 5 stays 5.
			if (result <= originPosition) {
				result += 1;
			}
		} else if (pos < 0) {
			result = 0;
		}
		return result;
	}

	/**
	 * Walks visible children from last to first and returns the adapter position of the first
	 * whose hit rect holds the point, or -1.
	 */
	private int getChildPosition(int x, int y) {
		int result = -1;
		Rect rect = hitRect;
		int numChildren = getChildCount();
		for (int i = numChildren - 1; i >= 0; i--) {
			getChildAt(i).getHitRect(rect);
			if (rect.contains(x, y)) {
				result = i + getFirstVisiblePosition();
				break;
			}
		}
		return result;
	}

	private void updateChildLayout() {
		// Child to highlight
		int spacer = dragPosition - getFirstVisiblePosition();
		// Moving below the origin puts the gap one child lower, since the collapsed origin row
		// still takes a child slot.
		if (dragPosition > originPosition) {
			spacer++;
		}

		// Drag element
		View drag = getChildAt(originPosition - getFirstVisiblePosition());

		// Runs until getChildAt returns null. The origin row is hidden while the target equals it
		// and collapsed to 1px otherwise. The spacer child gets spacerHeight unless the target is
		// the last position, and every other child goes back to handleHeight.
		for (int i = 0; true; i++) {
			View item = getChildAt(i);
			if (item == null) {
				break;
			}
			int height = handleHeight;
			int visibility = View.VISIBLE;
			if (item.equals(drag)) {
				if (dragPosition == originPosition) {
					visibility = View.INVISIBLE;
				} else {
					height = 1;
				}
			} else if (i == spacer && dragPosition < (getCount() - 1)) {
				height = spacerHeight;
				visibility = View.VISIBLE;
			}
			ViewGroup.LayoutParams par = item.getLayoutParams();
			par.height = height;
			item.setLayoutParams(par);
			item.setVisibility(visibility);
		}
	}

	/**
	 * Clears any previous floating view, then adds the row image as a non-focusable, non-touchable
	 * overlay window, so touches keep reaching this list.
	 */
	private void beginDrag(Bitmap dragBitmap, int y) {
		stopDrag();

		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		windowParams.y = y - touchOffsetInItem + screenOffsetY;

		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		ImageView v = new ImageView(getContext());
		v.setBackgroundColor(dragBackgroundColor);
		v.setImageBitmap(dragBitmap);

		// Kept so stopDrag can recycle it.
		this.dragBitmap = dragBitmap;

		windowManager = (WindowManager) getContext().getSystemService("window");
		windowManager.addView(v, windowParams);
		dragView = v;
	}

	/**
	 * Restores every child to handleHeight and makes it visible. At the end of the children, after
	 * a removal it re-sets the adapter and restores the scroll offset. It then runs layoutChildren
	 * and continues if more children appeared.
	 */
	private void resetChildren(boolean removed) {
		for (int i = 0; true; i++) {
			View v = getChildAt(i);
			if (v == null) {
				if (removed) {
					int firstPos = getFirstVisiblePosition();
					int top = getChildAt(0).getTop();
					setAdapter(getAdapter());
					setSelectionFromTop(firstPos, top);
				}
				layoutChildren();
				v = getChildAt(i);
				if (v == null) {
					break;
				}
			}
			ViewGroup.LayoutParams par = v.getLayoutParams();
			par.height = handleHeight;
			v.setLayoutParams(par);
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each part is checked separately, so this can run before every new drag and again on release.
	 */
	private void stopDrag() {
		if (dragView != null) {
			WindowManager wm = (WindowManager) getContext().getSystemService("window");
			wm.removeView(dragView);
			dragView.setImageDrawable(null);
			dragView = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	/**
	 * Once the finger reaches height/3 the upper bound relaxes to it, and the lower bound likewise
	 * relaxes to 2/3. E.g. height 900 and a drag started at y 100: upper starts below 100 and
	 * becomes 300 once y reaches 300.
	 */
	private void updateScrollBounds(int y) {
		int upperBound = listHeight / 3;
		int lowerBound = listHeight * 2 / 3;
		if (y >= upperBound) {
			upperScrollBound = upperBound;
		}
		if (y <= lowerBound) {
			lowerScrollBound = lowerBound;
		}
	}

	/*
	 * OVERRIDE
	 */

	/**
	 * 触摸事件拦截
	 * 
	 * @see android.widget.ListView#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Lazily create the fling detector used for swipe-to-remove
		if (removeListener != null && flingDetector == null && swipeMode == 0) {
			// Created only when swipeMode is 0 and a RemoveListener was set before a touch.
			flingDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					boolean result = false;
					if (dragView != null) {
						result = true;
						// A rightward fling above 1000 px/s that ends past two thirds of the
						// floating image's width removes the origin row.
						if (velocityX > 1000) {
							Rect r = hitRect;
							dragView.getDrawingRect(r);
							if ((e2.getX() > (r.right * 2 / 3))) {
								stopDrag();
								removeListener.onItemRemoved(originPosition);
								resetChildren(true);
							}
						}
					}
					return result;
				}
			});
		}

		// Dragging is enabled only when a DragListener or DropListener is set.
		if (dragListener != null || dropListener != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int x = (int) ev.getX();
					int y = (int) ev.getY();
					int startPosition = this.pointToPosition(x, y);
					if (startPosition != INVALID_POSITION) {
						ViewGroup item = (ViewGroup) getChildAt(startPosition - getFirstVisiblePosition());
						touchOffsetInItem = y - item.getTop();
						screenOffsetY = (int) ev.getRawY() - y;
						// Only the handle's horizontal extent is tested, so any y inside the row
						// counts.
						View dragHandle = item.findViewById(handleId);
						Rect r = hitRect;
						r.left = dragHandle.getLeft();
						r.right = dragHandle.getRight();
						r.top = dragHandle.getTop();
						r.bottom = dragHandle.getBottom();
						if ((r.left < x) && (x < r.right)) {
							item.setDrawingCacheEnabled(true);
							// 获取拖拽图像
							Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
							// 开始拖拽
							beginDrag(bitmap, y);
							// 记录位置
							dragPosition = startPosition;
							originPosition = dragPosition;
							listHeight = getHeight();
							int touchSlop2 = touchSlop;
							upperScrollBound = Math.min(y - touchSlop2, listHeight / 3);
							lowerScrollBound = Math.max(y + touchSlop2, listHeight * 2 / 3);
							// dragView is now set, and that is what onTouchEvent checks to treat
							// later events as a drag.
							return false;
						}
						dragView = null;
					}
					break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 触摸事件处理
	 * 
	 * @see android.widget.ListView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Fed every event so flings can be detected during a drag.
		if (flingDetector != null) {
			flingDetector.onTouchEvent(ev);
		}
		if ((dragListener != null || dropListener != null) && dragView != null) {
			int action = ev.getAction();
			switch (action) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The image's drawing rect is captured before stopDrag clears dragView.
					Rect r = hitRect;
					dragView.getDrawingRect(r);
					stopDrag();

					// Mode 1 removes on release past three quarters of the width, and mode 2
					// within the first quarter. E.g. left 0 and width 400: mode 1 needs x>300,
					// mode 2 needs x<100.
					if (action == MotionEvent.ACTION_UP && removeListener != null && swipeMode == 1
							&& ev.getX() > r.left + (r.width() * 3 / 4)) {
						removeListener.onItemRemoved(originPosition);
						resetChildren(true);
					} else if (action == MotionEvent.ACTION_UP && removeListener != null && swipeMode == 2
							&& ev.getX() < r.left + (r.width() / 4)) {
						removeListener.onItemRemoved(originPosition);
						resetChildren(true);
					} else {
						if (dropListener != null && dragPosition >= 0 && dragPosition < getCount()) {
							dropListener.onItemDropped(originPosition, dragPosition);
						}
						resetChildren(false);
					}
					break;

				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					int x = (int) ev.getX();
					int y = (int) ev.getY();
					updateDragView(x, y);

					int position = getDropPosition(y);
					if (position >= 0) {
						// The listener and layout are updated only when the target changes, or
						// always on ACTION_DOWN.
						if (action == MotionEvent.ACTION_DOWN || position != dragPosition) {
							if (dragListener != null) {
								dragListener.onItemMoved(dragPosition, position);
							}
							dragPosition = position;
							updateChildLayout();
						}
						updateScrollBounds(y);

						// Scrolls 4px per event inside the edge band and 16px in its outer half.
						// E.g. height 900 and lower bound 600: y 700 gives 4, while y 800 (above
						// 750) gives 16.
						int speed = 0;
						if (y > lowerScrollBound) {
							speed = y > (listHeight + lowerScrollBound) / 2 ? 16 : 4;
						} else if (y < upperScrollBound) {
							speed = y < upperScrollBound / 2 ? -16 : -4;
						}
						if (speed != 0) {
							// A row at mid-height is kept as reference and moved by speed; if
							// mid-height hits a divider, a lower point is tried.
							int ref = pointToPosition(0, listHeight / 2);
							if (ref == INVALID_POSITION) {
								ref = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
							}
							// An invalid ref gives a null child, so nothing scrolls.
							View v = getChildAt(ref - getFirstVisiblePosition());
							if (v != null) {
								int pos = v.getTop();
								setSelectionFromTop(ref, pos - speed);
							}
						}
					}
					break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Makes the window follow y and fades it in sideways modes. In mode 1 alpha drops from 1 at
	 * half width to 0 at the right edge, e.g. width 400 and x 300 give 0.5; mode 2 mirrors this on
	 * the left.
	 */
	private void updateDragView(int x, int y) {
		float alpha = 1.0f;
		int width = dragView.getWidth();

		if (swipeMode == 1 && x > width / 2) {
			alpha = ((float) (width - x)) / (width / 2);
		} else if (swipeMode == 2 && x < width / 2) {
			alpha = ((float) x) / (width / 2);
		}
		windowParams.alpha = alpha;
		windowParams.y = y - touchOffsetInItem + screenOffsetY;
		windowManager.updateViewLayout(dragView, windowParams);
	}
}
