/*
 * Robolectric tests of GameBiz's favourite sync with StubServer. An upload sends the deletions
 * that wait as comma-separated ids in the array_coll preferences and empties that list. Without an
 * email, a download sends the user to LoginActivity and an upload to PhoneLoginActivity, every
 * time. An upload also has to finish when a downloaded story has no article id. A bare Activity
 * serves as the context and records the screens that are started.
 */
package com.renlavex.gst.common.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.gst.common.activity.LoginActivity;
import com.renlavex.gst.common.activity.PhoneLoginActivity;
import com.renlavex.gst.common.activity.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** The sync of the user's favourites with the server. */
@RunWith(RobolectricTestRunner.class)
public class GameBizTest {

	private Activity screen;

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		// A plain set-up Activity is enough to give GameBiz a context and to let shadowOf read the
		// intents it starts.
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void anUploadRemovesEveryDeletedFavoriteFromThePendingList() throws Exception {
		Accounts.momWithBaby(screen, "2001", 12);
		// both of the sample favourites of the account were deleted here
		screen.getSharedPreferences("array_coll", Context.MODE_PRIVATE).edit().putString("array", "3101,4201").commit();
		// The upload runs off the test thread, so the test waits until the pending list has been
		// emptied.
		new GameBiz(screen).upLoad("mom@example.com", screen);
		Screens.waitFor(() -> screen.getSharedPreferences("array_coll", Context.MODE_PRIVATE).getString("array", "").isEmpty());
		assertEquals("", screen.getSharedPreferences("array_coll", Context.MODE_PRIVATE).getString("array", ""));
	}

	@Test
	public void aVisitorIsAskedToLogInOnEveryDownload() {
		GameBiz biz = new GameBiz(screen);
		biz.downLoad(null, screen, null, 1);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The second call checks that the login prompt is not shown only once.
		biz.downLoad(null, screen, null, 1);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aVisitorIsAskedToLogInOnEveryUpload() {
		GameBiz biz = new GameBiz(screen);
		// With a null email the upload starts PhoneLoginActivity, not the LoginActivity that
		// downloads use.
		biz.upLoad(null, screen);
		assertEquals(PhoneLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		biz.upLoad(null, screen);
		assertEquals(PhoneLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUploadFinishesAlsoWhenAStoryHasNoArticle() throws Exception {
		Accounts.momWithBaby(screen, "2001", 12);
		LoadStoryAdapter stories = new LoadStoryAdapter(screen);
		stories.open();
		StoryInsert.storyInsert("小熊找月亮", "125", "", "月亮船", "true", "/sdcard/a.mp3", "", "3901", stories, "0");
		// The eighth argument is the article id that queryIdFromArticalId looks up; this story's
		// is empty.
		StoryInsert.storyInsert("三只小猪", "125", "", "月亮船", "true", "/sdcard/b.mp3", "", "", stories, "0");
		GameBiz biz = new GameBiz(screen);
		biz.upLoad("mom@example.com", screen);
		// A flag of 1 on the 3901 row marks that upload as finished, even with the story that has
		// no article id in the same table.
		Screens.waitFor(() -> "1".equals(stories.queryFlag(stories.queryIdFromArticalId("3901"))));
		// a favourite deleted since goes to the server on the next upload
		screen.getSharedPreferences("array_coll", Context.MODE_PRIVATE).edit().putString("array", "3101").commit();
		// The second upload goes through the same GameBiz, and the wait ends once the server's
		// favorites hold no row for 3101.
		biz.upLoad("mom@example.com", screen);
		Screens.waitFor(() -> Store.where("favorites", "artical_id", "3101").isEmpty());
		// Closed only after both waits, because the first wait reads flags through this adapter.
		stories.close();
	}
}
