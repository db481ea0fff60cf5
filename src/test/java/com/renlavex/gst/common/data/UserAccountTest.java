/*
 * Robolectric tests of the oauth account calls (Register, SecurityCode, UserInfo,
 * UserAddressHelper and CommonAlternation) against GstRoutes. Each test starts from a stored login
 * and a fresh token for it.
 */
package com.renlavex.gst.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renlavex.common.diary.DiaryDraft;
import com.renlavex.newapi.base.User;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The logged-in user's account on the oauth API, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

	private Context context;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		context = RuntimeEnvironment.getApplication();
		AccessTokenTest.storeLogin(context, "mom@example.com", "secret1");
		new AccessToken().resetGetToken(context);
	}

	@Test
	public void theUserIsReadAndStoredAndThePhoneBoundOnce() {
		List<User> users = new Register().getUserInfo(context, "", "");
		assertEquals("小树妈妈", users.get(0).getUsername());
		assertEquals("1001", new User(context).getUid());

		// users/security_code accepts only 1 followed by ten digits, and its error message is what
		// securityCodeInfo returns.
		assertEquals("手机号码不正确", SecurityCode.securityCodeInfo(context, "12345"));
		assertTrue(SecurityCode.securityCodeInfo(context, "13900000001").contains("13900000001"));
		// The route stores a random six-digit code, so the test reads it back from the store
		// instead of knowing it.
		String code = Store.text(Store.where("security_codes", "phone", "13900000001").get(0).get("code"));
		assertEquals("验证码不正确", new Register().bindPhone(context, "13900000001", "12345")[0]);
		Object[] bound = new Register().bindPhone(context, "13900000001", code);
		assertNull(bound[0]);
		// The first binding earns the one-time phone bonus of 10 credits.
		assertEquals("10", bound[1]);
		assertEquals("13900000001", new User(context).getPhone());
		// Binding again keeps the phone, but the bonus_phone mark now makes the credit 0.
		assertEquals("0", new Register().bindPhone(context, "13900000001", code)[1]);
		SecurityCode.securityCodeInfo(context, "13800000002");
		String other = Store.text(Store.where("security_codes", "phone", "13800000002").get(0).get("code"));
		// The code is right, so the refusal comes from another user row that already holds this
		// phone.
		assertEquals("该手机号已绑定其他账号", new Register().bindPhone(context, "13800000002", other)[0]);
	}

	@Test
	public void detailsAreSavedForTheUserAndRefusedForAVisitor() {
		Object[] saved = UserInfo.updataUserInfo(context, "豆豆的妈妈", "2", "110102");
		assertEquals("保存成功", saved[0]);
		// users/update gives the one-time info bonus of 10 the first time the details are saved.
		assertEquals("10", saved[1]);
		assertEquals("豆豆的妈妈", new Register().getUserInfo(context, "", "").get(0).getUsername());

		new AccessToken().spSetAccessToken(context, null);
		// A visitor token is saved with an empty user_id, so each route that needs a user answers
		// with the error 请先登录.
		new AccessToken().getVisitorAccessTokenData(context);
		assertEquals("请先登录", UserInfo.updataUserInfo(context, "x", "1", "")[0]);
		assertFalse(new UserAddressHelper().updateUserAddress("a", "b", "c", "d", new AccessToken().getAccessToken(context)));
	}

	@Test
	public void checkinCountsOncePerDay() {
		// The first check-in of the day adds min(days in a row, 5) credits, here 1. body carries
		// the user's total credit.
		DiaryDraft first = CommonAlternation.checkin(context);
		assertEquals("true", first.title);
		assertEquals("签到成功 积分+1", first.mood);
		assertEquals("121", first.body);
		// A second check-in on the same day finds today's date stored and adds nothing, so the
		// total stays the same and there is no success message.
		DiaryDraft again = CommonAlternation.checkin(context);
		assertNull(again.title);
		assertEquals("121", again.body);
	}
}
