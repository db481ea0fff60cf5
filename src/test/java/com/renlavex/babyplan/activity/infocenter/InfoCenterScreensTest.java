package com.renlavex.babyplan.activity.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.UserSession;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InfoCenterScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void theNoticeScreenOpensAndStays() {
		InfoNoticeActivity activity = Robolectric.buildActivity(InfoNoticeActivity.class).setup().get();
		assertFalse(activity.isFinishing());
	}

	/** Opened from the baby list to add a baby: a second expected baby is refused. */
	@Test
	@SuppressWarnings("unchecked")
	public void anAccountWithAnExpectedBabyCannotAddAnother() {
		List<User> users = (List<User>) User.loginInfo(context, "mom@example.com", "secret1")[1];
		List<Baby> babies = Baby.getBabysInfo(context);
		new UserSession().cacheUserAndBabies(users, babies, context);

		Intent intent = new Intent(context, SelectBabyStatusActivity.class).putExtra("isNew", true)
				.putExtra("baby_id", 0);
		SelectBabyStatusActivity activity = Robolectric.buildActivity(SelectBabyStatusActivity.class, intent)
				.setup().get();
		assertEquals("宝宝是否出生~~", ((TextView) activity.findViewById(R.id.tv_txt1)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_txt2).getVisibility());
		activity.findViewById(R.id.btn_pregnant).performClick();
		assertEquals("只能添加一个预产期宝宝哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
