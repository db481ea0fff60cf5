/*
 * Exercises ArticleApi and WebService against StubServer, whose tables Store seeds and reads.
 * ArticleApi calls return null on success and the server's message text on refusal. Each test
 * therefore checks both the returned text and the rows left in Store. startServer runs before
 * every test, and start followed by reset returns the tables to their seeded rows, so one test's
 * writes never reach the next.
 */
package com.renlavex.common.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.renlavex.common.util.AppConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The web service's requests, answers and error paths against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void favoritesAreAddedListedAndRemoved() {
		// The server starts with two favourites for this user. An add appends to the list in
		// order, a delete removes the id, and deleting an id that is already gone returns the
		// refusal text instead of null.
		assertArrayEquals(new String[] { "3101", "4201" }, ArticleApi.fetchFavorites(context, "mom@example.com"));
		assertNull(ArticleApi.updateFavorite(context, "mom@example.com", "4202", "add"));
		assertArrayEquals(new String[] { "3101", "4201", "4202" }, ArticleApi.fetchFavorites(context, "mom@example.com"));
		assertNull(ArticleApi.updateFavorite(context, "mom@example.com", "3101", "delete"));
		assertArrayEquals(new String[] { "4201", "4202" }, ArticleApi.fetchFavorites(context, "mom@example.com"));
		assertEquals("没有收藏", ArticleApi.updateFavorite(context, "mom@example.com", "3101", "delete"));
	}

	@Test
	public void everyIdOfADeleteIsSentAndTheServersRefusalComesBack() {
		for (String id : new String[] { "7", "8", "9" }) {
			Map<String, Object> note = new LinkedHashMap<String, Object>();
			note.put("note_id", id);
			note.put("email", "mom@example.com");
			Store.add("notes", note);
		}
		// The ids go as one comma-separated text with a trailing comma. The server deletes 7 and 9
		// and keeps 8, which shows every listed id is sent, not just the first. A different user
		// deleting 8 gets the refusal back.
		assertNull(ArticleApi.deleteNotes(context, "7,9,", "mom@example.com", "k1", "k2"));
		assertEquals(1, Store.list("notes").size());
		assertEquals("8", Store.list("notes").get(0).get("note_id"));
		assertEquals("不能删除别人的日记", ArticleApi.deleteNotes(context, "8", "dad@example.com", "k1", "k2"));
	}

	@Test
	public void failedRequestsGiveNull() {
		String base = new AppConfig().getBodooUrl(context);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("email", "mom@example.com"));
		// An unknown controller and action makes postForm give null rather than throw. The parsing
		// helpers likewise give null or false for null input, for a code of 1 and for text that is
		// not JSON.
		assertNull(WebService.postForm(base + "controller=nothing&action=here", pairs));
		assertNull(WebService.getErrorMessage(null));
		assertNull(WebService.parseFavorites("{\"code\":\"1\",\"msg\":\"x\"}"));
		assertTrue(!WebService.isCodeOk("not json"));
		// An empty user name returns the login message rather than null, so callers can show it
		// directly.
		assertEquals("请先登录", ArticleApi.updateFavorite(context, "", "3", "add"));
	}

	@Test
	public void commentsAndMessagesAreKept() {
		assertNull(ArticleApi.commentOnArticle(context, "mom@example.com", "k1", "k2", "101", "写得好", null));
		assertEquals("写得好", Store.where("user_comments", "tid", "101").get(0).get("content"));
		// Content made only of spaces is refused like empty content.
		assertEquals("评论内容不能为空", ArticleApi.commentOnArticle(context, "mom@example.com", "k1", "k2", "101", " ", null));
		assertNull(ArticleApi.sendMessage(context, "mom@example.com", "k1", "k2", "你好", "dad@example.com"));
		assertEquals("dad@example.com", Store.list("messages").get(0).get("post_email"));
		// requestLastPwd returns the server's text when the address has no account.
		assertEquals("该邮箱未注册", ArticleApi.requestLastPwd(context, "nobody@example.com"));
	}
}
