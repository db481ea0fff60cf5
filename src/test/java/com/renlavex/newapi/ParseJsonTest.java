/*
 * Checks how ParseJson and the User and Threads calls read the server's answers. An errCode of 0
 * counts as success even with text around the JSON object; otherwise the server's errMessage is
 * returned. A registration returns the new uid, and topped threads lead only page 0 of a forum.
 * Each test starts StubServer and resets it, so the registrations made here start from the same
 * data every time.
 */
package com.renlavex.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renlavex.newapi.base.Threads;
import com.renlavex.newapi.base.User;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Reading the forum API's answers: error codes, registration, thread lists. */
@RunWith(RobolectricTestRunner.class)
public class ParseJsonTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		// Reset comes after start; the registration test needs its first call to find the nickname
		// free.
		StubServer.reset();
	}

	@Test
	public void onlyErrCodeZeroCountsAndTextAroundTheObjectIsDropped() {
		assertTrue(ParseJson.canGetData("junk{\"errCode\":0,\"info\":1}junk"));
		assertFalse(ParseJson.canGetData("{\"info\":1}"));
		assertFalse(ParseJson.canGetData(""));
		assertEquals("请先登录", ParseJson.parseErrMsg("{\"errCode\":\"101\",\"errMessage\":\"请先登录\"}"));
		// A non-zero errCode gives its message, but a zero one gives null even when errMessage is
		// set.
		assertNull(ParseJson.parseErrMsg("{\"errCode\":\"0\",\"errMessage\":\"x\"}"));
		assertEquals("请先登录", ParseJsonData.parseLoginData("{\"errCode\":\"101\",\"errMessage\":\"请先登录\"}")[0]);
	}

	@Test
	public void aRegistrationGivesTheNewUidAndATakenNameTheServersMessage() {
		String uid = User.getUserRegister(context, "新用户", "111111", "小新", "qq", "qq", "");
		assertEquals("1003", uid);
		assertEquals("昵称已被使用", User.getUserRegister(context, "新用户", "111111", "小新", "qq", "qq", ""));
		assertEquals("获取数据失败", ParseJson.parseUserRegister(null));
		// Slot 0 of a login result holds the error text, as parseLoginData shows above, so null
		// here means the new account logged in by its nickname.
		assertNull(User.loginInfo(context, "小新", "111111")[0]);
	}

	@Test
	public void theFirstPageOfAForumStartsWithItsToppedThreads() {
		List<Threads> first = Threads.getForumOrdinaryList(context, "31", "0", 20, 1, "0");
		assertEquals("9001", first.get(0).getTid());
		assertEquals("1", first.get(0).getTopped());
		assertEquals("9002", first.get(1).getTid());
		// later pages carry the topped threads too, but do not show them again
		List<Threads> later = Threads.getForumOrdinaryList(context, "31", "1", 20, 1, "0");
		assertEquals(1, later.size());
		assertEquals("9003", later.get(0).getTid());
		// The topped threads are also fetched on their own; forum 31 has one.
		assertEquals(1, Threads.getTopThreads(context, "31").size());
	}
}
