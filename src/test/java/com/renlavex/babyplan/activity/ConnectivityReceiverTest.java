/*
 * Tests that a BaseHomeActivity subclass reacts to connectivity broadcasts only between its
 * creation and its destruction. networkChanges sets the shadow ConnectivityManager's state, sends
 * CONNECTIVITY_ACTION and idles so the receiver runs. The assertions read the latest toast to see
 * whether the screen reacted.
 */
package com.renlavex.babyplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renlavex.gst.common.activity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A home screen (BaseHomeActivity) listens to the network while it lives. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

	/** A home screen as the app's would be: nothing but the base. */
	public static class HomeScreen extends BaseHomeActivity {
	}

	/**
	 * With connected false the active network info is set to null. With true the shadow's default
	 * network is left in place. Screens.idle() lets the broadcast reach the receiver before the
	 * caller checks the toast.
	 */
	private static void networkChanges(Context context, boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!connected) {
			shadowOf(manager).setActiveNetworkInfo(null);
		}
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.idle();
	}

	@Test
	public void aLostNetworkIsToldOnTheHomeScreen() {
		HomeScreen screen = Robolectric.buildActivity(HomeScreen.class).setup().get();
		networkChanges(screen, false);
		// A lost network shows this toast on the home screen.
		assertEquals("亲，你的网络不给力哟", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNetworkThatComesSaysNothingAndAClosedScreenNoLongerListens() {
		ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
		// A broadcast with a network present shows no toast.
		networkChanges(controller.get(), true);
		assertNull(ShadowToast.getLatestToast());
		// After destroy, even a lost network gives no toast, which shows the receiver is no longer
		// registered.
		controller.pause().stop().destroy();
		networkChanges(controller.get(), false);
		assertNull(ShadowToast.getLatestToast());
	}
}
