package com.renlavex.babycommon.widgets;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToggleButtonTest {

	/** A tap flips the switch and tells the listener, whichever name the screen implements. */
	@Test
	public void aTapFlipsTheSwitchAndTellsTheListener() {
		final List<String> told = new ArrayList<String>();
		ToggleButton setting = new ToggleButton(RuntimeEnvironment.getApplication());
		setting.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggleChanged(boolean on) {
				told.add("setting " + on);
			}
		});
		ToggleButton baby = new ToggleButton(RuntimeEnvironment.getApplication());
		baby.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				told.add("baby " + on);
			}
		});
		setting.setToggleOn();
		setting.performClick();
		baby.performClick();
		assertEquals(List.of("setting false", "baby true"), told);
	}
}
