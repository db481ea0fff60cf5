/*
 * Calls PlayerHelper.loadData and syncData, which work in the background and report to the main
 * screen by broadcast, and reads those broadcasts back from the application's shadow. news keeps
 * only intents with the main screen's isnew action, in send order, so each test waits for a count
 * and then compares the whole ordered list. The activity test changes the answer by storing the
 * newest id in the HUODONG preferences, and the game test by the stored game count.
 */
package com.renlavex.fm.util.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.renlavex.common.util.GamePrefs;
import com.renlavex.gst.common.activity.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The checks that the main screen runs (fm.player.helper.PlayerHelper) and the news they send it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		StubServer.start();
		StubServer.reset();
	}

	/** The "name" of each broadcast to the main screen so far. */
	private List<String> news() {
		List<String> names = new ArrayList<String>();
		// Broadcasts stay recorded for the whole test, so the list grows with each call and
		// earlier names keep their place.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("babyplan.activity.mainactivty.isnew".equals(intent.getAction())) {
				names.add(intent.getStringExtra("name"));
			}
		}
		return names;
	}

	private void waitForNews(int count) throws InterruptedException {
		// Waits for at least count names, because the first call's broadcast is still in the list
		// when the second call runs.
		Screens.waitFor(() -> news().size() >= count);
	}

	@Test
	public void anActivityIsNewUntilItsIdIsStored() throws Exception {
		com.renlavex.fm.player.helper.PlayerHelper.loadData(context);
		waitForNews(1);
		// Storing 43 as newest marks the server's activity as already seen, so the second call
		// reports noNewAction.
		context.getSharedPreferences("HUODONG", Context.MODE_PRIVATE).edit().putInt("newest", 43).commit();
		com.renlavex.fm.player.helper.PlayerHelper.loadData(context);
		waitForNews(2);
		assertEquals("[yesNewAction, noNewAction]", news().toString());
	}

	@Test
	public void gamesAreNewUntilAllThatTheServerHasAreCounted() throws Exception {
		// one game was counted before: the count stored is the server's total, not the new ones
		GamePrefs.setGameCount(context, 1);
		GamePrefs.setHaveGameCount(context, true);
		com.renlavex.fm.player.helper.PlayerHelper.syncData(context);
		waitForNews(1);
		// after telling the main screen, the check stores the count and clears the flag last
		Screens.waitFor(() -> !GamePrefs.hasGameCount(context));
		// The stored count now equals the total number of games in Store, so the next sync finds
		// nothing new.
		assertEquals(Store.list("games").size(), GamePrefs.getGameCount(context));
		// The sync clears the flag, so it is set again; the second call then reports that no game
		// is left to download.
		GamePrefs.setHaveGameCount(context, true);
		com.renlavex.fm.player.helper.PlayerHelper.syncData(context);
		waitForNews(2);
		assertEquals("[有未下载的游戏, 没有未下载的游戏]", news().toString());
	}
}
