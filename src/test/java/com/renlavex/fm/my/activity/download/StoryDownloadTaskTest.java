/*
 * Runs one StoryDownloadTask against StubServer and checks both things it leaves behind: the audio
 * file written under the app's storage root, and the row added to the downloads table, read back
 * through LoadStoryAdapter. The server is started and reset first so that the media URL is served
 * and no earlier rows remain. The test then polls the status TextView until the task reports it is
 * done, and only after that reads the file and the table.
 */
package com.renlavex.fm.my.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.fm.config.AppConfig;
import com.renlavex.fm.news.model.Story;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.LoadStory;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.oauth.stories.biz.StoryItemDownloadBiz;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A story's download, as a story row (StoryItemViewBuilder) starts it: its audio is fetched and kept on the card. */
@RunWith(RobolectricTestRunner.class)
public class StoryDownloadTaskTest {

	@Test
	public void theAudioIsKeptOnTheCardAndListedAsDownloaded() throws Exception {
		StubServer.start();
		StubServer.reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Story story = new Story();
		story.setStoryid("1102");
		story.setName("小熊数星星");
		story.setBookname("小熊晚安");
		story.setTime("04:05");
		story.setMediaPath("http://img.photos.example/stories/1102.mp3");
		TextView status = new TextView(activity);
		new StoryDownloadTask(activity, new StoryItemDownloadBiz(activity, "1102"), story, new ImageView(activity), false, status)
				.execute(new String[] { story.getMediaPath() });
		// The task runs off the test thread, and the status view is the only completion signal the
		// test has, so asserting without this wait would race the download.
		Screens.waitFor(() -> "已下载".contentEquals(status.getText()));

		// The story was built without a download path, so the path read here is the one the task
		// set while saving the file.
		File file = new File(story.getDownloadPath());
		assertTrue(file.getPath(), file.getPath().startsWith(AppConfig.storageRoot + "/renlavex/"));
		// The file holds the body StubServer returns for story 1102, so a match shows the bytes
		// were written as fetched.
		assertEquals("ID3 story 1102: 小熊数星星", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		LoadStoryAdapter downloads = new LoadStoryAdapter(activity);
		// openReadable must come before showAllData, and close after it. A length of one shows
		// that the task recorded the story exactly once.
		downloads.openReadable();
		LoadStory[] kept = downloads.showAllData();
		downloads.close();
		assertEquals(1, kept.length);
		assertEquals("小熊数星星", kept[0].title);
		// is_already is stored as the string "true", and mp3_path must equal the file actually
		// written.
		assertEquals("true", kept[0].is_already);
		assertEquals(file.getPath(), kept[0].mp3_path);
	}
}
