/*
 * A ScrollView that hands a touch gesture to its children once the gesture has moved farther
 * sideways than up and down, so horizontal swipes inside it are not taken for vertical scrolling.
 */
package com.renlavex.babyplan.models;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，横向滑动为主时不拦截触摸事件
 */
public class MyScrollView extends ScrollView {

    /**
     * Distances are totals for the current gesture and reset on each ACTION_DOWN; the last values
     * hold the previous event's coordinates.
     */
    private float xDistance, yDistance, xLast, yLast;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            xDistance = yDistance = 0f;
            xLast = ev.getX();
            yLast = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:

            final float curX = ev.getX();
            final float curY = ev.getY();

            // Adding absolute steps means back-and-forth motion still counts, e.g. x moves of +5
            // then -5 add 10.
            xDistance += Math.abs(curX - xLast);
            yDistance += Math.abs(curY - yLast);
            xLast = curX;
            yLast = curY;

            // Returning false leaves the event with the child; a tie falls through to the normal
            // ScrollView check.
            if (xDistance > yDistance) {
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
