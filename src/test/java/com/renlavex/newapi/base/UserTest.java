/*
 * Checks that User.spUser merges an edited profile into the USER prefs, so fields the edit leaves
 * unset (icon, email) keep their stored values. It then checks that clearing the user and logging
 * out leave isLogin false and an empty uid.
 */
package com.renlavex.newapi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.renlavex.common.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The user's login state: a profile save keeps what it leaves out, logout forgets the user. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void aProfileSaveKeepsWhatItLeavesOutAndLogoutForgetsTheUser() {
		context.getSharedPreferences("USER", 0).edit().putString("EMAIL", "mom@example.com")
				.putString("STR_UID", "1001").putString("AVATAR_URL", "http://img.photos.example/a.png").commit();
		User edited = new User();
		edited.setUsername("树妈");
		edited.setHome("330100");
		new User(context).spUser(context, edited);
		User current = User.getSPUser(context);
		assertEquals("树妈", current.getUsername());
		// The edited home comes back as the location.
		assertEquals("330100", current.getLocation());
		assertEquals("http://img.photos.example/a.png", current.getIcon());
		assertEquals("mom@example.com", current.getEmail());
		User.clearSPUser(context);
		UserSession.logout(context);
		assertFalse(User.isLogin(context));
		// With no uid stored, a new User reads an empty string, not null.
		assertEquals("", new User(context).getUid());
	}
}
