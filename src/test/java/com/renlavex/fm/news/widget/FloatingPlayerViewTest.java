/*
 * Checks FloatingPlayerView against a playing MediaPlayer placed in MyService's static field. A
 * short tap toggles pause and play and swaps the button's drawable, while a horizontal drag opens
 * PlayMP3Activity from the main activity. ShadowMediaPlayer is given the URL's duration in
 * advance, so prepare and start succeed without real media. The view is a singleton and the player
 * and the isLoadStory flag are static, so the @After step clears all three to keep tests from
 * seeing each other's state.
 */
package com.renlavex.fm.news.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.MyService;
import com.renlavex.gst.common.activity.PlayMP3Activity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The floating play button that the main screen shows over the app while a story plays. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerViewTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sends one raw touch event at x and y. A tap is a DOWN followed by an UP; a drag puts a MOVE
	 * in between.
	 */
	private static void touch(FloatingPlayerView view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@After
	public void noPlayerOrButtonLeft() throws Exception {
		MyService.mMediaPlayer = null;
		PlayMP3Activity.isLoadStory = false;
		// The singleton field is private, so it is reset to null through reflection.
		Field instance = FloatingPlayerView.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void aTapPausesAndResumesTheStoryAndADragToTheRightOpensThePlayer() throws Exception {
		String mp3 = "http://img.photos.example/stories/1101.mp3";
		// Registers a 125000 ms duration for the URL. ShadowMediaPlayer needs this before
		// setDataSource and prepare will succeed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(125000, 0));
		MyService.mMediaPlayer = new MediaPlayer();
		MyService.mMediaPlayer.setDataSource(mp3);
		MyService.mMediaPlayer.prepare();
		MyService.mMediaPlayer.start();
		PlayMP3Activity.isLoadStory = true;
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		// as the main screen shows it
		FloatingPlayerView button = FloatingPlayerView.getInstance(app, main);
		button.show();

		touch(button, MotionEvent.ACTION_DOWN, 30, 600);
		// A move of two pixels across and five down still counts as a tap, which pauses playback.
		touch(button, MotionEvent.ACTION_UP, 32, 605);
		assertFalse(MyService.mMediaPlayer.isPlaying());
		assertEquals(R.drawable.play_stops, shadowOf(button.getDrawable()).getCreatedFromResId());
		touch(button, MotionEvent.ACTION_DOWN, 30, 600);
		// The second tap resumes playback, sets PlayMP3Activity.isPlay and records online_play in
		// the story_play_status preferences.
		touch(button, MotionEvent.ACTION_UP, 30, 600);
		assertTrue(MyService.mMediaPlayer.isPlaying());
		assertTrue(PlayMP3Activity.isPlay);
		assertEquals(R.drawable.play_start, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals("online_play", app.getSharedPreferences("story_play_status", 0).getString("play_status", ""));

		touch(button, MotionEvent.ACTION_DOWN, 30, 600);
		// Moving 170 pixels to the right makes the gesture a drag. It opens the player with
		// media_is_play set to true and leaves playback running.
		touch(button, MotionEvent.ACTION_MOVE, 200, 600);
		touch(button, MotionEvent.ACTION_UP, 200, 600);
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayMP3Activity.class.getName(), player.getComponent().getClassName());
		assertTrue(player.getBooleanExtra("media_is_play", false));
		assertTrue(MyService.mMediaPlayer.isPlaying());
	}
}
