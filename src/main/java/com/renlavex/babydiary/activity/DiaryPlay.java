/*
 * Plays a full-screen slideshow of the diary entries that have a photo, over looping background
 * music. onCreate loads the records through DiaryDao, keeps those with a photo path and asks the
 * user for an order. Either dialog button sorts the list, fills empty details, sets up the views
 * and music, then schedules playTask. playTask fires every five seconds on the Timer thread and
 * only posts message 1 to handler. handler, on the main thread, shows the record at currentIndex
 * with a random zoom or slide on the photo and an alternating slide on the text.
 */
package com.renlavex.babydiary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.babydiary.diary.DiaryUtils;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class DiaryPlay extends UmengActivity implements MediaPlayer.OnCompletionListener{
	Context context;
	private ImageView photoView;
	private TextView detailText;
	private ImageLoader2 imageLoader;
	/**
	 * Every record returned by DiaryDao in its own order; it is only read in onCreate to build
	 * diaryList.
	 */
	private ArrayList<DiaryRecord> diaryIdList;
	/**
	 * Records that have a photo path, sorted by the dialog choice; handleMessage indexes into it
	 * with currentIndex.
	 */
	private ArrayList<DiaryRecord> diaryList;
	private MediaPlayer player;
	private Animation rightToLeftAnim, leftToRightAnim;
	
	private float screenWidth, screenHeight;
	
	private final int RESID [] = {R.anim.imageviw_scale, R.anim.in_left_to_right, R.anim.in_right_to_left, R.anim.imageview_rotate};
	
	/**
	 * MediaPlayer.create returns an already prepared player, so stop followed by prepare brings it
	 * back to the prepared state before start. Exceptions from prepare are only printed, so start
	 * is still called.
	 */
	private void playBackgroundMusic() {
		player = MediaPlayer.create(this, R.raw.ladysleep);
		player.setOnCompletionListener(this);
		if (player != null) {
			player.stop();
		}
		try {
			player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.start();
	}
	
	/**
	 * Replaces a null detail with an empty string so the text later passed to
	 * TextUtil.getExpressionString is not null; other details are set back to their own value and
	 * so stay unchanged. It loops up to diaryCount, so it must run after onCreate has set that
	 * count.
	 */
	public void fillEmptyDetails() {
		for (int i = 0; i < diaryCount; i++) {
			if (diaryList.get(i).getDiarydetails() == null || diaryList.get(i).getDiarydetails().equals("")) {
				diaryList.get(i).setDiarydetails("");
			} else {
				diaryList.get(i).setDiarydetails(diaryList.get(i).getDiarydetails());
			}
		}
	}
	
	/**
	 * Runs from a dialog button after the sort. It starts the music, binds the views and records
	 * the display size in pixels, which handleMessage uses to compute the scale ratio.
	 */
	public void initViews() {
		
		playBackgroundMusic();
		detailText = (TextView) findViewById(R.id.diary_play_t1);
		photoView = (ImageView) findViewById(R.id.imview01);
		
    	DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        
        rightToLeftAnim=AnimationUtils.loadAnimation(context, R.anim.in_right_to_left_tt);
	    leftToRightAnim=AnimationUtils.loadAnimation(context, R.anim.in_left_to_right_tt);
        
	}
	
	/**
	 * Position of the next record to show; handleMessage wraps it with a modulo before using it.
	 */
	private int currentIndex = 0;
	/**
	 * Created on the main thread while the activity is constructed, so messages posted from the
	 * Timer thread are handled here, where views may be touched.
	 */
	Handler handler = new Handler() {
		// Builds a 5 s set that slides horizontally from 0.1 × height pixels (negated when isPlus
		// is false) to x = 1. At the same time it holds a fixed scale of width around the view's
		// centre, and fill-after keeps the end state.
		public android.view.animation.AnimationSet createSlideAnimation(boolean isPlus, float width, float height) {
			TranslateAnimation anim;
			if (isPlus) {
				anim = new TranslateAnimation(0.1F * height, 1.0F, 1.0F, 1.0F);
			} else {
				anim = new TranslateAnimation(-(0.1F * height), 1.0F, 1.0F, 1.0F);
			}
			android.view.animation.AnimationSet summaryBarSetDown = new android.view.animation.AnimationSet(false);
			
			summaryBarSetDown.addAnimation(anim);
			summaryBarSetDown.setFillAfter(true);
			ScaleAnimation scaleAnimation = new ScaleAnimation(width, width, width, width,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			summaryBarSetDown.addAnimation(scaleAnimation);
				
			
			summaryBarSetDown.setDuration(5000);
			return summaryBarSetDown;
		}
		// Zooms around the view's centre from width to 1.1 × width over 5 s, or from 1.1 × width
		// back down to width when isPlus is false; width is the ratio computed in handleMessage.
		public ScaleAnimation createScaleAnimation(boolean isPlus, float width) {
			ScaleAnimation scaleAnimation = null;
			if (isPlus) {
				scaleAnimation = new ScaleAnimation(width, width * 1.1f, width, width * 1.1f ,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else {
				scaleAnimation = new ScaleAnimation(width * 1.1f, width, width * 1.1f, width ,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}
			scaleAnimation.setDuration(5000);
			return scaleAnimation;
		}

		
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// 这里放入播放大图的代码
					currentIndex = currentIndex % (diaryCount == 0 ? 1 : diaryCount);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;//只加载图片的一些信息 而不加载图片本身 宽度 高度等
					opts.inPurgeable = true;
					BitmapFactory.decodeFile(diaryList.get(currentIndex).getPhotoPath(), opts);
					float bitmapWidth = opts.outWidth;
					float bitmapHeight = opts.outHeight;
					
					double rand = Math.random();
					// This is the photo's width, once fitted to the screen height, divided by the
					// screen width. Example: a 3000×2000 photo on a 1080×1920 screen gives
					// (1920/2000)·3000/1080 ≈ 2.67, which becomes the animation's scale factor.
					float ratio = (screenHeight / bitmapHeight) * bitmapWidth / screenWidth;
					Animation scaleAnimation = null;
					// Math.random returns a value in [0, 1); values up to 0.25 zoom in and values
					// up to 0.5 zoom out.
					if (rand <= 0.25)
					{
						scaleAnimation = createScaleAnimation(true, ratio);
						
					} else if (rand <= 0.5) {
						scaleAnimation = createScaleAnimation(false, ratio);
					} else if (rand <= 0.5) {
						scaleAnimation = createSlideAnimation(true, ratio, bitmapWidth);
					} else {
						scaleAnimation = createSlideAnimation(false, ratio, bitmapWidth);
					}
					
					photoView.setAnimation(scaleAnimation);
					imageLoader.displayImage(diaryList.get(currentIndex).getPhotoPath(),  photoView, -1, true, context);
					
					String trimStr = diaryList.get(currentIndex).getDiarydetails();
					
					SpannableString expressionCotent = TextUtil.getExpressionString(context, trimStr);
					detailText.setText(expressionCotent);
					
					// Even positions slide the text in right to left and odd positions left to
					// right, so consecutive entries alternate direction.
					if (currentIndex % 2 == 0) {
						detailText.setVisibility(View.VISIBLE);
						detailText.startAnimation(rightToLeftAnim);
					} else {
						detailText.setVisibility(View.VISIBLE);
						detailText.startAnimation(leftToRightAnim);
					}
					
					LogUtil.logDebugMessage("idLenth:" + diaryCount);
					// The post-increment compares the old value, so this reset only fires once
					// that value exceeds diaryCount; the modulo at the top of the case is what
					// wraps the index in normal use.
					if (currentIndex++ > diaryCount) {
						currentIndex = 0;
					}
					
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Number of records with a photo. It is set once in onCreate and read by playTask,
	 * handleMessage and fillEmptyDetails.
	 */
	int diaryCount = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        context = this;

		imageLoader = new ImageLoader2(context);
		// Reads all diary records and closes the database before any filtering, so the slideshow
		// itself never touches the database.
		DiaryDao diaryDao = new DiaryDao(this);
		diaryDao.openWritable();
		diaryIdList = diaryDao.getDiaryIDList();
		diaryDao.closeDatabase();
		diaryList = new ArrayList<DiaryRecord>(); 

		for (int i = 0, diary_id_length = diaryIdList.size(); i < diary_id_length; i++) {
			DiaryRecord tem = new DiaryRecord();
			// Keeps only the records whose photo path is neither null nor empty.
			if (diaryIdList.get(i).getPhotoPath() != null && !diaryIdList.get(i).getPhotoPath().equals("")) {
				tem = diaryIdList.get(i);
				diaryList.add(tem);
			}
		}
		diaryCount = diaryList.size();
		
		// With no photo records the activity finishes before any window feature or content view is
		// set, so no slideshow code runs.
		if (diaryCount <= 0) {
			Toast.makeText(context, "没有带图片的日记可以播放哟~您可以新建多个图文日记后再试试~", Toast.LENGTH_LONG).show();
			finish();
		} else {
	        // requestWindowFeature has to be called before setContentView, so the full-screen
	        // setup comes before the layout.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	        setContentView(R.layout.diary_play_activity);
	        
	        // Nothing plays until a button is chosen. The positive button sorts by diary date
	        // ascending and the negative one by time descending; both then run the same setup and
	        // start the timer.
	        new AlertDialog.Builder(this)
					.setTitle("播放日记")
					.setMessage("成长：从未出生到现在播放日记。\n回顾：从现在到未出生播放日记。")
					.setPositiveButton("成长", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
					       MobclickAgent.onEvent(context, "diary_play_ASC");
							
							Collections.sort(diaryList, new DiaryUtils().diaryDateAscComparator);
					        fillEmptyDetails();
					        initViews();
					        
					        // A delay of 0 shows the first photo at once. A TimerTask can be
					        // scheduled only once, so only one of the two buttons can reach this
					        // call.
					        timer.schedule(playTask, 0, 1000 * 5);//每5秒播放一张图片
							
						}
					})
					.setNegativeButton("回顾",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
					       MobclickAgent.onEvent(context, "diary_play_DESC");
							
					        Collections.sort(diaryList, new DiaryUtils().diaryTimeDescComparator);
					        
					        fillEmptyDetails();
					        initViews();
					        
					        timer.schedule(playTask, 0, 1000 * 5);//每5秒播放一张图片
						}
					})
					.show();	
			
		}
		
		
	}
	
	/**
	 * Runs playTask on its own background thread.
	 */
	Timer timer = new Timer();
	
	TimerTask playTask = new TimerTask() {
		
		@Override
		public void run() {
			// Posts message 1 instead of touching views, because this runs on the Timer thread.
			if (diaryCount > 0) {
				Message pic = new Message();
				pic.what = 1;
				handler.sendMessage(pic);
			}
		}
	};
	
	/**
	 * Restarting after completion makes the background track loop, since start from the completed
	 * state replays it from the beginning. A failing prepare is only printed, so start is still
	 * reached.
	 */
	public void onCompletion(MediaPlayer player) {
		try {
			player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.start();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (player != null) {
			player.stop();
		}
		finish();
		return super.onTouchEvent(event);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.stop();
		}
		// Cancelling the task stops further message 1 posts once the activity is gone.
		playTask.cancel();
		finish();
	}

}
