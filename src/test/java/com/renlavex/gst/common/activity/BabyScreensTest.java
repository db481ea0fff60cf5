/*
 * Covers the baby setup screens: SelectStateActivity routing to PregnancyActivity or
 * BabyInfoActivity, the born-baby and expected-baby forms saving through StubServer, and
 * InvitationCodeActivity. The form tests log in first so that the save is tied to a uid. They fill
 * the fields, trigger each validation toast once, then save and wait for the activity to finish
 * with result code 1 before reading the new row from Store. babiesOf returns that user's babies in
 * store order, so the index used picks the row added after the ones the user already had.
 */
package com.renlavex.gst.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.gst.common.R;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.newapi.base.User;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Choosing the baby's state, saving a born or an expected baby, and the invitation code. */
@RunWith(RobolectricTestRunner.class)
public class BabyScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Returns the rows of the babies table whose uid column matches, in the order Store holds
	 * them.
	 */
	private static List<Map<String, Object>> babiesOf(String uid) {
		return Store.where("babies", "uid", uid);
	}

	@Test
	public void theStateScreenOpensTheExpectedOrTheBornBabyForm() {
		SelectStateActivity activity = Robolectric.buildActivity(SelectStateActivity.class).setup().get();
		activity.findViewById(R.id.btn_pregnant).performClick();
		// Both forms are started for a result, and the expected-baby form gets is_first set to
		// false.
		Intent pregnancy = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PregnancyActivity.class.getName(), pregnancy.getComponent().getClassName());
		assertFalse(pregnancy.getBooleanExtra("is_first", true));
		activity.findViewById(R.id.btn_baby).performClick();
		Intent born = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BabyInfoActivity.class.getName(), born.getComponent().getClassName());
	}

	@Test
	public void aBornBabyIsSavedToTheAccountWithItsBirthday() throws Exception {
		User.loginInfo(context, "mom@example.com", "secret1");
		Intent intent = new Intent(context, BabyInfoActivity.class).putExtra("fromBabyList", true);
		BabyInfoActivity activity = Robolectric.buildActivity(BabyInfoActivity.class, intent).setup().get();
		assertEquals("宝宝资料", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		activity.findViewById(R.id.btn_right).performClick();
		// Saving with an empty name only shows this toast; the form stays open.
		assertEquals("宝宝昵称不能为空哦", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_baby_name)).setText("小花");
		activity.findViewById(R.id.rb_girl).performClick();
		TextView birth = (TextView) activity.findViewById(R.id.tv_baby_birth);
		birth.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The first day of next year is always after today, so the form refuses it whatever day
		// the test runs.
		picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Screens.idle lets the picker's callback and its toast run before the check.
		Screens.idle();
		assertEquals("生日不能晚于今天哦", ShadowToast.getTextOfLatestToast());
		birth.performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 shows as the fifth month in the field's text.
		picker.updateDate(2025, 4, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("2025-05-01", birth.getText().toString());

		activity.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(activity::isFinishing);
		// Result code 1 is what the form sets after a save the server accepted.
		assertEquals(1, shadowOf(activity).getResultCode());
		Map<String, Object> saved = babiesOf("1001").get(2);
		assertEquals("小花", saved.get("b_nicename"));
		// The girl button is stored as b_sex "0"; the expected baby below is stored as "2".
		assertEquals("0", saved.get("b_sex"));
		assertEquals("2025-05-01", saved.get("birthday"));
	}

	@Test
	public void anExpectedBabyTakesADueDateWithin40Weeks() throws Exception {
		User.loginInfo(context, "dad@example.com", "secret2");
		Intent intent = new Intent(context, PregnancyActivity.class).putExtra("is_first", false);
		PregnancyActivity activity = Robolectric.buildActivity(PregnancyActivity.class, intent).setup().get();
		activity.findViewById(R.id.btn_right).performClick();
		// The empty due-date check shows its toast only after a wait, unlike the name check on the
		// other form.
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("预产期不能为空哦", ShadowToast.getTextOfLatestToast());

		EditText due = (EditText) activity.findViewById(R.id.et_pre_production_period);
		due.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View wheels = popup.getContentView();
		// Confirming without turning the wheels is refused with this toast.
		popup.getContentView().findViewById(R.id.btn_confirm).performClick();
		assertEquals("日期选择不符合要求，不能包含当天哦", ShadowToast.getTextOfLatestToast());
		// Thirty days ahead is inside the 40-week window. The year wheel starts at 1950 and the
		// day wheel at day 1, hence the offsets below.
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, 30);
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(date.get(Calendar.YEAR) - 1950);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(date.get(Calendar.MONTH));
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
		wheels.findViewById(R.id.btn_confirm).performClick();
		// %tF formats the calendar as year-month-day, the prefix that both the field and the saved
		// birthday must start with.
		String day = String.format("%tF", date);
		assertTrue(due.getText().toString().startsWith(day));

		activity.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(activity::isFinishing);
		assertEquals(1, shadowOf(activity).getResultCode());
		// An expected baby is saved with b_sex "2" and the due date as its birthday.
		Map<String, Object> saved = babiesOf("1002").get(1);
		assertEquals("2", saved.get("b_sex"));
		assertTrue(((String) saved.get("birthday")).startsWith(day));
	}

	@Test
	public void anInvitationCodeIsTakenOnceAndAWrongOneRefused() throws Exception {
		// Puts the account into the USER preferences and takes a token from them, so the screen's
		// requests go out as that user without the login screen.
		context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
				.putString("EMAIL", "mom@example.com").putString("PASSWORD", "secret1").commit();
		new AccessToken().resetGetToken(context);
		InvitationCodeActivity activity = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
		// The screen hides its back button.
		assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());
		EditText code = (EditText) activity.findViewById(R.id.et_invitation_code);
		code.setText("NOPE");
		activity.findViewById(R.id.btn_submit).performClick();
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
		// An unknown code shows a toast and leaves the screen open.
		assertFalse(activity.isFinishing());

		// A code with spaces around it is still accepted, and Store then records uid 1002 as the
		// user's inviter.
		code.setText(" doudouba ");
		activity.findViewById(R.id.btn_submit).performClick();
		Screens.waitFor(activity::isFinishing);
		assertEquals("1002", Store.text(Store.where("users", "uid", "1001").get(0).get("invited_by")));

		InvitationCodeActivity again = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
		// When the screen is opened again, the right button closes it at once.
		again.findViewById(R.id.btn_right).performClick();
		assertTrue(again.isFinishing());
	}
}
