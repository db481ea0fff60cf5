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

import stubserver.StubServer;

/** The sync of the user's favourites with the server. */
@RunWith(RobolectricTestRunner.class)
public class GameBizTest {

	private Activity screen;

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void anUploadRemovesEveryDeletedFavoriteFromThePendingList() throws Exception {
		Accounts.momWithBaby(screen, "2001", 12);
		// both of the sample favourites of the account were deleted here
		screen.getSharedPreferences("array_coll", Context.MODE_PRIVATE).edit().putString("array", "3101,4201").commit();
		new GameBiz(screen).upLoad("mom@example.com", screen);
		Screens.waitFor(() -> screen.getSharedPreferences("array_coll", Context.MODE_PRIVATE).getString("array", "").isEmpty());
		assertEquals("", screen.getSharedPreferences("array_coll", Context.MODE_PRIVATE).getString("array", ""));
	}

	@Test
	public void aVisitorIsAskedToLogInOnEveryDownload() {
		GameBiz biz = new GameBiz(screen);
		biz.downLoad(null, screen, null, 1);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		biz.downLoad(null, screen, null, 1);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aVisitorIsAskedToLogInOnEveryUpload() {
		GameBiz biz = new GameBiz(screen);
		biz.upLoad(null, screen);
		assertEquals(PhoneLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		biz.upLoad(null, screen);
		assertEquals(PhoneLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
