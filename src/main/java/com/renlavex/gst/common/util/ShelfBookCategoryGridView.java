/*
 * Grid view that paints a shelf bitmap behind its children in fixed-height stripes and measures
 * tall enough to show all rows.
 */
package com.renlavex.gst.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

import com.renlavex.common.util.CommonUtils;

public class ShelfBookCategoryGridView extends GridView{
	private CommonUtils commonUtil;
	private Context mContext;
	private Bitmap background;
	public ShelfBookCategoryGridView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.mContext = context;
		commonUtil = new CommonUtils();
	}
	@Override
	protected void dispatchDraw(Canvas canvas) { 
		if (background != null) { 
		final int count = getChildCount(); 
		final int top = count > 0 ? getChildAt(0).getTop() : 0; 
		final int backgroundWidth = background.getWidth(); 
		final int backgroundHeight = background.getHeight(); 
		final int width = commonUtil.getScreenWidth(mContext); 
		int listBGHeight = 0;
		// Stripe height by screen width: 320 gives 122; 321 to 699 or 800 and up give 183; below
		// 320 or 700 to 799 give 242, e.g. 720 gets 242.
		if((width >=320 && width <700 )||width>=800){
			if(width>320){
				listBGHeight = 183;
			}else{
				listBGHeight = 122;
			}
	   	}else{
	   		listBGHeight = 242;
	   	}
   	        final int height = listBGHeight; 
			final Rect from = new Rect(0, 0, backgroundWidth, backgroundHeight); 
			final Rect to = new Rect(0, 0, width, height); 
			canvas.save(); 
			canvas.translate(0, top); 
			// One stretched stripe per child from the first child's top; restore undoes the
			// translations before super draws the children over them.
			for (int i = 0; i < count; i++) {  
			canvas.drawBitmap(background, from, to, null); 
			canvas.translate(0, height); 
			} 
			canvas.restore(); 
		} 
		super.dispatchDraw(canvas); 
	} 
	@Override 
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, so with AT_MOST the grid
		// reports the height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec( 
		Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST); 
		super.onMeasure(widthMeasureSpec, expandSpec); 
	} 

	public void setShelfBackgroundBitmap(Bitmap bitmap) { 
		background = bitmap; 
	} 

}
