/*
 * Reads the area tree and the ability introductions from plists in the app's assets and checks
 * lookups in both.
 */
package com.renlavex.babyplan.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renlavex.babyplan.add.base.ParsePlistBiz;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plists of the app's assets: the area tree and the introductions of the abilities. */
@RunWith(RobolectricTestRunner.class)
public class AreaTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theAreaTreeIsReadWithItsChildren() {
		ArrayList<Area> provinces = Area.getAreaArrayList(context);
		assertEquals("北京", provinces.get(0).getName());
		// findAreaById walks down through the children, so a district is found from the province
		// list; an id absent from the tree gives null.
		Area district = Area.findAreaById(provinces, "110101");
		assertEquals("东城区", district.getName());
		assertEquals("110100", district.getParentid());
		assertNull(Area.findAreaById(provinces, "9901"));
	}

	@Test
	public void everyAbilityOfTheHelpListHasAnIntroduction() {
		Map<String, Object> tips = new ParsePlistBiz().getTipsIntroducePlistValue(context);
		for (String title : new String[] { "动作发展", "前庭觉", "肌肉关节觉", "物体恒存" }) {
			// The title is passed as the failure message, so a missing or short introduction names
			// its ability.
			assertTrue(title, ((String) tips.get(title)).length() > 4);
		}
	}
}
