/*
 * Robolectric test that TestAdActivity stays open after setup and starts finishing only once the
 * iv_test_btn view is clicked. The first isFinishing check shows that the click closes it, not
 * setup.
 */
package com.renlavex.babyplan.activity.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renlavex.babyplan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestAdActivityTest {

	@Test
	public void tapOnTheButtonClosesTheScreen() {
		TestAdActivity activity = Robolectric.buildActivity(TestAdActivity.class).setup().get();
		TextView button = (TextView) activity.findViewById(R.id.iv_test_btn);
		assertFalse(activity.isFinishing());
		button.performClick();
		assertTrue(activity.isFinishing());
	}
}
