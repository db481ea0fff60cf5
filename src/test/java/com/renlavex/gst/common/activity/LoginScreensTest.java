/*
 * Runs LoginActivity, PhoneLoginActivity and ForgotPasswordActivity against StubServer and checks
 * what each leaves behind: toasts, the result, whether it finishes, and what User, Baby and
 * Register read afterwards. The login helper fills both fields, clicks login and waits for the
 * first toast, because the request is asynchronous and a toast appears whether it succeeds or
 * fails. ForgotPasswordActivity checks the address format on the spot and then asks the server.
 * Its dialogs include a ProgressDialog, so the waits skip over it to reach the result dialog.
 */
package com.renlavex.gst.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;

import com.renlavex.gst.common.R;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.data.Register;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Login by e-mail and by phone against the server stand-in, and the password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * PhoneLoginActivity is passed here as well, so it is a LoginActivity and shares these field
	 * and button ids.
	 */
	private static void login(LoginActivity activity, String account, String password) throws InterruptedException {
		((EditText) activity.findViewById(R.id.et_user_name)).setText(account);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		// No toast is shown before the click in these tests, so the first one to appear is this
		// login's answer.
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void emailLoginKeepsTheUserAndAnswersOk() throws Exception {
		// the visitor's token, as the app takes one at its start
		new AccessToken().getVisitorAccessTokenData(context);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(activity, "mom@example.com", "secret1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		// A successful login leaves RESULT_OK, closes the screen and stores the user, whose uid
		// and phone User reads back.
		assertTrue(User.isLogin(context));
		User user = new User(context);
		assertEquals("1001", user.getUid());
		assertEquals("13800000001", user.getPhone());
		// Login also stores the user's baby, whose bid Baby then reads back.
		assertEquals(501, new Baby(context).getBid());
		// the user's requests go out with the user's own token
		assertEquals("小树妈妈", new Register().getUserInfo(context, "", "").get(0).getUsername());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(activity, "mom@example.com", "wrong");
		// The server's message follows a fixed prefix, and the screen stays open for another try.
		assertEquals("登录失败：用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(User.isLogin(context));
		// no login cookie was kept
		assertNull(Baby.getBabysInfo(context));

		// The forgot-password link opens ForgotPasswordActivity as a plain start, not for a
		// result.
		activity.findViewById(R.id.tv_forgot_password).performClick();
		assertEquals(ForgotPasswordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneLoginLogsInByNumberAndOffersTheEmailLogin() throws Exception {
		PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		activity.findViewById(R.id.btn_email_login).performClick();
		// The phone screen offers the e-mail login as a screen started for a result.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The account field takes the phone number here, with the same password as the e-mail
		// login.
		login(activity, "13800000001", "secret1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals("小树妈妈", new User(context).getUsername());
	}

	@Test
	public void passwordResetChecksTheAddressAndAsksTheServer() throws Exception {
		ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		EditText email = (EditText) activity.findViewById(R.id.et_email);
		email.setText("mom@example");
		activity.findViewById(R.id.btn_submit).performClick();
		// An address with no dot in its domain is refused without a wait: the toast is there right
		// after the click.
		assertEquals("邮箱格式不对，请重新输入", ShadowToast.getTextOfLatestToast());

		email.setText("nobody@example.com");
		activity.findViewById(R.id.btn_submit).performClick();
		// The format toast stays the latest until the reply arrives, so the wait looks for the
		// prefix that reset answers share.
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("重置"));
		assertEquals("重置密码失败，请重试：该邮箱未注册", ShadowToast.getTextOfLatestToast());

		email.setText("mom@example.com");
		activity.findViewById(R.id.btn_submit).performClick();
		// A ProgressDialog is also an AlertDialog, so it is skipped to reach the dialog that
		// carries the server's reply.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重置邮件已发送，请注意查看注册邮箱", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog is what closes the screen, and the close is asynchronous, hence
		// the wait.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}
}
