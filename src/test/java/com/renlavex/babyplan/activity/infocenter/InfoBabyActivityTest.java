/*
 * Edits a baby's details with a mother signed in, checking both what the form shows and where
 * saving writes. An existing born baby, opened as the current one, keeps its new name both in the
 * Store and in the locally held Baby. An expected baby opened as new must pass the name check and
 * then the birthday check before saving, and saving it leaves the current baby unchanged.
 */
package com.renlavex.babyplan.activity.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.newapi.base.Baby;

import java.util.Map;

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

/** A baby's details, opened from the baby list and from the reminder that a due date has passed. */
@RunWith(RobolectricTestRunner.class)
public class InfoBabyActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		StubServer.start();
		StubServer.reset();
		// Every test runs signed in as the seeded mother, whose babies are 501 and 502.
		Accounts.logInMom(context);
	}

	/**
	 * Returns the first stored row for that bid; with no such row, get(0) throws.
	 */
	private static Map<String, Object> storedBaby(String bid) {
		return Store.where("babies", "bid", bid).get(0);
	}

	@Test
	public void aBornBabyOpenedFromTheListIsRenamedAndStaysTheCurrentBaby() throws Exception {
		// id 0 selects the first baby of the list, and isSelectedByDefault marks it as the current
		// baby, so a save also updates the local copy.
		Intent intent = new Intent(context, InfoBabyActivity.class).putExtra("id", 0).putExtra("isNew", false)
				.putExtra("isSelectedByDefault", true);
		InfoBabyActivity activity = Robolectric.buildActivity(InfoBabyActivity.class, intent).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.et_baby_name);
		assertEquals("小树", name.getText().toString());
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_boy)).isChecked());
		assertEquals("2024-03-15", ((TextView) activity.findViewById(R.id.tv_baby_birth)).getText().toString());

		name.setText("小树苗");
		activity.findViewById(R.id.btn_right).performClick();
		// Saving goes through the server and the screen finishes afterwards, so the checks below
		// wait for that.
		Screens.waitFor(activity::isFinishing);
		assertEquals("小树苗", storedBaby("501").get("b_nicename"));
		// Because this baby is current, the locally held Baby picks up the new nickname as well as
		// the Store row.
		assertEquals("小树苗", new Baby(context).getB_nicename());
		assertEquals("宝宝资料已保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anExpectedBabyIsEnteredAsBornWithNameSexAndBirthday() throws Exception {
		// isNew with baby_id 502 turns the expected baby into a born one, with the title set
		// accordingly.
		Intent intent = new Intent(context, InfoBabyActivity.class).putExtra("isNew", true).putExtra("baby_id", 502)
				.putExtra("isSelectedByDefault", false);
		InfoBabyActivity activity = Robolectric.buildActivity(InfoBabyActivity.class, intent).setup().get();
		assertEquals("宝宝出生了", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		activity.findViewById(R.id.btn_right).performClick();
		// The name is checked first: with both name and birthday empty, only the name message
		// shows.
		assertEquals("宝宝昵称不能为空哦", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_baby_name)).setText("小叶");
		activity.findViewById(R.id.rb_girl).performClick();
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals("宝宝生日不能为空哦", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.tv_baby_birth).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so (2026, 0, 5) is 5 January 2026, shown as 2026-01-05.
		picker.updateDate(2026, 0, 5);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Lets the dialog's callback run before the birthday text is read.
		Screens.idle();
		assertEquals("2026-01-05", ((TextView) activity.findViewById(R.id.tv_baby_birth)).getText().toString());
		activity.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(activity::isFinishing);
		Map<String, Object> baby = storedBaby("502");
		// The girl button is stored as sex "0".
		assertEquals("0", baby.get("b_sex"));
		assertEquals("2026-01-05", baby.get("birthday"));
		// not the current baby: the stored current baby stays 小树
		assertEquals(501, new Baby(context).getBid());
	}
}
