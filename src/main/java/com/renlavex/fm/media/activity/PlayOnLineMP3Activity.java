/*
 * Drives a story audio player screen. onCreate sets the static context, opens the story adapter,
 * inflates the playlist popup and then calls initViews. initViews reads the track arrays and the
 * start index from the launching intent, starts MyService unless it is already playing, and wires
 * the buttons, the seek bar and a call-state listener. Track state such as the parallel arrays,
 * currentIndex and playMode is kept in static fields. playNext and playPrevious move currentIndex
 * and then ask MyService to play through saveAndStartService. Listening time, measured from
 * onStart, is reported to MobclickAgent in onDestroy.
 */
package com.renlavex.fm.media.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.common.util.ChartState;
import com.renlavex.common.util.DataHelper;
import com.renlavex.fm.R;
import com.renlavex.fm.main.activity.FMBaseActivity;
import com.renlavex.fm.main.activity.stats.StatsHelper;
import com.renlavex.fm.media.service.MyService;
import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.dao.StoryDaoImpl;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.common.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PlayOnLineMP3Activity extends FMBaseActivity implements
		View.OnClickListener {
	public static ProgressDialog progressDialog;
	private TelephonyManager telephonyManager;
	private PhoneStateListener callStateListener;
	public static Context context;
	private PopupWindow playlistPopup;
	private PopupWindow timerPopup;
	public Handler mainHandler = new MainHandler(this);
	
	/**
	 * Parallel arrays from the launching intent: entry i of each array describes the same track,
	 * and currentIndex indexes all of them.
	 */
	public static String[] mp3Urls, picUrls, titles, storyIds, times, albums;
	/**
	 * playNext and playPrevious wrap this index, or choose it at random, within the playlist size.
	 */
	public static int currentIndex = 0;
	private int startIndex;
	public static String currentStoryId;
	public static SeekBar progressSeekBar = null;
	public static Button timerButton = null;
	private Button previousButton,  nextButton, playlistButton;
	public static Button favoriteButton;
	
	/**
	 * Filled from mp3Urls by fillPlaylist; its size bounds next and previous navigation.
	 */
	public static List<String> playlist = null;
	private ListView playlistView = null;
	private Button loopModeButton;
	private Button timerSetButton;
	
	public static boolean paused = false;
	public static boolean isPlaying = false, isOnline = false;
	public static TextView currentTimeText = null, timeText, albumText;
	
	MediaPlayer mediaPlayer = null;
	/**
	 * 0 cycles through the list, loopOne keeps the same index and shuffle picks a random index.
	 * Any other value also leaves the index unchanged.
	 */
	public static int playMode = 0;
	private final int loopOne = 1, shuffle = 2;
	public static LoadStoryAdapter storyAdapter;

	String imageDir = Environment.getExternalStorageDirectory() + "/myStoryImg/";
	/**
	 * getAllMp3Name replaces this list with the adapter's stored ids instead of only clearing it.
	 */
	private List<String> localIds = new ArrayList();
	
	public static ImageView coverImage;
	
	/**
	 * Holds one title per stored id in localIds; updateFavoriteButton checks the current title
	 * against it.
	 */
	public static List<String> titleList = new ArrayList();
	private boolean autoPlay = false;
	public static ChartState timeFormatter = new ChartState();
	private long offlineStartTime;
	private long onlineStartTime;
	Handler timerHandler = new TimerHandler(this);
	ChartState timeFormat;

	TextView timeLabel = null;
	public String emptyText = "";
	public String blankText = "";
	private View popupView;
	private String startFlag = "0";
	int pendingIndex, lastIndex;
	private StatsHelper statsHelper;
	DataHelper dataHelper = new DataHelper();
	 /**
	  * Returns a new DAO on every call; synchronized only serializes the construction.
	  */
	 public static synchronized StoryDaoImpl createStoryDao(Context context) {
		 return new StoryDaoImpl(context);
	 }
	 
	 
	/**
	 * Runs PlayStartRunnable on a new thread with the given start index.
	 */
	final void startPlayThread(final int start){
		new Thread(new PlayStartRunnable(this, start)).start();
	}
	
	/**
	 * Must run after initPopup, because the loop-mode and timer buttons are looked up in
	 * popupView. It must also run after storyAdapter is opened, because getAllMp3Name and
	 * updateTitleText query it. The intent must carry an extras bundle; without one, getExtras
	 * returns null and the reads throw.
	 */
	private void initViews() {

		coverImage = (ImageView) findViewById(R.id.albumImageView);
		playlistView = (ListView) findViewById(R.id.listView);
		previousButton = (Button) findViewById(R.id.previousButton);
		timerButton = (Button) findViewById(R.id.playButton);
		nextButton = (Button) findViewById(R.id.nextButton);
		favoriteButton = (Button) findViewById(R.id.favoriteButton);
		playlistButton = (Button) findViewById(R.id.playlistButton);
		currentTimeText = (TextView) findViewById(R.id.mediacontroller_time_current);
		timeText = (TextView) findViewById(R.id.totalTimeTextView);
		progressSeekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		albumText = (TextView) findViewById(R.id.albomTitleTextView);

		loopModeButton = (Button) popupView.findViewById(R.id.loopModeButton);
		timerSetButton = (Button) popupView.findViewById(R.id.timerSetButton);

		Intent intent = getIntent();
		isOnline = intent.getExtras().getBoolean("is_load_story");
		mp3Urls = intent.getExtras().getStringArray("all_mp3");
		picUrls = intent.getExtras().getStringArray("all_pic");
		titles = intent.getExtras().getStringArray("title");
		storyIds = intent.getExtras().getStringArray("artical_id");
		times = intent.getExtras().getStringArray("time");
		albums = intent.getExtras().getStringArray("album");
		startIndex = intent.getExtras().getInt("mp3_pos");
		autoPlay = intent.getExtras().getBoolean("media_is_play");
		// The start index must be valid for every array, because times, albums, titles and picUrls
		// are indexed with it without checks.
		currentIndex=startIndex;
		if(storyIds!=null && !storyIds.equals("") && storyIds.length>0){
			currentStoryId = storyIds[currentIndex];
		}
		
       // When autoPlay is set, the service is already playing and MyService.mMediaPlayer must be
       // non-null.
       if (autoPlay) {
			MyService.mMediaPlayer.getCurrentPosition();
		}
		
		startFlag.equals("1");
		if (!autoPlay) {
			if (isOnline) {
				saveAndStartService(1);
			} else {
				String url = mp3Urls[currentIndex];
				File file = new File(url);
				if (!file.exists()) {
					String firstSub = url.subSequence(0, 1).toString();
					if (firstSub.equals("h")) {
						saveAndStartService(1);
					} else {
						mainHandler.sendMessage(mainHandler
								.obtainMessage(2));
					}
				} else {
					saveAndStartService(1);
				}
			}
		}
		getAllMp3Name();
		updateTitleText();
		new Thread(new InitTaskRunnable(this)).start();
		loadCover();
		String time = times[currentIndex];
		time = timeFormat.formatDuration(time);
		timeText.setText(time);

		playlist = new ArrayList<String>();
		// This player is separate from MyService.mMediaPlayer, which supplies the seek bar's range
		// and position below.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(errorListener);
		
		// 获取电话服务
		telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// 滚动条获取进度监听器
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			// Touching the seek bar sets isPlaying and shows the play drawable; stopping or moving
			// the bar does nothing.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isPlaying = true;
				timerButton.setBackgroundResource(R.drawable.play_btn);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		//设置最大progress
		if(MyService.mMediaPlayer != null) {
			progressSeekBar.setMax(MyService.mMediaPlayer.getDuration());
			progressSeekBar.setProgress(MyService.mMediaPlayer.getCurrentPosition());
		}
		
		// Attaches this activity as the click listener of all seven buttons, including the two
		// inside the popup.
		getValue();
		fillPlaylist();
		// Call state is watched so a phone call can affect playback; the listener is removed
		// with LISTEN_NONE in onDestroy.
		callStateListener = new CallStateListener(this);
		telephonyManager.listen(callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);// 设置监听电话状态
	}


	/**
	 * A non-null URL that does not begin with "http", such as a local path, is loaded with a
	 * CoverLoadListener. A null URL or an http URL is loaded without one.
	 */
	private void loadCover() {
		String url = picUrls[currentIndex];
		if(url != null && url.indexOf("http") != 0) {
			mImageLoader.displayImage(url, coverImage, new com.renlavex.fm.news.activity.cover.CoverLoadListener(context));
		} else {
			mImageLoader.displayImage(url, coverImage);
		}
	}

	/**
	 * Rebuilds titleList from the adapter: one title per stored local id, in id order.
	 */
	final void getAllMp3Name() {
		localIds.clear();
		titleList.clear();
		localIds = storyAdapter.queryLocalId();
		Log.d("aa", "all_id--->>>" + localIds);
		String name = null;

		for (int i = 0; i < localIds.size(); i++) {
			name = storyAdapter.queryTitle(localIds.get(i));
			titleList.add(name);
		}
	}

	private void getValue() {
		timerButton.setBackgroundResource(R.drawable.play_btn);
		previousButton.setOnClickListener(this);
		timerButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		playlistButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		loopModeButton.setOnClickListener(this);
		timerSetButton.setOnClickListener(this);
	}

	private void updateTitleText() {
		// A null or empty album shows the fixed "not found" label.
		String albumTitle = albums[currentIndex];
		if (albumTitle != null && !albumTitle.equals("")) {
			// For example, album "Fairy Tales" with title "Snow" gives 《Fairy Tales》Snow.
			albumTitle = "《" + albums[currentIndex].toString() + "》"
					+ titles[currentIndex].toString();
		} else {
			albumTitle = "《暂未找到》" + titles[currentIndex].toString();
		}
		updateFavoriteButton();
		albumText.setText(albumTitle);
	}

	/**
	 * Shows the highlighted drawable only when the title is stored and the adapter marks it
	 * "true". A stored title that is not marked keeps the drawable it had before, because only the
	 * else branch resets it.
	 */
	private void updateFavoriteButton() {
		if (titles[currentIndex].toString() != null
				&& storyAdapter.queryLocalId().size() > 0
				&& titleList.contains(titles[currentIndex].toString())) {
			String isStory = storyAdapter
					.queryIsAlready(titles[currentIndex].toString());
			if (isStory.equals("true")) {
				favoriteButton.setBackgroundResource(R.drawable.favorite_btn_click);
			}
		} else {
			favoriteButton.setBackgroundResource(R.drawable.favorite_btn);
		}
	}

	/**
	 * Must run before initViews, which looks up buttons in popupView. setFocusable(false)
	 * overrides the constructor's true, and update applies that change.
	 */
	private void initPopup() {
		popupView = getLayoutInflater().inflate(R.layout.s_popup_playlist, null);
		playlistPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		playlistPopup.setAnimationStyle(R.style.AnimationFade);
		playlistPopup.setOutsideTouchable(true);
		playlistPopup.setFocusable(false);
		playlistPopup.update();
	}

	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {

			}
		}
	};

	/**
	 * Dispatches by view id. Next and previous navigate, play sends op 2 to the service, and
	 * favorite saves the story. The playlist button toggles the popup, and the two popup buttons
	 * close it and open dialog 1 or 2.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.nextButton) {
			playNext();
		} else if (view.getId() == R.id.previousButton) {
			playPrevious();
		} else if (view.getId() == R.id.playButton) {
			saveAndStartService(2);
		} else if (view.getId() == R.id.favoriteButton) {
			// Builds a Story from the current index and gives FavoriteTask either the HD media
			// path or the normal one, according to the useHdMedia setting.
			Story story =  new Story();
			story.setName(titles[currentIndex]);
			story.setTime(times[currentIndex]);
			story.setPicPath(picUrls[currentIndex]);
			story.setBookname(albums[currentIndex]);
			story.setMediaPath(mp3Urls[currentIndex]);
			story.setStoryid(storyIds[currentIndex]);
			new com.renlavex.fm.my.activity.favorite.task.FavoriteTask(context, story, favoriteButton).execute(new CommonUtils().useHdMedia(context)? story.getMediaHDPath() : story.getMediaPath());
		} else if (view.getId() == R.id.playlistButton) {
			if (playlistPopup.isShowing()) {
				playlistPopup.dismiss();
			} else {
				playlistPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
		} else if (view.getId() == R.id.loopModeButton) {
			playlistPopup.dismiss();
			showDialog(1);
		} else if (view.getId() == R.id.timerSetButton) {
			playlistPopup.dismiss();
			showDialog(2);
		}
	}
	
	/**
	 * Acts only when currentIndex is inside titles. If the database already holds the story under
	 * its web id, its fields are refreshed from the arrays and its last-play time is set to now.
	 * The title and favorite state are then refreshed, and MyService is started with op in the
	 * "MSG" extra: 1 for navigation and the first start, 2 for the play button.
	 */
	public void saveAndStartService(int op) {
		if(currentIndex < titles.length){
			StoryDaoImpl dao = new StoryDaoImpl(context);
			List<Story> oldStorys = dao.getListByWebIds(new String[]{storyIds[currentIndex]});
			if (oldStorys != null && oldStorys.size() > 0) {
				Story story = oldStorys.get(0);
				story.setMediaPath(mp3Urls[currentIndex]);
				story.setPicPath(picUrls[currentIndex]);
				story.setTime(times[currentIndex]);
				story.setBookname(albums[currentIndex]);
				story.setName(titles[currentIndex]);
				story.setStoryid(storyIds[currentIndex]);
				story.setLastTimePlay(System.currentTimeMillis());
				dao.update(story);
			}
			
			updateTitleText();
			timerButton.setBackgroundResource(R.drawable.play_btn);
			Intent intent = new Intent();
			intent.putExtra("MSG", op);
			intent.setClass(context, MyService.class);
			context.startService(intent);
		}
	}
	
	/**
	 * Converts milliseconds to mm:ss. The hour count is dropped, so minutes wrap at 60: 3,725,000
	 * ms is 62 min 5 s and gives "02:05".
	 */
	public String formatTime(int ms) {
		int seconds = ms / 1000 % 60;
		int min = ms / 1000 / 60;
		int hour = min / 60;
		min = min % 60;
		return String.format("%02d:%02d", min, seconds);
	}
	
	/**
	 * In cycle mode the index steps back and wraps from 0 to the last index, so with 5 tracks 0
	 * becomes 4. In shuffle mode an empty playlist makes nextInt throw. Afterwards it stops the
	 * local player, refreshes the cover and duration, and starts the service with op 1.
	 */
	public void playPrevious() {
		int maxCount = playlist.size();
		if (playMode == 0) {
			// 循环
			if(currentIndex>0){
				currentIndex--;
			}else{
				currentIndex=maxCount-1;
			}	
		} else if (playMode == shuffle) {
			// 乱序
			Random rand = new Random();
			currentIndex = rand.nextInt(maxCount);
		} else if (playMode == loopOne) {
			// 单曲
		}
		if(storyIds!=null && storyIds.length>0){
			currentStoryId = storyIds[currentIndex];
		}
		updateFavoriteButton();
		stopPlayback();
		loadCover();
		String time = times[currentIndex];
		time = timeFormat.formatDuration(time);
		timeText.setText(time);
		saveAndStartService(1);
	}

	/**
	 * Clears isPlaying and shows the stop drawable; an IllegalStateException from the player is
	 * printed and ignored.
	 */
	public void stopPlayback() {
		isPlaying = false;
		timerButton.setBackgroundResource(R.drawable.stop_btn);
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends every mp3 URL, so a second call would add every entry again. Any exception,
	 * including one from a null mp3Urls, is printed and leaves the entries already added.
	 */
	public void fillPlaylist() {
		try {
			if (mp3Urls.length> 0) {
				for (int i = 0; i < mp3Urls.length; i++) {
					String title = mp3Urls[i].toString();
					playlist.add(title);
				}
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_list_item_1, playlist);
				playlistView.setAdapter(arrayAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In cycle mode the index wraps past the end, so with 5 tracks 4 becomes 0. The steps after
	 * that match playPrevious.
	 */
	public void playNext() {
		int maxCount = playlist.size();
		if (playMode == 0) {
			// 循环
			currentIndex++;
			if (currentIndex >= maxCount) {
				currentIndex = 0;
			}
		} else if (playMode == shuffle) {
			// 乱序
			Random rand = new Random();
			currentIndex = rand.nextInt(maxCount);
		} else if (playMode == loopOne) {
			// 单曲
		}
		if(storyIds!=null && storyIds.length>0){
			currentStoryId = storyIds[currentIndex];
		}
		updateFavoriteButton();
		stopPlayback();
		loadCover();
		String time = times[currentIndex];
		time = timeFormat.formatDuration(time);
		timeText.setText(time);
		saveAndStartService(1);
	}

	/**
	 * context and storyAdapter must be set before initPopup and initViews run, because initViews
	 * and its helpers read both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_play_mp3);
        context = this;
        
        timeFormat = new ChartState();
        storyAdapter = new LoadStoryAdapter(context);
        storyAdapter.openReadable();
        initPopup();
        initViews();
	}

	/**
	 * Resets the player on any error and returns true to mark the error handled, so no completion
	 * callback follows.
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mp.reset();
			return true;
		}
	};
	
	/**
	 * Dialog 1 chooses the loop mode from R.array.curMode and dialog 2 a timer from
	 * R.array.ttsMode. Each passes its ChoiceListener to its confirm listener. Any other id
	 * returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder bd = null;
		switch (id) {

		case 1:
			bd = new AlertDialog.Builder(this);
			bd.setIcon(R.drawable.fm_icon);
			bd.setTitle("循环选择");
			ChoiceListener listener = new ChoiceListener(PlayOnLineMP3Activity.this);
			bd.setSingleChoiceItems(R.array.curMode, 0, listener);
			bd.setPositiveButton("确定", new LoopModeConfirmListener(this, listener));
			dialog = bd.create();
			break;
		case 2:
			bd = new AlertDialog.Builder(this);
			bd.setIcon(R.drawable.fm_icon);
			bd.setTitle("定时选择");
			ChoiceListener listener_tts = new ChoiceListener(PlayOnLineMP3Activity.this);
			bd.setSingleChoiceItems(R.array.ttsMode, 0, listener_tts);
			bd.setPositiveButton("确定", new TimerConfirmListener(this, listener_tts));
			dialog = bd.create();
			break;

		}
		return dialog;

	}
	
	/**
	 * Reports the time since the matching onStart stamp under the online or offline event. It then
	 * stops listening for call state and closes the adapter.
	 */
	@Override
	protected void onDestroy() {
		if (isOnline) {
			Long endTime = new Date().getTime();
			MobclickAgent.onEventDuration(context,
					"online_listen_story_time", endTime - onlineStartTime);
		} else {
			Long endTime = new Date().getTime();
			MobclickAgent.onEventDuration(context,
					"offline_listen_story_time", endTime - offlineStartTime);
		}
		if (telephonyManager != null && callStateListener != null) {
			telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if(storyAdapter != null) {
			storyAdapter.close();
		}
		super.onDestroy();
	
	}

	/**
	 * Back stops only the local player and finishes; nothing here stops MyService.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		statsHelper = StatsHelper.getInstance(getApplication());
		statsHelper.pauseSession();
		if(playlistPopup != null) {
			playlistPopup.dismiss();
		}
		if(timerPopup != null) {
			timerPopup.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		statsHelper = StatsHelper.getInstance(getApplication());
		statsHelper.resumeSession();
	}

	/**
	 * Stamps the start time that onDestroy measures from; isOnline was already set by initViews
	 * during onCreate. Unless playback was already running, StartTaskRunnable runs on a new
	 * thread.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(isOnline){
			onlineStartTime = new Date().getTime();
		}else{
			offlineStartTime = new Date().getTime();
		}
		if (!autoPlay) {
			new Thread(new StartTaskRunnable(this)).start();
		}

	}
}
