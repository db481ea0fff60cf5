/*
 * Reads plists with SAX. Area builds the province tree from a plist shipped with the app and finds
 * a city by its full id, while CheckPlistHandler gathers check items into groups and takes type
 * names from arrays.
 */
package com.renlavex.newapi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renlavex.newapi.base.Area;
import com.renlavex.newapi.base.Check;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plist readers: the shipped area tree, and the check list's groups. */
@RunWith(RobolectricTestRunner.class)
public class PlistHandlersTest {

	@Test
	public void theShippedAreaTreeHoldsProvincesWithTheirCities() {
		ArrayList<Area> provinces = Area.getAreaArrayList(RuntimeEnvironment.getApplication());
		assertEquals("北京", provinces.get(0).getName());
		Area city = Area.findAreaById(provinces, "440300");
		assertEquals("深圳", city.getName());
		assertEquals("广东 深圳", city.getJoinname());
		assertEquals("440000", city.getParentid());
		// Only a full id matches; a prefix of a city id finds nothing.
		assertNull(Area.findAreaById(provinces, "4403"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void checksBeforeAnArrayEndFormOneGroupAndAnArraysFirstStringNamesItsType() throws Exception {
		// An array before the items gives the first type name, and the array after them closes
		// their group and gives only its first string; the type key inside an item is not kept.
		String plist = "<plist><dict>"
				+ "<array><string>待产包</string></array>"
				+ "<dict><key>content</key><string>纸尿裤</string><key>detail</key><string>新生儿号</string></dict>"
				+ "<dict><key>content</key><string>湿巾</string><key>type</key><string>x</string></dict>"
				+ "<array><string>宝宝用品</string><string>妈妈用品</string></array>"
				+ "</dict></plist>";
		CheckPlistHandler handler = new CheckPlistHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(
				new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)), handler);
		Object[] result = handler.getArrayResult();
		assertEquals("[待产包]", result[0].toString());
		assertEquals("[宝宝用品]", result[1].toString());
		List<List<Check>> groups = (List<List<Check>>) result[2];
		// Both items fall in one group, closed by the array that follows them.
		assertEquals(1, groups.size());
		assertEquals("纸尿裤", groups.get(0).get(0).getContent());
		assertEquals("新生儿号", groups.get(0).get(0).getDetail());
		// The second item had a type of x in the plist, yet getType is null.
		assertNull(groups.get(0).get(1).getType());
	}
}
