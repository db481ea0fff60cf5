/*
 * Works on BBPContentProvider through the application's ContentResolver, as the rest of the app
 * would. It covers the article extra table, a path the provider does not know, and the school
 * tables that WebServiceManager fills from StubServer. extra() turns an ArticleExtra into the row
 * that FavoriteTable writes, and count() counts the rows a query matches.
 */
package com.renlavex.babyplan.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.renlavex.babyplan.models.ArticleExtra;
import com.renlavex.babyplan.models.City;
import com.renlavex.babyplan.webservice.WebServiceListener;
import com.renlavex.babyplan.webservice.WebServiceManager;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * BBPContentProvider on its tables, under the manifest's authority, and the kindergarten data
 * that WebServiceManager stores in it.
 */
@RunWith(RobolectricTestRunner.class)
public class BBPContentProviderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ContentResolver resolver;

	@Before
	public void setUp() {
		resolver = context.getContentResolver();
	}

	private static ContentValues extra(long articleId, int comments, int likes) {
		ArticleExtra extra = new ArticleExtra();
		extra.setArticleID(articleId);
		extra.setCommentsCount(comments);
		extra.setLikesCount(likes);
		return FavoriteTable.toContentValues(extra);
	}

	private int count(Uri uri, String selection, String... args) {
		// try-with-resources closes the cursor even when an assertion fails.
		try (Cursor cursor = resolver.query(uri, null, selection, args, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void articleExtrasAreInsertedQueriedReplacedAndDeleted() {
		Uri uri = FavoriteTable.ArticleExtraColumns.contentUri;
		assertEquals("vnd.android.cursor.dir/vnd.com.renlavex.provider.articleextra", resolver.getType(uri));
		// The first row in an empty table gets id 1, which is appended to the table URI.
		Uri inserted = resolver.insert(uri, extra(3101, 2, 5));
		assertEquals(uri + "/1", inserted.toString());
		// the article id is unique: a second row for it replaces the first
		assertEquals(2, resolver.bulkInsert(uri, new ContentValues[] { extra(3101, 3, 6), extra(3102, 0, 1) }));
		try (Cursor cursor = resolver.query(uri, new String[] { "comments_count", "likes_count" }, "article_id=?",
				new String[] { "3101" }, null)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals(3, cursor.getInt(0));
			assertEquals(6, cursor.getInt(1));
		}
		// After 3102 is removed, only the replaced 3101 row is left.
		assertEquals(1, resolver.delete(uri, "article_id=?", new String[] { "3102" }));
		assertEquals(1, count(uri, null));
	}

	@Test
	public void anUnknownTableIsNoTable() {
		// For a path the provider does not match, query and insert return null, delete removes 0
		// rows and the type is null.
		Uri unknown = Uri.parse("content://com.renlavex.content/schools");
		assertNull(resolver.query(unknown, null, null, null, null));
		assertNull(resolver.insert(unknown, extra(1, 0, 0)));
		assertEquals(0, resolver.delete(unknown, null, null));
		assertNull(resolver.getType(unknown));
	}

	@Test
	public void theKindergartenDataOfTheServerIsStoredByCity() throws InterruptedException {
		// Only this test talks to StubServer, so it starts, resets and takes the token itself.
		StubServer.start();
		StubServer.reset();
		new AccessToken().getVisitorAccessTokenData(context);
		final List<Integer> results = new ArrayList<Integer>();
		WebServiceListener listener = new WebServiceListener() {
			@Override
			public void webServiceCompleted(int requestId, int resultCode) {
				results.add(resultCode);
			}
		};
		WebServiceManager service = WebServiceManager.getInstance(context);
		service.requestCityList(listener);
		Screens.waitFor(() -> results.size() == 1);
		// Cities with school data, ordered by id, so 110100 comes before 330100.
		try (Cursor cursor = resolver.query(SchoolProvider.CONTENT_URI, null, "has_school_data=1", null, "id")) {
			City[] cities = CityCursorReader.readCities(cursor);
			assertEquals(2, cities.length);
			assertEquals(110100, cities[0].getId());
			assertEquals("杭州", cities[1].toString());
		}
		// Requesting city 330100 stores two city rows and two kindergartens for it and none for
		// 110100; both requests report result code 0.
		service.requestCity(330100, listener);
		Screens.waitFor(() -> results.size() == 2);
		assertEquals("[0, 0]", results.toString());
		assertEquals(2, count(CityProvider.CONTENT_URI, "city_id=?", "330100"));
		assertEquals(2, count(KindergardenProvider.CONTENT_URI, "city_id=?", "330100"));
		assertEquals(0, count(KindergardenProvider.CONTENT_URI, "city_id=?", "110100"));
	}
}
