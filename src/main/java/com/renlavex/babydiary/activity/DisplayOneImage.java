/*
 * Shows one picture from the photopath extra and lets the user drag it with one finger, pinch-zoom
 * it with two, and close it with a tap. onTouch keeps a mode (NONE, DRAG or ZOOM) and copies
 * matrix into savedMatrix when a gesture starts. Each move then rebuilds matrix from that snapshot
 * plus the total offset or scale so far, so steps do not compound. Because onTouch returns true
 * and consumes every event, a tap is detected by hand and forwarded with performClick to the
 * listener that finishes the activity.
 */
package com.renlavex.babydiary.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.renlavex.babydiary.R;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.gst.common.activity.UmengActivity;

public class DisplayOneImage extends UmengActivity implements View.OnTouchListener {

	Context context;
	private ImageLoader2 imageLoader;
	ImageView imageView;
	String photoPath;
	// These matrixes will be used to move and zoom image
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private int mode = NONE;

	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float startSpacing;
	
	/** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
            // Euclidean distance between pointers 0 and 1, so callers need at least two pointers
            // down.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return FloatMath.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_display_one_image);
		context = this;
		imageLoader = new ImageLoader2(context);
		imageView = (ImageView) findViewById(R.id.diary_display_one_image_current);
		photoPath = getIntent().getExtras().getString("photopath");
		imageLoader.clearCache();
		imageLoader.displayImage(photoPath, imageView,
				-1, true, context);
		imageView.setOnTouchListener(this);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

		// 获得touch事件中的动作码（MotionEvent.ACTION_DOWN）
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN:手指第一次接触屏幕
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// ACTION_POINTER_DOWN:手指引起的辅助触摸
			
			startSpacing = spacing(event);
			// A spacing of 10 pixels or less is ignored, so fingers landing very close together do
			// not start a zoom with a tiny divisor.
			if (startSpacing > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(midPoint, event);
                    mode = ZOOM;
            }
			break;
		case MotionEvent.ACTION_MOVE:
			// ACTION_MOVE:手指在屏幕上移动
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);

			} else if (mode == ZOOM) {
                    float newSpacing = spacing(event);
                    if (newSpacing > 10f) {
                            matrix.set(savedMatrix);
                            // Scale is relative to the spacing at the start of the gesture: 100 px
                            // growing to 150 px gives 1.5x about the starting midpoint.
                            float scale = newSpacing / startSpacing;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
            }
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends the zoom, and dragging does not resume until a new
			// first touch.
			mode = NONE;
			break;
		case MotionEvent.ACTION_UP:
			int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
			// The touch counts as a tap only while still in DRAG and within the platform touch
			// slop on both axes.
			if (mode == DRAG && Math.abs(event.getX() - startPoint.x) < touchSlop
					&& Math.abs(event.getY() - startPoint.y) < touchSlop) {
				view.performClick();
			}
			mode = NONE;
			break;
		}
		// 将变换设置到Image上
		view.setImageMatrix(matrix);
		// 表示touch事件到此已经处理完毕，无需再向外传播
		// 如果返回false则touch事件就继续向外传播
		return true;
	}

	
}
