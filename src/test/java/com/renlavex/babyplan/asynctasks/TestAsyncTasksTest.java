/*
 * Runs TestAsyncTasks for two babies and records the "name" extra of every broadcast sent on the
 * whole-plan action, in the order it arrives.
 */
package com.renlavex.babyplan.asynctasks;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.gst.common.activity.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** TestAsyncTasks tells the whole plan whether the baby's month has a test still to do. */
@RunWith(RobolectricTestRunner.class)
public class TestAsyncTasksTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		// The receiver is registered before any task runs, so no broadcast is missed.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				heard.add(intent.getStringExtra("name"));
			}
		}, new IntentFilter("babyplan.activity.wholeplanactivity.isnew"));
	}

	@Test
	public void aMonthWithQuestionsHasATestAndATestedMonthHasNone() throws InterruptedException {
		// Baby 502 at 13 months still has a test to do, so the first broadcast is startTestYes;
		// baby 501 at 12 months gives startTestNo. Waiting for each broadcast before starting the
		// next task keeps that order fixed.
		Accounts.momWithBaby(context, "502", 13);
		new TestAsyncTasks(context).execute();
		Screens.waitFor(() -> heard.size() == 1);
		Accounts.momWithBaby(context, "501", 12);
		new TestAsyncTasks(context).execute();
		Screens.waitFor(() -> heard.size() == 2);
		assertEquals("[startTestYes, startTestNo]", heard.toString());
	}
}
