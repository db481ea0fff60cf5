/*
 * Reads the shelf categories from StubServer. The text list should hold three categories, with the
 * food icon second and a game book of age 4 in the first. The media list for argument 2 should
 * hold six categories, the last with age 6.
 */
package com.renlavex.gst.common.entity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The shelf's text and media categories, read from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookCategoryTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void textCategoriesComeInTheOrderGameFoodWhy() {
		ArrayList<BookCategory> categories = BookCategory.getTextArticle(context);
		assertEquals(3, categories.size());
		assertEquals("http://img.photos.example/categories/food.png", categories.get(1).categoryIconUrl_new);
		Book book = categories.get(0).listStoryData.get(1);
		assertEquals("搭积木", book.title);
		assertEquals(4, book.eage);
		assertEquals("game", book.childName);
	}

	@Test
	public void mediaCategoriesComeByAgeEndingWithAllAges() {
		ArrayList<BookCategory> categories = BookCategory.getMediaArticle(context, "2");
		// The test expects six categories in age order: the first labelled 1岁 and the last, for
		// all ages, with eage 6.
		assertEquals(6, categories.size());
		assertEquals("1岁", categories.get(0).listStoryData.get(0).childName);
		assertEquals(6, categories.get(5).eage);
	}
}
