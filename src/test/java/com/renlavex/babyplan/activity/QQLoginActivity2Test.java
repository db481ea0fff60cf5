/*
 * Builds QQLoginActivity2 where the QQ login fails, then checks three things: the waiting toast
 * shown at start, that back finishes the screen, and that nothing was saved as a login.
 */
package com.renlavex.babyplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QQLoginActivity2Test {

	@Test
	public void aQqLoginThatFailsLeavesNobodyLoggedInAndBackCloses() {
		QQLoginActivity2 activity = Robolectric.buildActivity(QQLoginActivity2.class).setup().get();
		assertEquals("登录中，请稍后 ...", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// The absent EMAIL key in the USER preferences is what shows that nobody was logged in.
		assertFalse(activity.getSharedPreferences("USER", Context.MODE_PRIVATE).contains("EMAIL"));
	}
}
