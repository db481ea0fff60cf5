/*
 * Runs the online story player screen together with MyService. The screen sends the service
 * intents carrying an MSG code: 1 plays the current story and 2 toggles pause, as used here.
 * Robolectric only records started services, so the test pops each intent and feeds it to a
 * ServiceController itself. ShadowMediaPlayer is given each story's length, so playback ends as
 * the main looper's clock advances. playMode and the player fields are static, so setup resets
 * playMode before each test.
 */
package com.renlavex.fm.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renlavex.fm.R;
import com.renlavex.fm.media.service.MyService;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.LoadStory;
import com.renlavex.gst.common.data.LoadStoryAdapter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The story player screen of the story part, and the service that plays its stories. */
@RunWith(RobolectricTestRunner.class)
public class PlayOnLineMP3ActivityTest {

	private static final String[] MP3 = { "http://img.photos.example/stories/1101.mp3", "http://img.photos.example/stories/1102.mp3" };

	private final Context context = RuntimeEnvironment.getApplication();
	private PlayOnLineMP3Activity activity;

	@Before
	public void openThePlayer() {
		StubServer.start();
		StubServer.reset();
		// the player's order outlives its screens
		PlayOnLineMP3Activity.playMode = 0;
		// MediaInfo gives each data source its length in milliseconds and no preparation delay.
		// The seek bar maximum and the moment the first story ends follow from these two values.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3[0]), new ShadowMediaPlayer.MediaInfo(125000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3[1]), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// The extras that StoryPlayer gives a player screen
		Intent intent = new Intent(context, PlayOnLineMP3Activity.class).putExtra("is_load_story", true)
				.putExtra("artical_id", new String[] { "1101", "1102" }).putExtra("all_mp3", MP3)
				.putExtra("all_pic", new String[] { "", "" }).putExtra("title", new String[] { "小熊刷牙", "小熊数星星" })
				.putExtra("time", new String[] { "200", "4:5" }).putExtra("album", new String[] { "小熊晚安", "" })
				.putExtra("mp3_pos", 0).putExtra("media_is_play", false);
		// The extras are parallel arrays indexed by mp3_pos. The time entries show both forms the
		// player reads: plain seconds (200) and m:s (4:5).
		activity = Robolectric.buildActivity(PlayOnLineMP3Activity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent nextCommand(int msg) {
		Intent command = shadowOf(activity).getNextStartedService();
		assertEquals(MyService.class.getName(), command.getComponent().getClassName());
		// getNextStartedService removes one intent per call, so successive calls check the
		// screen's commands in the order it sent them.
		assertEquals(msg, command.getIntExtra("MSG", 0));
		return command;
	}

	/** Opens the menu of the player and taps one of its buttons. */
	private void menu(int button) {
		activity.findViewById(R.id.playlistButton).performClick();
		// The menu opens as a PopupWindow, so its buttons are found through the application
		// shadow's latest popup rather than through the activity's views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	private void choose(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		// Clicking a row only selects it; the positive button applies the choice, and idling then
		// runs whatever the dialog posted.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
	}

	@Test
	public void theServicePlaysPausesAndGoesOnAsThePlayerSays() {
		// The title joins the album in 《》 with the story title, and 200 seconds show as 03:20.
		assertEquals("《小熊晚安》小熊刷牙", text(R.id.albomTitleTextView));
		assertEquals("03:20", text(R.id.totalTimeTextView));
		// The first intent the screen sent during setup is the play command; create plus
		// startCommand run it inside MyService.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, nextCommand(1)).create().startCommand(0, 1);
		Screens.idle();
		assertTrue(MyService.mMediaPlayer.isPlaying());
		// The seek bar maximum equals the 125000 ms length given to the media player.
		assertEquals(125000, PlayOnLineMP3Activity.progressSeekBar.getMax());

		activity.findViewById(R.id.playButton).performClick();
		service.withIntent(nextCommand(2)).startCommand(0, 2);
		assertFalse(MyService.mMediaPlayer.isPlaying());
		activity.findViewById(R.id.playButton).performClick();
		service.withIntent(nextCommand(2)).startCommand(0, 2);
		assertTrue(MyService.mMediaPlayer.isPlaying());

		// The story ends: the screen goes on to the next one, which the service plays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(126));
		// Idling 126 seconds passes the 125-second first story, so the screen moves on to index 1.
		// Its empty album shows as 《暂未找到》 and 4:5 is padded to 04:05.
		assertEquals("《暂未找到》小熊数星星", text(R.id.albomTitleTextView));
		assertEquals("04:05", text(R.id.totalTimeTextView));
		service.withIntent(nextCommand(1)).startCommand(0, 1);
		Screens.idle();
		// The second story's one-hour length now sets the seek bar maximum.
		assertEquals(3600000, PlayOnLineMP3Activity.progressSeekBar.getMax());

		// In a loop the last story is followed by the first.
		activity.findViewById(R.id.nextButton).performClick();
		// With playMode 0, next wraps from the last index back to the first and the screen sends a
		// new play command.
		assertEquals("《小熊晚安》小熊刷牙", text(R.id.albomTitleTextView));
		nextCommand(1);

		menu(R.id.loopModeButton);
		choose(1);
		// Row 1 of the loop dialog sets playMode 1, in which next keeps the same story but still
		// sends a play command.
		assertEquals(1, PlayOnLineMP3Activity.playMode);
		activity.findViewById(R.id.nextButton).performClick();
		assertEquals("《小熊晚安》小熊刷牙", text(R.id.albomTitleTextView));
		nextCommand(1);

		// The sleep timer pauses the story that plays.
		menu(R.id.timerSetButton);
		// Row 1 of the timer dialog starts a timer that runs out within the ten minutes idled
		// here; it sends the pause command, which the service then applies.
		choose(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		service.withIntent(nextCommand(2)).startCommand(0, 2);
		assertFalse(MyService.mMediaPlayer.isPlaying());
	}

	@Test
	public void theFavouriteButtonKeepsTheStoryOnTheCard() throws Exception {
		// The favourite button downloads the current story after the click has returned, so
		// waitFor polls until titleList holds the story's title.
		activity.findViewById(R.id.favoriteButton).performClick();
		Screens.waitFor(() -> PlayOnLineMP3Activity.titleList.contains("小熊刷牙"));

		// The download is recorded in the LoadStoryAdapter table with is_already as the text
		// "true", the article id, and a local mp3 path whose file holds the bytes the server sent.
		LoadStoryAdapter downloads = new LoadStoryAdapter(context);
		downloads.openReadable();
		LoadStory[] kept = downloads.showAllData();
		downloads.close();
		assertEquals(1, kept.length);
		assertEquals("小熊刷牙", kept[0].title);
		assertEquals("true", kept[0].is_already);
		assertEquals("1101", kept[0].artical_id);
		assertEquals("ID3 story 1101: 小熊刷牙", new String(Files.readAllBytes(new File(kept[0].mp3_path).toPath()), "UTF-8"));
	}
}
