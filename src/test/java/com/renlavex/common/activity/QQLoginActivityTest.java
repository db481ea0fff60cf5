/*
 * Checks the QQ login screen on a failed login. It shows its waiting toast, stays open and gives
 * no result. A back press then closes it with RESULT_CANCELED.
 */
package com.renlavex.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QQLoginActivityTest {

	@Test
	public void aFailedQqLoginKeepsWaitingAndBackGivesNoResult() {
		// As the share screens start it when no QQ session exists.
		Intent intent = new Intent().putExtra("isLogin", false);
		QQLoginActivity activity = Robolectric.buildActivity(QQLoginActivity.class, intent).setup().get();
		assertEquals("登录中，请稍后 ...", ShadowToast.getTextOfLatestToast());
		// The QQ login reported an error: nobody is logged in and no success is given back.
		assertFalse(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getResultIntent());

		// After a failure, back is the only exit the test exercises; the caller then sees
		// RESULT_CANCELED, the result code an activity has when no other code was set.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
