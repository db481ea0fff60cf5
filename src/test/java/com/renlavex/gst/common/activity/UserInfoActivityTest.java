/*
 * Logs the second stub user in before each test, then fills in the user details screen. It picks
 * an area from the wheel popup, checks that an empty nickname is refused with a toast, and enters
 * name, phone and gender. The save happens off the main thread, so Screens.waitFor polls until the
 * next screen is started for result. After that, the StubServer Store must hold the saved fields.
 */
package com.renlavex.gst.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.renlavex.common.util.UserSession;
import com.renlavex.gst.common.R;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;

import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Completing the user's details after sign-up, then going on to the baby's. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@SuppressWarnings("unchecked")
	@Before
	public void logIn() {
		StubServer.start();
		StubServer.reset();
		// loginInfo returns an array whose second element is the user list. That list and the
		// babies fetched next are saved the way the login screen keeps them, so the activity finds
		// a logged-in user.
		List<User> users = (List<User>) User.loginInfo(context, "dad@example.com", "secret2")[1];
		List<Baby> babies = Baby.getBabysInfo(context);
		new UserSession().saveLoginPrefs(users, babies, "secret2", context);
	}

	@Test
	public void theDetailsAreSavedAndTheBabysFormFollows() throws Exception {
		UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		activity.findViewById(R.id.btn_city).performClick();
		WheelView provinces = (WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.my_wheel_province);
		// The wheel takes the second province once the areas are loaded into it.
		Screens.waitFor(() -> { provinces.setCurrentItem(1); return provinces.getCurrentItem() == 1; });
		// Index 1 on the province wheel is expected to give that province's first city and
		// district, whose area code 310101 is checked in the stored user below.
		assertEquals("上海 上海市 黄浦区", ((Button) activity.findViewById(R.id.btn_city)).getText().toString());

		activity.findViewById(R.id.btn_next).performClick();
		assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_user_name)).setText("豆豆的爸爸");
		((EditText) activity.findViewById(R.id.et_phone)).setText("13900000002");
		// The father choice is stored as gender 1.
		activity.findViewById(R.id.rb_father).performClick();
		activity.findViewById(R.id.btn_next).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Screens.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
		assertEquals(BabyInfoActivity.class.getName(), next.intent.getComponent().getClassName());
		// Request code 5 is the one the test expects the activity to use when it opens the baby's
		// form.
		assertEquals(5, next.requestCode);
		Map<String, Object> saved = Store.where("users", "uid", "1002").get(0);
		assertEquals("豆豆的爸爸", saved.get("username"));
		assertEquals("1", saved.get("gender"));
		assertEquals("13900000002", saved.get("mobile"));
		assertEquals("310101", saved.get("home"));
	}
}
