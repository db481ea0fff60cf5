/*
 * Runs the oauth biz classes against StubServer. setUp fetches a visitor token first, and login
 * writes an email and password to the USER prefs and calls resetGetToken, so later calls carry
 * that user's token. getObject returns the parsed answer, or null when there is nothing new, as
 * for a story list unchanged since the last call; getByCache still gives the cached copy.
 */
package com.renlavex.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.oauth.stories.StoryList;
import com.renlavex.oauth.stories.StoryPurchased;
import com.renlavex.oauth.stories.biz.StoryHiddenPurchasedBiz;
import com.renlavex.oauth.stories.biz.StoryItemDownloadBiz;
import com.renlavex.oauth.stories.biz.StoryListBiz;
import com.renlavex.oauth.stories.biz.StoryPurchasedBiz;
import com.renlavex.oauth.videos.VideoItem;
import com.renlavex.oauth.videos.biz.VideoItemBiz;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The oauth requests (BaseOauthBiz and the stories and videos biz classes) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OauthBizTest {

	private Context context;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		context = RuntimeEnvironment.getApplication();
		// The visitor token comes before any request, so tests that never log in still get
		// answers.
		new AccessToken().getVisitorAccessTokenData(context);
	}

	private void login(String email, String password) {
		context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
				.putString("EMAIL", email).putString("PASSWORD", password).commit();
		new AccessToken().resetGetToken(context);
	}

	@Test
	public void theStoryListComesInGroupsAndAnUnchangedAnswerIsTakenFromTheCache() {
		StoryListBiz biz = new StoryListBiz(context);
		List<List<StoryList>> groups = biz.getObject();
		assertEquals(2, groups.size());
		assertEquals("睡前故事", groups.get(0).get(1).getTitle());
		assertEquals("月亮船", groups.get(0).get(1).getName());
		assertEquals("三只小猪", groups.get(1).get(0).getName());
		// the same answer again: nothing new to show, the cached copy stands
		assertNull(biz.getObject());
		assertEquals(2, biz.getByCache().size());

		// A birth time six months back, in epoch seconds, narrows the list to one group with one
		// story.
		Calendar sixMonthsAgo = Calendar.getInstance();
		sixMonthsAgo.add(Calendar.MONTH, -6);
		List<List<StoryList>> forABaby = new StoryListBiz(context, String.valueOf(sixMonthsAgo.getTimeInMillis() / 1000)).getObject();
		assertEquals(1, forABaby.size());
		assertEquals(1, forABaby.get(0).size());
		assertEquals("小熊晚安", forABaby.get(0).get(0).getName());
	}

	@Test
	public void videosOfAVolumeAndNoneForAnUnknownOne() {
		List<VideoItem> items = new VideoItemBiz(context, "31").getObject();
		assertEquals(2, items.size());
		assertEquals(3102, items.get(1).getId());
		assertEquals("http://img.photos.example/videos/3102.mp4", items.get(1).getVideo_url());
		assertNull(new VideoItemBiz(context, "99").getObject());
	}

	@Test
	public void aVipStoryDownloadsOnlyForAVipOrABuyer() {
		// As a visitor, the VIP story 1201 has no mp3 while the free story 1101 has one.
		assertNull(new StoryItemDownloadBiz(context, "1201").getObject().getMp3_url());
		assertEquals("http://img.photos.example/stories/1101.mp3",
				new StoryItemDownloadBiz(context, "1101").getObject().getMp3_url());
		login("mom@example.com", "secret1");
		// A logged-in user with neither VIP nor a purchase of 1201 still gets no mp3.
		assertNull(new StoryItemDownloadBiz(context, "1201").getObject().getMp3_url());
		// Giving user 1002 a VIP end far ahead and then logging in as that user unlocks the HD
		// file.
		Store.where("users", "uid", "1002").get(0).put("vip_end_at", "2099-12-31 00:00:00");
		login("dad@example.com", "secret2");
		assertEquals("http://img.photos.example/stories/1201_hd.mp3",
				new StoryItemDownloadBiz(context, "1201").getObject().getMp3_hd_url());
	}

	@Test
	public void aHiddenPurchaseLeavesThePurchasedList() {
		// A visitor has no purchases, so getObject is null.
		assertNull(new StoryPurchasedBiz(context).getObject());
		login("mom@example.com", "secret1");
		List<StoryPurchased> purchased = new StoryPurchasedBiz(context).getObject();
		assertEquals(2, purchased.size());
		// Hiding story 1101 takes it out of the purchased list, leaving one.
		new StoryHiddenPurchasedBiz(context, "1101").getObject();
		purchased = new StoryPurchasedBiz(context).getObject();
		assertEquals(1, purchased.size());
		assertEquals("稻草房子", purchased.get(0).getName());
	}
}
