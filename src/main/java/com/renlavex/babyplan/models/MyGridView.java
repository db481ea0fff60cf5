/*
 * Makes a grid that draws a bookshelf bitmap behind its items and measures to its full height. The
 * constructor reads the screen width once and decodes the bitmap. dispatchDraw tiles the bitmap
 * downwards from the first child's top, then lets GridView draw the children over it. onMeasure
 * removes the height limit so that every row is laid out, for example inside a scrolling parent.
 */
package com.renlavex.babyplan.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.CommonUtils;

public class MyGridView extends GridView {

	private static final String TAG = "MyGridView";
	private int width = 0;
	CommonUtils commonUtil = new CommonUtils();
	private Bitmap background;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The screen width is read once here, so tile sizes do not follow later width changes such
		// as rotation.
		width = commonUtil.getScreenWidth(context);
		background = BitmapFactory.decodeResource(getResources(),
				R.drawable.bookshelf);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (background != null) {
			int count = getChildCount();
			int top = count > 0 ? getChildAt(0).getTop() : 0;
			int backgroundwidth = background.getWidth();
			int backgroundheight = background.getHeight();
			int width = this.width;
			int height = getHeight();

			// 设置单元格的长宽
			if ((this.width >= 320 && this.width < 700) || this.width >= 800) {
				if (this.width > 320) {
					height = 183;
				} else {
					height = 122;
				}
			} else {
				height = 244;
			}
			width = this.width;
			// The whole bitmap is stretched to the screen width and the chosen height, whatever
			// its own size.
			Rect src = new Rect(0, 0, backgroundwidth, backgroundheight);
			Rect dst = new Rect(0, 0, width, height);
			// save and restore undo the translations, so the children drawn by super afterwards
			// are not shifted.
			canvas.save();
			canvas.translate(0, top);
			// One tile is drawn per child, not per row, each one a tile height below the last.
			for (int i = 0; i < count; ++i) {
				canvas.drawBitmap(background, src, dst, null);
				canvas.translate(0, height);
			}
			canvas.restore();
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，以展开全部条目
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						View.MeasureSpec.AT_MOST));

	}

}
