/*
 * Checks the days-until-next-test counter on WholePlan1Activity. The baby is saved with a birth
 * date relative to today, and the expected count is computed the same way, so the test holds
 * whatever day it runs. Before each test the stub server is started and reset and a mother logged
 * in. This gives the screen an account and a server to load from.
 */
package com.renlavex.babyplan.activity.wholeplan;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.newapi.base.Baby;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * DialogHelper.getBabyAgeInDays through the plan screen that shows it: the days until the next
 * monthly test, due 30 days after the baby's month birthday.
 */
@RunWith(RobolectricTestRunner.class)
public class NextTestDayTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		StubServer.start();
		StubServer.reset();
		Accounts.logInMom(context);
	}

	@Test
	public void thePlanCountsTheDaysToTheNextMonthlyTest() throws Exception {
		// six months and 20 days old: the test of month 6 is due 30 days after the 6-month day
		LocalDate birth = LocalDate.now().minusMonths(6).minusDays(20);
		new Baby(context, 501, "小树", "1", birth.toString(), "");
		// The test is due at birth plus 6 months plus 30 days; with birth 6 months and 20 days
		// back that is about 10 days ahead, but month lengths can move it by a day, so the value
		// is computed rather than written as 10.
		long days = ChronoUnit.DAYS.between(LocalDate.now(), birth.plusMonths(6).plusDays(30));
		WholePlan1Activity activity = Robolectric.buildActivity(WholePlan1Activity.class).setup().get();
		TextView shown = (TextView) activity.findViewById(R.id.tv_days);
		// The counter is filled after a background load, so the test polls until it has text
		// instead of reading it at once.
		Screens.waitFor(() -> shown.getText().length() > 0);
		assertEquals("还有" + days + "天", shown.getText().toString());
	}
}
