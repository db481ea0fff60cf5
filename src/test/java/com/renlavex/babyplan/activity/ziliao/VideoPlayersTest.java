/*
 * Opens the four ziliao player screens through Robolectric. Each one starts from an intent built
 * by play(), with the video address in its "path" extra. The addresses come from VideoItemBiz or
 * TestVideo, which read from StubServer, so setUp starts and resets that server and takes a
 * visitor token before any test asks for one. The VideoView players are checked through
 * ShadowVideoView states and through the place they keep in GamePrefs. The MediaPlayer screen is
 * checked through its surface callbacks and buttons, and the web player through ShadowWebView's
 * loaded address and the activities it starts.
 */
package com.renlavex.babyplan.activity.ziliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.VideoView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.newapi.base.TestVideo;
import com.renlavex.oauth.videos.biz.VideoItemBiz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The video players of ziliao, each opened with a video address that the stand-in gives. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {

	/**
	 * The application context is shared by the loaders, GamePrefs and the intents, so the
	 * preferences the players read and write are the ones the tests set and check.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		// The token is requested only after start and reset, so it comes from the same server
		// state every test begins with.
		new AccessToken().getVisitorAccessTokenData(context);
	}

	/** The mp4 address of the first video of a volume, as VideoItemActivity passes it on. */
	private String videoUrl() {
		// Takes the first entry of volume "31"'s item list; the first test pins its address, and
		// the other tests reuse it.
		return new VideoItemBiz(context, "31").getObject().get(0).getVideo_url();
	}

	/**
	 * Every player reads its address from the "path" extra, so this is the only place that key is
	 * written.
	 */
	private static Intent play(Context context, Class<?> screen, String path) {
		return new Intent(context, screen).putExtra("path", path);
	}

	@Test
	public void theVideoPlaysFullScreenResumesWhereItStoppedAndSavesItsPlaceOnBack() {
		String path = videoUrl();
		assertEquals("http://img.photos.example/videos/3101.mp4", path);
		// The saved path equals the one being opened, so the player must restore the stored 5000
		// ms once it is prepared.
		GamePrefs.setVideoPath(context, path);
		GamePrefs.setVideoPosition(context, 5000);

		VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
				play(context, VideoPlayActivity.class, path)).setup().get();
		VideoView view = (VideoView) activity.findViewById(R.id.video_play);
		ShadowVideoView video = shadowOf(view);
		assertEquals(path, video.getVideoURIString());
		// Started when created, then resumed by onResume.
		assertEquals(ShadowVideoView.START, video.getPrevVideoState());
		assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());
		int flags = activity.getWindow().getAttributes().flags;
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Robolectric never prepares the media itself, so the listener the activity registered is
		// called by hand, and that is where the saved position is applied.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(5000, view.getCurrentPosition());

		// Moving to 42000 before back shows that the back key stores the current position, not the
		// one restored at start.
		view.seekTo(42000);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		assertEquals(path, GamePrefs.getVideoPath(context));
		assertEquals(42000, GamePrefs.getVideoPosition(context));
	}

	@Test
	public void anotherVideoStartsFromTheBeginningAndAFinishedOneClosesThePlayer() {
		// The saved place belongs to a different address, so opening this video must ignore the
		// 5000 and start at 0.
		GamePrefs.setVideoPath(context, "http://img.photos.example/videos/4101.mp4");
		GamePrefs.setVideoPosition(context, 5000);
		VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
				play(context, VideoPlayActivity.class, videoUrl())).setup().get();
		VideoView view = (VideoView) activity.findViewById(R.id.video_play);
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		assertEquals(0, view.getCurrentPosition());

		// Calling the completion listener is how the test makes the video reach its end, after
		// which the player finishes.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}

	/** Opened as the test video list opens it, with the address of a test video. */
	@Test
	public void theAutoRotatingPlayerPlaysATestVideo() {
		String path = TestVideo.getMediaUrl(context).get(0).getUrl();
		VideoPlayAutoRotationActivity activity = Robolectric.buildActivity(VideoPlayAutoRotationActivity.class,
				play(context, VideoPlayAutoRotationActivity.class, path)).setup().get();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_play));
		assertEquals(path, video.getVideoURIString());
		// Started when created, then resumed by onResume.
		assertEquals(ShadowVideoView.START, video.getPrevVideoState());
		assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// This player also records the path on back, though no position is checked for it here.
		assertEquals(path, GamePrefs.getVideoPath(context));
	}

	@Test
	public void theMediaPlayerPreparesOnItsSurfaceAndItsControlsPlayPauseAndClose() throws InterruptedException {
		String path = videoUrl();
		// ShadowMediaPlayer only prepares a source it has media info for; registering a 60000 ms
		// duration with no preparation delay lets prepare succeed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayVideoActivity activity = Robolectric.buildActivity(MediaPlayVideoActivity.class,
				play(context, MediaPlayVideoActivity.class, path)).setup().get();
		final Button playButton = (Button) activity.findViewById(R.id.play);
		View controls = activity.findViewById(R.id.rl2);
		// Until preparation ends, play stays disabled and the progress bar pb is shown.
		assertFalse(playButton.isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pb).getVisibility());

		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.mSurfaceView);
		SurfaceHolder holder = surface.getHolder();
		// A Robolectric SurfaceView never creates its surface, so every callback the activity
		// added is told by hand that the surface exists, which starts preparation.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The enabled play button is the signal that preparation finished, so the later visibility
		// checks wait on it.
		Screens.waitFor(() -> playButton.isEnabled());
		assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
		assertEquals(View.GONE, controls.getVisibility());

		// One tap on the surface shows the controls and the next one hides them; each click on
		// play swaps its background between the play and stop drawables.
		surface.performClick();
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertEquals(View.VISIBLE, playButton.getVisibility());
		playButton.performClick();
		assertEquals(R.drawable.movie_play_bt, shadowOf(playButton.getBackground()).getCreatedFromResId());
		playButton.performClick();
		assertEquals(R.drawable.movie_stop_bt, shadowOf(playButton.getBackground()).getCreatedFromResId());
		surface.performClick();
		assertEquals(View.GONE, controls.getVisibility());

		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theWebPlayerLoadsTheVideoAndAsksForTheFlashPlugin() {
		String path = videoUrl();
		PlayFlashVideoActivity activity = Robolectric.buildActivity(PlayFlashVideoActivity.class,
				play(context, PlayFlashVideoActivity.class, path)).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview_player);
		// The web player loads the path exactly as given, with JavaScript turned on.
		assertEquals(path, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// When the plugin is not installed, a toast is shown and the market details page for the
		// plugin is started, which is the next started activity.
		assertEquals("未安装Flash插件！请先安装Flash插件后再来播放文件。", ShadowToast.getTextOfLatestToast());
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.adobe.flashplayer"), market.getData());
	}

	/** A player link of the video site opens the site's page; other links leave for the browser. */
	@Test
	public void aPlayerLinkIsRewrittenToItsShowPage() {
		// A player link carrying a vid is rewritten to the site's show page for that same id.
		String link = "http://player.youku.com/player.php/vid/XMTAxMzEwMQ/type/flv";
		PlayFlashVideoActivity activity = Robolectric.buildActivity(PlayFlashVideoActivity.class,
				play(context, PlayFlashVideoActivity.class, link)).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview_player);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://v.youku.com/v_show/id_XMTAxMzEwMQ.html", shadow.getLastLoadedUrl());
		// Consumes the market intent started for the missing plugin, so the next read sees only
		// what the client started.
		shadowOf(activity).getNextStartedActivity();

		// Returning false leaves the link to the WebView. The intent that follows carries the swf
		// address built from the same id and goes to the system resolver, which chooses between
		// apps.
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.example/page"));
		Intent out = shadowOf(activity).getNextStartedActivity();
		assertNotNull(out);
		assertEquals("http://player.youku.com/player.php/sid/XMTAxMzEwMQ/v.swf", out.getDataString());
		assertEquals("com.android.internal.app.ResolverActivity", out.getComponent().getClassName());
	}
}
