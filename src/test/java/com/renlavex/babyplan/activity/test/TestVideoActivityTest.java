/*
 * Drives the test video screen: it is started with a "uri" extra, and the test fires the prepared
 * and completion listeners the screen set on its video view. The assertions fix the order the
 * screen must keep. A buffering dialog shows while the video loads. Once the video is prepared,
 * the dialog is gone and the window is fullscreen. The screen finishes only when playback
 * completes.
 */
package com.renlavex.babyplan.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.VideoView;

import com.renlavex.babyplan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class TestVideoActivityTest {

	@Test
	public void playsTheGivenVideoFullScreenAndClosesAtItsEnd() {
		String uri = "http://video.example/test/crawl.mp4";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestVideoActivity.class).putExtra("uri", uri);
		TestVideoActivity activity = Robolectric.buildActivity(TestVideoActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.vv_test_video_vv));
		assertEquals(uri, video.getVideoURIString());
		// START means start() was called on the view during setup, before any prepared callback
		// arrived.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		Dialog buffering = ShadowDialog.getLatestDialog();
		assertTrue(buffering.isShowing());

		// The player argument is null here, so this passes only while the listener does not touch
		// it.
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(buffering.isShowing());
		int flags = activity.getWindow().getAttributes().flags;
		// Masking with the flag checks just that bit, whatever other window flags are set.
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertFalse(activity.isFinishing());

		video.getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}
}
