/*
 * Starts the story player with the extras the story list sends and checks what it shows, then
 * drives the playback service by hand. The activity's shadow only records the service intents it
 * starts, so each intent is taken from the shadow and fed into a MyService controller. Play,
 * pause, next and play-order taps are then checked against the screen and against the static
 * MyService.mMediaPlayer and PlayMP3Activity.mSeekBar.
 */
package com.renlavex.gst.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.renlavex.gst.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The story player screen and the service that plays the stories for it. */
@RunWith(RobolectricTestRunner.class)
public class StoryPlayerTest {

	private static final String[] MP3 = { "http://img.photos.example/story/4201.mp3", "http://img.photos.example/story/4202.mp3" };

	private static String text(PlayMP3Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void thePlayerShowsTheStoryAndTheServicePlaysPausesAndGoesOn() {
		for (String mp3 : MP3) {
			// ShadowMediaPlayer can only prepare data sources it has media info for, so both URLs
			// are registered with a 125000 ms duration, and the service can play either story.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(125000, 0));
		}
		Context context = RuntimeEnvironment.getApplication();
		// As StoryPlayer starts it
		Intent intent = new Intent(context, PlayMP3Activity.class).putExtra("is_load_story", true)
				.putExtra("artical_id", new String[] { "4201", "4202" }).putExtra("all_mp3", MP3)
				.putExtra("all_pic", new String[] { "", "" }).putExtra("title", new String[] { "小熊找月亮", "三只小猪" })
				.putExtra("time", new String[] { "125", "3:5" }).putExtra("album", new String[] { "月亮船", "" })
				.putExtra("mp3_pos", 0).putExtra("media_is_play", false);
		PlayMP3Activity activity = Robolectric.buildActivity(PlayMP3Activity.class, intent).setup().get();
		assertEquals("小熊找月亮", text(activity, R.id.tv_name));
		assertEquals("《月亮船》", text(activity, R.id.tv_title));
		// The first story's time extra is 125 seconds, shown as 02:05; the second story's 3:5 is
		// later shown as 03:05.
		assertEquals("02:05", text(activity, R.id.tv_all_time));

		Intent play = shadowOf(activity).getNextStartedService();
		assertEquals(MyService.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("MSG", 0));
		// The first started intent carries MSG 1, the play request; the service only acts once
		// startCommand hands the intent to it.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, play).create().startCommand(0, 1);
		Screens.idle();
		assertTrue(MyService.mMediaPlayer.isPlaying());
		assertEquals(125000, PlayMP3Activity.mSeekBar.getMax());

		activity.findViewById(R.id.btn_play).performClick();
		// The pause tap starts another service intent. Feeding it to the same controller with
		// start id 2 must stop playback.
		service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
		assertFalse(MyService.mMediaPlayer.isPlaying());

		activity.findViewById(R.id.btn_next).performClick();
		assertEquals("三只小猪", text(activity, R.id.tv_name));
		// The second story's album extra is empty, and the title is then expected to show a
		// default album name instead.
		assertEquals("《故事童谣》", text(activity, R.id.tv_title));
		assertEquals("03:05", text(activity, R.id.tv_all_time));
		assertEquals(1, shadowOf(activity).getNextStartedService().getIntExtra("MSG", 0));

		activity.findViewById(R.id.tv_play_order).performClick();
		assertEquals("单曲循环", text(activity, R.id.tv_play_order));
	}
}
