/*
 * A ListView that reports the full height of all its rows to its parent instead of scrolling
 * inside a fixed box, so it can sit inside another scrolling view.
 */
package com.renlavex.babyplan.models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListViewDefine extends ListView {

    public MyListViewDefine(Context context) {
        super(context);
    }

    public MyListViewDefine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度测量，使列表全部展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Width passes through unchanged; the height is shifted right by two because MeasureSpec
        // keeps the mode in its top two bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
