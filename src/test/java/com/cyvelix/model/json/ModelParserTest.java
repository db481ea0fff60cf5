/*
 * Drives ModelParser with JSON fetched over HTTP from StubServer, in the order the screens use:
 * sign in and read the token, then list tickets, read a ticket's comments and its fields, and open
 * a help article. Every call goes through a plain HttpURLConnection, so only the parsing under
 * test belongs to the app.
 */
package com.cyvelix.model.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvelix.model.Article;
import com.cyvelix.model.Comment2;
import com.cyvelix.model.MessageStatus;
import com.cyvelix.model.NameValuePair2;
import com.cyvelix.model.User2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** ModelParser on the help desk stand-in's answers, as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class ModelParserTest {

	private static final String BASE = "http://helpdesk.service.example/apiv2/";

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * With a form body the connection writes it, which makes HttpURLConnection send a POST; with
	 * null it sends a GET. The whole reply is read and parsed as one UTF-8 JSON object.
	 */
	private static JSONObject call(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(body);
		}
		return new JSONObject(body.toString("UTF-8"));
	}

	@Test
	public void theSignInTicketsCommentsFieldsAndArticlesParse() throws Exception {
		User2 user = ModelParser.parseUser(ModelParser.getJSONObject(call("users/login", "email=mom%40example.com&appid=a"), "user"));
		assertEquals("mom@example.com", user.getEmail());
		assertFalse(user.getIsJWTOverdue());
		// The token from sign-in is appended to every later call except the article, which is
		// fetched without it.
		String token = "&jwttoken=" + user.getJwtToken();

		JSONObject tickets = call("requests?page=1" + token, null);
		assertEquals("日记里的照片显示不出来", ModelParser.parseRequester(tickets.getJSONArray("requests").getJSONObject(0)).getDescription());
		// One page only: no next page, which the list reads as -100.
		assertEquals(-100, (int) ModelParser.getInteger(tickets, "next_page"));

		JSONArray comments = call("requests/comments?request_id=1" + token, null).getJSONArray("comments");
		// Index 1 is the second comment of the thread.
		Comment2 reply = ModelParser.parseComment(comments.getJSONObject(1));
		assertEquals("客服小美", reply.getAuthor_name());
		assertEquals(MessageStatus.SUCCESS, reply.getMessageStatu());
		// getList() comes back empty rather than null for this comment.
		assertTrue(reply.getList().isEmpty());
		// The requester nested in the comment is parsed as well, including its id and update time.
		assertEquals("1", reply.getRequester().getId());
		assertEquals("2026-07-01 15:30", reply.getRequester().getUpdated_at());

		List<NameValuePair2> fields = ModelParser.parseNameValues(call("ticket_fields?ticket_id=1" + token, null).getJSONArray("ticket_field"));
		// The reply holds two fields, read in order; index 1 is the second.
		assertEquals(2, fields.size());
		assertEquals("普通", fields.get(1).getValue());

		Article article = ModelParser.parseArticle(call("posts/view?post_id=101", null).getJSONObject("post"));
		assertEquals("忘记密码怎么办？", article.getTitle());
		assertEquals("2026-03-02 10:20", article.getCreate_at());
	}
}
