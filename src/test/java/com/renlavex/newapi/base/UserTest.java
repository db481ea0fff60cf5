package com.renlavex.newapi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renlavex.common.util.UserSession;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The user's login state: login against the server, what is kept, profile saves, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aLoginIsKeptAndItsCookieNamesTheUserInLaterRequests() {
		assertFalse(User.isLogin(context));
		Object[] answer = User.loginInfo(context, "mom@example.com", "secret1");
		assertNull(answer[0]);
		List<User> users = (List<User>) answer[1];
		assertEquals("1001", users.get(0).getUid());
		List<Baby> babies = Baby.getBabysInfo(context);
		assertEquals(2, babies.size());
		new UserSession().saveLoginPrefs(users, babies, "secret1", context);
		assertTrue(User.isLogin(context));
		User current = new User(context);
		assertEquals("1001", current.getUid());
		assertEquals("小树妈妈", current.getUsername());
		assertEquals("13800000001", current.getPhone());
		assertEquals(501, new Baby(context).getBid());
	}

	@Test
	public void aWrongPasswordGivesTheServersMessageAndNoCookie() {
		Object[] answer = User.loginInfo(context, "mom@example.com", "wrong");
		assertEquals("用户名或密码错误", answer[0]);
		assertNull(answer[1]);
		assertFalse(User.isLogin(context));
		assertNull(Baby.getBabysInfo(context));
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
		assertEquals("330100", current.getLocation());
		assertEquals("http://img.photos.example/a.png", current.getIcon());
		assertEquals("mom@example.com", current.getEmail());
		User.clearSPUser(context);
		UserSession.logout(context);
		assertFalse(User.isLogin(context));
		assertEquals("", new User(context).getUid());
	}

	@Test
	public void theUsersRepliesComeTwentyAtATimeFromTheOffset() {
		List<UserComments> comments = User.getUserComments(context, 0, "1001");
		assertEquals(2, comments.size());
		assertEquals("9003", comments.get(0).getTid());
		assertEquals(0, User.getUserComments(context, 20, "1001").size());
	}
}
