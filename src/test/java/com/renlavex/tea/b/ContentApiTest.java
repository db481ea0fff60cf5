/*
 * Checks ContentApi's keyword handling against StubServer. A keyword of only spaces or a null
 * keyword must leave keyword= out of the search URL, so the search stays unnarrowed. A real
 * keyword must be sent in the URL, encoded.
 */
package com.renlavex.tea.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The shop's keyword search; the categories, their goods and the sorted search go through ShopScreensTest. */
@RunWith(RobolectricTestRunner.class)
public class ContentApiTest {

	private Activity activity;

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** KeywordChecker: a blank or missing keyword is neither signed nor sent, so nothing is narrowed. */
	@Test
	public void aBlankKeywordIsLeftOut() {
		String url = new ContentApi().buildSearchUrl(activity, 1, -1, 1, "  ");
		assertFalse(url.contains("keyword="));
		// Blank and null keywords both give the same 12 results as an unfiltered search.
		assertEquals(12, new ContentApi().searchItems(activity, 1, -1, 1, "  ").size());
		assertEquals(12, new ContentApi().searchItems(activity, 1, -1, 1, null).size());
		// The keyword is sent percent-encoded from its UTF-8 bytes.
		assertTrue(new ContentApi().buildSearchUrl(activity, 1, -1, 1, "湿巾").contains("keyword=%E6%B9%BF%E5%B7%BE"));
	}
}
