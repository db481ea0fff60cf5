/*
 * Full-screen viewer for a forum post's attachments, flipped with horizontal swipes. onCreate
 * reads the attachment URLs from the intent and adds one page dot per URL. It then starts an
 * ImageLoadTask thread, and loadAll-style helpers such as loadAttach start further threads that
 * fill the ViewFlipper. Flings move the flipper and then setCurPoint moves the highlighted dot,
 * and a single tap closes the screen.
 */
package com.renlavex.babyplan.activity.bbs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.AppLog;
import com.renlavex.gst.common.activity.UmengActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 论坛中查看帖子附件的类
 */
public class BBSSwitchImgActivity extends UmengActivity implements GestureDetector.OnGestureListener{
	Context context;
	
	
	/**
	 * URLs from the intent's "attach" extra; its length becomes count.
	 */
	String[] attachments;
	ViewFlipper flipper;
	
	/**
	 * Index of the flipper child shown after the last successful fling.
	 */
	private int position = 0;
	
	
	/**
	 * Handler bound to this activity, created on the UI thread with the activity.
	 */
	Handler handler = new SwitchHandler(this);

    /**
     * 加载附件的方法
     * @param url
     * @param flipper
     */
    final void loadAttach(String url,ViewFlipper flipper) {
        // Each call starts its own background thread, so several attachments can load at once.
        final String imageUrl = url;
        new Thread(new AttachLoadTask(this,imageUrl, flipper)).start();
    }
    
    
    
    
    
    /**
	 * 从intent中获得数据
	 * @return
	 */
	private int getData(){
		// The intent must carry a "attach" string array, since its length is read without a check.
		Bundle bundle = getIntent().getExtras();
		attachments = bundle.getStringArray("attach");
		for (int i = 0; i < attachments.length; i++) {
			ImageView socioImage = new ImageView(BBSSwitchImgActivity.this);
			if (i == 0) {
				// The first dot starts highlighted, matching the flipper's initial child 0.
				socioImage.setBackgroundResource(R.drawable.page_cur);
			} else {
				socioImage.setBackgroundResource(R.drawable.page);
			}
			pointLayout.addView(socioImage);
		}
		
		
		return attachments.length;
	}
    
    
    
    
    
    //当前点的下标
	private int curPoint = 0;
	private LinearLayout pointLayout;
	
	/**
	 * 改变点的方法
	 * @param position
	 */
	private void setCurPoint(int position) {
		try {
			View oldpagerview = pointLayout.getChildAt(curPoint);
			View newPagerView = pointLayout.getChildAt(position);
			// An index past the dot count gives null from getChildAt, so the dots stay as they
			// were. Example: curPoint 0 and position 2 with three dots moves the highlight from
			// the first dot to the third.
			if (oldpagerview == null || newPagerView == null) {
				return;
			}
			((ImageView) oldpagerview).setBackgroundResource(R.drawable.page);
			((ImageView) newPagerView).setBackgroundResource(R.drawable.page_cur);
			curPoint = position;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	ImageLoader imageLoader;
	
	int count;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_lager_image);
		context = this;
		imageLoader = ImageLoader.getInstance();
		// All touches on the activity go through this detector, via onTouchEvent.
		gestureDetector = new GestureDetector(this);
	
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		pointLayout = (LinearLayout) findViewById(R.id.layout_point);
		// Only the background drawable is made transparent; the dots added later keep their own
		// images.
		pointLayout.getBackground().setAlpha(0);
		// Must run after pointLayout is found, because getData adds the dots into it.
		count = getData() ;
		new Thread(new ImageLoadTask(this)).start();
	}
	
	
	
	
	
	private GestureDetector gestureDetector;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int current = flipper.getDisplayedChild();
		AppLog.log("count :"+current);
		// A fling counts only when the horizontal travel exceeds 120 pixels. Example: start x 400
		// and end x 250 gives 150, so it shows the next child, but only while current is below
		// count - 1.
		if (e1.getX() - e2.getX() > 120) {// 从右向左滑动，点变动
			//加上判断，防止View超过子View数目的异常
			if (current < count - 1) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));
				flipper.showNext();
				// The position is read back from the flipper after the move, so the dot follows
				// what is actually displayed.
				position = flipper.getDisplayedChild();
				setCurPoint(position);
				return true;
			}
			else {
				return false;
			}
		} else if (e1.getX() - e2.getX() < -120) {// 从左向右滑动，
			// At child 0 a rightward swipe is ignored rather than wrapping around to the last
			// child.
			if (current != 0) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_out));
				flipper.showPrevious();
				position = flipper.getDisplayedChild();
				setCurPoint(position);
				return true;
			}
			else {
				return false;
			}
		}
		else{
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Any single tap closes the viewer.
		finish();
		return false;
	}
}
