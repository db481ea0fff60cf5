/*
 * Each test restarts and resets StubServer, then exercises AccessToken through the shared
 * preferences it keeps: a visitor token, a user token from the stored login, a refused login, and
 * a renewal after expiry. UrlBuilder reads the stored token, so the URL checks show which token
 * later requests carry.
 */
package com.renlavex.gst.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.http.UrlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccessTokenTest {

	private Context context;
	private final AccessToken accessToken = new AccessToken();

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		context = RuntimeEnvironment.getApplication();
	}

	/** What the login screen keeps (UserSession.saveLoginPrefs). */
	static void storeLogin(Context context, String email, String password) {
		// commit writes synchronously, unlike apply, so the next token call already sees the
		// login.
		context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
				.putString("EMAIL", email).putString("PASSWORD", password).commit();
	}

	@Test
	public void aVisitorTokenIsFetchedStoredAndPutIntoEveryUrl() {
		assertTrue(accessToken.beOverdue(context));
		String token = accessToken.getVisitorAccessTokenData(context);
		assertNotNull(token);
		assertFalse(accessToken.beOverdue(context));
		assertEquals("http://oauth.service.example/stories/list?access_token=" + token + "&birthday=5",
				new UrlBuilder().buildUrlWithParams(context, "stories/list", "&birthday=5"));
		assertEquals("http://oauth.service.example/notes/qiniu_token?access_token=" + token,
				new UrlBuilder().buildUrlWithParams(context, "notes/qiniu_token", null));
		// a visitor's token names no user
		assertTrue(new UrlBuilder().get(context, "users/show", "").contains("请先登录"));
	}

	@Test
	public void theUserTokenComesFromTheStoredLoginAndNamesTheUser() {
		// With no stored login resetGetToken returns null; with a stored login it returns the
		// server's status code as text.
		assertNull(accessToken.resetGetToken(context));
		storeLogin(context, "mom@example.com", "secret1");
		assertEquals("200", accessToken.resetGetToken(context));
		assertTrue(new UrlBuilder().get(context, "users/show", "").contains("小树妈妈"));
	}

	@Test
	public void aRefusedLoginAnswers400AndKeepsTheTokenItHad() {
		accessToken.spSetAccessToken(context, "old");
		storeLogin(context, "mom@example.com", "wrong");
		assertEquals("400", accessToken.resetGetToken(context));
		assertEquals("old", accessToken.getAccessToken(context));
	}

	@Test
	public void anExpiredTokenIsReportedAndRenewedInTheBackground() throws Exception {
		accessToken.getVisitorAccessTokenData(context);
		String old = accessToken.getAccessToken(context);
		// Setting expires_at one millisecond in the past makes the stored token overdue at once,
		// with no waiting.
		context.getSharedPreferences("access_token", Context.MODE_PRIVATE).edit()
				.putLong("expires_at", System.currentTimeMillis() - 1).commit();
		assertTrue(accessToken.beOverdue(context));
		// spGetAccessToken reports true while the token is expired and renews it on another
		// thread. The wait polls until beOverdue turns false, after which spGetAccessToken reports
		// false.
		assertTrue(accessToken.spGetAccessToken(context));
		Screens.waitFor(() -> !accessToken.beOverdue(context));
		assertFalse(old.equals(accessToken.getAccessToken(context)));
		assertFalse(accessToken.spGetAccessToken(context));
	}
}
