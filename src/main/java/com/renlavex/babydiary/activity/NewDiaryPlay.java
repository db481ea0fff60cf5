/*
 * Runs a timed slideshow of the diaries passed in the launching intent under "data". The user
 * first picks an order in a dialog; the chosen button sorts the list, replaces missing text with
 * empty strings, starts the background music, binds the views and schedules a Timer every 5000 ms.
 * Each tick runs on the timer thread and only posts message 1 to the handler, which shows the
 * diary at currentIndex on the main thread with a random animation, its text and date, and then
 * moves the index on. The static fields carry the list, its count and the views shared by the
 * dialog, the handler and the timer task. A touch or destroying the activity stops the music and
 * finishes.
 */
package com.renlavex.babydiary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.renlavex.babydiary.diary.DiaryUtils;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.entity.MyDiary;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class NewDiaryPlay extends UmengActivity implements MediaPlayer.OnCompletionListener {

	Context context;
	/**
	 * Shared by the dialog callbacks, which sort it, and by the handler, which reads one entry per
	 * tick.
	 */
	private static ArrayList<MyDiary> diaries;
	/**
	 * Set once from the list size in onCreate; the timer task posts nothing while it is 0.
	 */
	private static int diaryCount = 0;
	private static TextView contentView;
	private static ImageView imageView;
	private static TextView dateView;
	private MediaPlayer mediaPlayer;
	private static ImageLoader imageLoader;
	private int currentIndex = 0;
	/**
	 * Screen size in pixels, filled by initViews and used to work out each image's scale factor.
	 */
	private float screenWidth, screenHeight;

	private final int[] animResources = new int[] { R.anim.imageviw_scale, R.anim.in_left_to_right,
			R.anim.in_right_to_left, R.anim.imageview_rotate };
	private Animation rightToLeftAnim;
	private Animation leftToRightAnim;

	// 播放背景音乐
	private void playBackgroundMusic() {
		// MediaPlayer.create hands back a player that is already prepared, so stopping it means it
		// must be prepared again before start() is called.
		mediaPlayer = MediaPlayer.create(NewDiaryPlay.this, R.raw.ladysleep);
		mediaPlayer.setOnCompletionListener(this);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		// 设置媒体播放器准备进入等待状态
		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 开始播放音频
		mediaPlayer.start();
	}

	/**
	 * Walks the first diaryCount entries, sets null or empty content to "" and writes non-empty
	 * content back unchanged, so the handler only meets strings.
	 */
	public void normalizeContents() {
		for (int i = 0; i < diaryCount; i++) {
			if (diaries.get(i).getContent() != null
					&& !diaries.get(i).getContent().equals("")) {
				
				diaries.get(i).setContent(diaries.get(i).getContent());
			}else{
				diaries.get(i).setContent("");
			}
		}
	}

	/**
	 * Must run after setContentView and before the first timer tick, because the handler uses
	 * these views and the two text animations; both dialog buttons call it just before scheduling.
	 */
	public void initViews() {
		contentView = (TextView) findViewById(R.id.diary_play_t1);
		imageView = (ImageView) findViewById(R.id.imview01);
		dateView = (TextView) findViewById(R.id.diary_play_date);

		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = display.getWidth(); // 取屏幕宽度
		screenHeight = display.getHeight(); // 高度
		rightToLeftAnim = AnimationUtils.loadAnimation(context,R.anim.in_right_to_left_tt);
		leftToRightAnim = AnimationUtils.loadAnimation(context,R.anim.in_left_to_right_tt);
	}

	/**
	 * When the track ends, the same player is prepared and started again so the music keeps
	 * repeating; failures are only printed.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.start();
	}

	/**
	 * The list comes from the "data" extra; any new list made here is replaced at once by the
	 * extra.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		diaries = new ArrayList<MyDiary>();
		diaries = (ArrayList<MyDiary>) getIntent().getSerializableExtra("data");
		imageLoader = ImageLoader.getInstance();
		// The title feature must be requested before setContentView, which is why the window is
		// set up first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.diary_play_activity);
		diaryCount = diaries.size();
		// With no diaries a toast is shown and the activity closes; no dialog is shown and the
		// timer is never scheduled.
		if (diaryCount <= 0) {
			Toast.makeText(NewDiaryPlay.this, "没有带图片的日记可以播放哟~您可以新建多个图文日记后再试试~", Toast.LENGTH_LONG).show();
			finish();
		} else {
			new AlertDialog.Builder(context)
					.setTitle("播放日记")
					.setMessage(
							"成长：从未出生到现在播放日记。\n回顾：从现在到未出生播放日记。")
					.setPositiveButton("成长", new DialogInterface.OnClickListener() {
								// The "成长" button plays the diaries in ascending note-date order.
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MobclickAgent.onEvent(context, "diary_play_ASC");
									// The positive button is labelled as growth from before birth
									// to now, so it sorts the earliest first.
									Collections.sort(diaries, new DiaryUtils().noteDateAscComparator);
									normalizeContents();
									playBackgroundMusic();
									initViews();
									// A delay of 0 shows the first diary at once, and the 5000 ms
									// period matches the 5000 ms animation durations built below.
									timer.schedule(timerTask, 0, 5000);
								}
					   }).setNegativeButton("回顾",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MobclickAgent.onEvent(context, "diary_play_DESC");
								// The "回顾" button sorts by note time, newest first, and then runs
								// the same start-up steps.
								Collections.sort(diaries,new DiaryUtils().noteTimeDescComparator);
								normalizeContents();
								playBackgroundMusic();
								initViews();
								timer.schedule(timerTask, 0, 5000);
							}
					}).show();
		}
	}

	/**
	 * Timer runs its task on its own background thread, so the task must not touch views.
	 */
	Timer timer = new Timer();
	/**
	 * The handler is created with the activity on the main thread, so handleMessage can update the
	 * views that the timer thread cannot.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Folds the index back into range and avoids dividing by zero; with 3 diaries an
				// index of 3 becomes 0.
				currentIndex = currentIndex % (diaryCount == 0 ? 1 : diaryCount);
				imageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(diaries.get(currentIndex).getImg_url() + "?imageView/2/w/600/q/85", imageView);
				// The width and height are stored as strings; text that is not a number makes
				// Float.parseFloat throw NumberFormatException.
				float w = Float.parseFloat(diaries.get(currentIndex).getImgWidth());
				float h = Float.parseFloat(diaries.get(currentIndex).getImgHeight());
				// A width of zero or less falls back to a 480 by 800 image.
				if (w <= 0) {
					w = 480;
					h = 800;
				}
				double ran = Math.random();
				// The ratio of the image's width, once scaled to the screen height, to the screen
				// width; a 600 by 800 image on a 1080 by 1920 screen gives 1920 / 800 * 600 / 1080
				// = 1.333.
				float proportion = screenHeight / h * w / screenWidth;
				Animation ani = null;
				// Math.random gives a value in [0, 1): up to 0.25 zooms in, up to 0.5 zooms out,
				// and larger values take the final slide branch.
				if (ran <= 0.25) {
					ani = createScaleAnimation(true, proportion);
				} else if (ran <= 0.5) {
					ani = createScaleAnimation(false, proportion);
				} else if (ran <= 0.5) {
					ani = createSlideAnimation(true, proportion, w);
				} else {
					ani = createSlideAnimation(false, proportion, w);
				}
				// Entries with text show it and slide it in, alternating sides by index: even
				// indexes come from the right, odd ones from the left.
				imageView.setAnimation(ani);

				String content1 = diaries.get(currentIndex).getContent();
				if (content1 != null && !content1.equals("")) {
					SpannableString spanablackContentString = TextUtil.toSpannable(context, content1);
					contentView.setText(spanablackContentString);
					dateView.setText(diaries.get(currentIndex).getNoteTime());
					if (currentIndex % 2 == 0) {
						contentView.setVisibility(View.VISIBLE);
						contentView.startAnimation(rightToLeftAnim);
					} else {
						contentView.setVisibility(View.VISIBLE);
						contentView.startAnimation(leftToRightAnim);
					}
				} else {
					// Without text the text view is hidden, and the date is updated only when one
					// is present.
					contentView.setVisibility(View.INVISIBLE);
					String date = diaries.get(currentIndex).getNoteTime();
					if (date != null) {
						dateView.setText(date);
					}
				}
				LogUtil.logDebugMessage("idLenth:" + diaryCount);
				// After index 2 of 3 the index becomes 3, and the modulo at the top of the next
				// tick turns it into 0.
				currentIndex++;
				if (currentIndex > diaryCount){
					currentIndex = 0;
				}
				break;
				
			}
			super.handleMessage(msg);
		}

		// Slides the image horizontally from 10% of its width, to the right when is_add is set and
		// to the left otherwise, to 1 px, while holding it at a fixed scale about its centre; for
		// w = 600 it starts 60 px off. The set keeps its end state and lasts 5000 ms.
		public AnimationSet createSlideAnimation(boolean is_add, float multiple, float w) {
			float factor = 0.1f;
			TranslateAnimation translateAnimation;
			float w3 = w * factor;
			if (is_add) {
				translateAnimation = new TranslateAnimation(w3, 1, 1, 1);
			} else {
				translateAnimation = new TranslateAnimation(-w3, 1, 1, 1);
			}
			AnimationSet set = new AnimationSet(false);
			set.addAnimation(translateAnimation);
			set.setFillAfter(true);
			set.addAnimation(new ScaleAnimation(multiple, multiple, multiple, multiple, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			set.setDuration(5000);
			return set;
		}

		// Scales about the image centre between multiple and 1.1 times multiple, growing when
		// is_add is set and shrinking otherwise; a multiple of 1.333 runs from 1.333 to 1.467 over
		// 5000 ms.
		public ScaleAnimation createScaleAnimation(boolean is_add, float multiple) {
			float factor = 1.1f;
			ScaleAnimation scaleAnimation;
			if (is_add) {
				scaleAnimation = new ScaleAnimation(multiple, factor * multiple, multiple, factor * multiple,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else {
				scaleAnimation = new ScaleAnimation(factor * multiple, multiple, factor * multiple, multiple,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}
			scaleAnimation.setDuration(5000);
			return scaleAnimation;
		}
	};

	/**
	 * Runs on the timer thread, so it only sends message 1 and leaves every view update to the
	 * handler.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (diaryCount > 0) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Stops the music and cancels the task so no more ticks are posted after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mediaPlayer!=null){
			mediaPlayer.stop();
		}
		timerTask.cancel();
		finish();
	}

	/**
	 * Any touch that reaches the activity stops the music and closes the slideshow.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		finish();
		return super.onTouchEvent(event);
	}

}
