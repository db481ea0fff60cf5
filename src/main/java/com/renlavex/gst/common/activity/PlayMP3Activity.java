/*
 * Plays a list of stories whose details come as parallel string arrays in the intent. readIntent
 * fills the static state, reloads the names of the downloaded stories, shows the entry at mCurrent
 * and, unless the service is already playing, sends MyService a play message. The state and views
 * are static, so the service and other screens read the same fields. Every new create or intent
 * overwrites them.
 */
package com.renlavex.gst.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.common.util.CommonUtils;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.data.LoadStory;
import com.renlavex.gst.common.data.LoadStoryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The story player: plays the story at "mp3_pos" of the parallel arrays of the intent ("all_mp3",
 * "all_pic", "title", "album", "time", "artical_id") through MyService, which reads the list and
 * the views below, and shows the story's name, book, time and progress.
 */
public class PlayMP3Activity extends UmengActivity implements View.OnClickListener {

	/** The player's state, shared with MyService and the floating player. */
	public static Context context;
	/**
	 * The arrays share one index per story, and mCurrent points into all of them. Each new intent
	 * replaces them, so they always describe the latest list.
	 */
	public static String[] mp3_all, pic_all, story_name, album, time, artical_id;
	public static List<String> mMusiclist = new ArrayList<String>();
	/** Names of the downloaded stories. */
	public static List<String> mAllMp3Name = new ArrayList<String>();
	public static LoadStoryAdapter mld_story;
	/**
	 * Only the range of mp3_all is checked before use. The other arrays must be at least as long
	 * as mp3_all.
	 */
	public static int mCurrent = 0;
	/** 0 plays in order, 1 repeats the story, 2 plays at random. */
	public static int ischeck_recycle = 0;
	public static boolean isPlay = false;
	public static boolean isLoadStory = false;

	public static SeekBar mSeekBar;
	public static TextView txt_start_time, txt_all_time, tvName, tvTitle;
	public static Button btn_play, btnDownload;

	private static final String[] ORDER_NAMES = { "顺序播放", "单曲循环", "随机播放" };
	private TextView tvPlayOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_mp3);
		// The static views below are rebound to this instance, so a later screen replaces those of
		// an earlier one.
		context = this;
		findViews();
		readIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes later getIntent calls see the new list rather than the first
		// one.
		setIntent(intent);
		readIntent(intent);
	}

	private void findViews() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvName = (TextView) findViewById(R.id.tv_name);
		txt_start_time = (TextView) findViewById(R.id.tv_start_time);
		txt_all_time = (TextView) findViewById(R.id.tv_all_time);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		btn_play = (Button) findViewById(R.id.btn_play);
		btnDownload = (Button) findViewById(R.id.btn_download);
		tvPlayOrder = (TextView) findViewById(R.id.tv_play_order);
		// ischeck_recycle is static, so the label shows the mode chosen on an earlier visit.
		tvPlayOrder.setText(ORDER_NAMES[ischeck_recycle]);
		btn_play.setOnClickListener(this);
		tvPlayOrder.setOnClickListener(this);
		findViewById(R.id.btn_up).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (MyService.mMediaPlayer != null) {
					// The seek happens only when the finger lifts, with the bar's progress passed
					// as the position in milliseconds that seekTo takes.
					MyService.mMediaPlayer.seekTo(seekBar.getProgress());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	private void readIntent(Intent intent) {
		mp3_all = intent.getStringArrayExtra("all_mp3");
		pic_all = intent.getStringArrayExtra("all_pic");
		story_name = intent.getStringArrayExtra("title");
		album = intent.getStringArrayExtra("album");
		time = intent.getStringArrayExtra("time");
		artical_id = intent.getStringArrayExtra("artical_id");
		isLoadStory = intent.getBooleanExtra("is_load_story", false);
		mCurrent = intent.getIntExtra("mp3_pos", 0);
		// Arrays.asList gives a fixed-size list backed by mp3_all. A missing extra gives an empty
		// list, so prev/next then do nothing.
		mMusiclist = mp3_all == null ? new ArrayList<String>() : Arrays.asList(mp3_all);

		mld_story = new LoadStoryAdapter(this);
		mld_story.openReadable();
		// The downloaded names are read again for every intent, so a story downloaded since the
		// last one is marked too.
		mAllMp3Name = new ArrayList<String>();
		LoadStory[] loaded = mld_story.showAllData();
		if (loaded != null) {
			for (LoadStory story : loaded) {
				mAllMp3Name.add(story.title);
			}
		}
		// With no list, or an index out of range (for example mp3_pos 5 for three stories), the
		// views keep what they showed and nothing is played.
		if (mp3_all == null || mCurrent < 0 || mCurrent >= mp3_all.length) {
			return;
		}
		showCurrent();
		// A story already playing in the service goes on; otherwise this one starts.
		if (!intent.getBooleanExtra("media_is_play", false)) {
			play(1);
		}
	}

	/** Shows the name, book and length of the current story. */
	private void showCurrent() {
		String name = story_name == null ? null : story_name[mCurrent];
		String book = album == null ? null : album[mCurrent];
		tvName.setText(name == null ? "" : name);
		// The book is shown in 《》. An empty book, or "暂未找到", shows 《故事童谣》 instead.
		tvTitle.setText(book != null && !book.equals("") && !book.equals("暂未找到") ? "《" + book + "》" : "《故事童谣》");
		txt_all_time.setText(time == null || time[mCurrent] == null ? "" : new CommonUtils().formatTime(time[mCurrent]));
		txt_start_time.setText("00:00");
		mSeekBar.setProgress(0);
		// A story counts as downloaded when its name matches a downloaded story's title exactly.
		boolean loaded = name != null && mAllMp3Name.contains(name);
		btnDownload.setBackgroundResource(loaded ? R.drawable.ic_play_download_checked : R.drawable.ic_play_download_default);
	}

	/** MSG 1 plays the current story, MSG 2 pauses or resumes it. */
	private void play(int msg) {
		// Message 1 always means playing. Message 2 flips the state: true becomes false on a tap,
		// and the service gets 2 either way.
		isPlay = msg == 1 || !isPlay;
		btn_play.setBackgroundResource(isPlay ? R.drawable.ic_play_play_default : R.drawable.ic_play_stop_default);
		startService(new Intent(this, MyService.class).putExtra("MSG", msg));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_play) {
			play(2);
		} else if (id == R.id.tv_play_order) {
			// The mode cycles 0, 1, 2 and back to 0.
			ischeck_recycle = (ischeck_recycle + 1) % ORDER_NAMES.length;
			tvPlayOrder.setText(ORDER_NAMES[ischeck_recycle]);
		} else if ((id == R.id.btn_up || id == R.id.btn_next) && mMusiclist.size() > 0) {
			int size = mMusiclist.size();
			// Adding size-1 steps back without going negative. With 5 stories, prev from 0 gives
			// (0+4)%5=4, and next from 4 gives 5%5=0.
			mCurrent = (mCurrent + (id == R.id.btn_next ? 1 : size - 1)) % size;
			showCurrent();
			play(1);
		}
	}
}
