/*
 * Checks two account screens with Robolectric against StubServer, each test starting signed in as
 * the same mother. One is the baby list, which opens a baby's details, switches the current baby
 * and deletes one. The other is the user info screen, which edits the nickname and relation and
 * saves them. Results are read back from Store rows and from the Baby and User objects the app
 * keeps locally.
 */
package com.renlavex.babyplan.activity.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babycommon.widgets.ToggleButton;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.Register;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The baby list and the nickname screen of activity.infocenter. */
@RunWith(RobolectricTestRunner.class)
public class InfoBabyListAndNicknameScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Start, reset and login run in this order before every test, so both screens open for the
	 * same signed-in mother.
	 */
	@Before
	public void logIn() {
		StubServer.start();
		StubServer.reset();
		Accounts.logInMom(context);
	}

	/**
	 * Reads the text of the TextView with the given id under the view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void theBabyListOpensABabySwitchesTheCurrentOneAndDeletesAnother() throws Exception {
		InfoBabyListActivity activity = Robolectric.buildActivity(InfoBabyListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_info_babylist_list);
		assertEquals(3, list.getAdapter().getCount()); // 小树, the expected 小叶, the add row
		View born = list.getAdapter().getView(0, null, list);
		View expected = list.getAdapter().getView(1, null, list);
		assertEquals("小树", text(born, R.id.tv_title));
		assertEquals("预产期", text(expected, R.id.tv_title));
		assertEquals(View.VISIBLE, expected.findViewById(R.id.btn_status).getVisibility());

		born.findViewById(R.id.rl_item_for_baby).performClick();
		ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(InfoBabyActivity.class.getName(), details.intent.getComponent().getClassName());
		// The born baby opens its details by list position 0 and as the default choice; the
		// expected baby opens instead by baby_id 502 and as new.
		assertEquals(0, details.intent.getIntExtra("id", -1));
		assertTrue(details.intent.getBooleanExtra("isSelectedByDefault", false));
		expected.findViewById(R.id.btn_status).performClick();
		details = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(502, details.intent.getIntExtra("baby_id", -1));
		assertTrue(details.intent.getBooleanExtra("isNew", false));

		((ToggleButton) expected.findViewById(R.id.tb_babyIsUsing)).setToggleOn();
		// The toggle is switched on first, so the click makes baby 502 the current one: the server
		// row gets lock "1" and the local Baby then reports bid 502.
		expected.findViewById(R.id.tb_babyIsUsing).performClick();
		Screens.waitFor(() -> "1".equals(Store.where("babies", "bid", "502").get(0).get("lock")));
		Screens.waitFor(() -> new Baby(context).getBid() == 502);

		// btn_right is tapped on either side of ticking row 0's check box; baby 501's row is then
		// gone from the store.
		activity.findViewById(R.id.btn_right).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.check_box).performClick();
		activity.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(() -> Store.where("babies", "bid", "501").isEmpty());
	}

	@Test
	public void aNewNicknameAndRelationAreKeptAndAnEmptyNicknameIsRefused() throws Exception {
		new Register().getUserInfo(context, "", ""); // as MyActivity, which opens this screen, does
		InfoUserActivity activity = Robolectric.buildActivity(InfoUserActivity.class).setup().get();
		TextView nickname = (TextView) activity.findViewById(R.id.tv_user_name);
		// The nickname and account fields come from the user info loaded just above.
		assertEquals("小树妈妈", nickname.getText().toString());
		assertEquals("mom@example.com", text(activity.getWindow().getDecorView(), R.id.tv_account));

		nickname.performClick();
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ModifyNicknameActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("小树妈妈", edit.getStringExtra("babyName"));
		assertEquals("user", edit.getStringExtra("type"));
		// The edit screen's result carries the new name under babyName, and the field shows it at
		// once.
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("babyName", "小树的妈妈"));
		assertEquals("小树的妈妈", nickname.getText().toString());

		// An empty nickname is refused with a toast before anything is saved.
		nickname.setText("");
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());

		nickname.setText("小树的妈妈");
		// Tapping tv_my opens a list dialog of relations; the item picked decides the gender kept
		// locally.
		activity.findViewById(R.id.tv_my).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // 宝妈, where 其他 was stored
		activity.findViewById(R.id.btn_right).performClick();
		// A valid save finishes the screen; the server row has the new username, and the local
		// User reports gender "1" for item 1.
		Screens.waitFor(activity::isFinishing);
		assertEquals("小树的妈妈", Store.where("users", "uid", "1001").get(0).get("username"));
		assertEquals("1", new User(context).getGender());
	}
}
