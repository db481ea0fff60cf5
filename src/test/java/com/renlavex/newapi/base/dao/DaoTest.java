/*
 * Writes and reads rows through BabyDaoImpl, TestReportDaoImpl and AreasDaoImpl on the app's
 * databases. Babies come back in insert order with generated ids. Test reports are fetched for the
 * user named in the USER prefs, then looked up by baby and by age. Areas are read from a database
 * that ships with the app.
 */
package com.renlavex.newapi.base.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestReport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The tables that the DAOs keep through the ORM, on the app's SQLite databases. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	private Baby baby(int bid, String name) {
		Baby baby = new Baby();
		baby.setBid(bid);
		baby.setB_nicename(name);
		baby.setBirthday("2025-01-02");
		return baby;
	}

	@Test
	public void babiesAreStoredReadBackInOrderAndAllDeleted() {
		BabyDaoImpl dao = new BabyDaoImpl(context);
		dao.insert(baby(501, "小树"));
		dao.insert(baby(502, "小叶"));
		List<Baby> babies = dao.find();
		assertEquals(2, babies.size());
		assertEquals("小树", babies.get(0).getB_nicename());
		assertEquals(502, babies.get(1).getBid());
		assertEquals("2025-01-02", babies.get(1).getBirthday());
		// An icon that was never set reads back as null.
		assertNull(babies.get(1).getIcon());
		// The id is set by the database on insert, so it is above zero.
		assertTrue(babies.get(0).getId() > 0);
		dao.deleteAll();
		assertEquals(0, dao.find().size());
	}

	@Test
	public void theUsersReportsAreFetchedStoredAndFoundByBaby() {
		SharedPreferences.Editor editor = context.getSharedPreferences("USER", 0).edit();
		// The email and the baby id are committed first; insertTestReportByUser and
		// findByBabyId(context) are called with only the context.
		editor.putString("EMAIL", "mom@example.com").putString("BABY_ID", "501").commit();
		new TestReport().insertTestReportByUser(context);
		TestReportDaoImpl dao = new TestReportDaoImpl(context);
		List<TestReport> reports = dao.findByBabyId(context);
		assertEquals(2, reports.size());
		assertEquals("1.00", reports.get(0).getCognitivelevel());
		// Of baby 501's two reports, one is at 18 months.
		assertEquals(1, dao.findByBabyAgeOfMonth("18", "501").size());
		assertEquals(0, dao.findByBabyId("502").size());
		dao.deleteAll();
		assertEquals(0, dao.find().size());
	}

	@Test
	public void areasComeFromTheShippedDatabase() {
		// InitApplication, the app's start, copied the asset where the DAO opens it.
		AreasDaoImpl dao = new AreasDaoImpl(context);
		Areas city = dao.get(330100);
		assertEquals("浙江 杭州", city.getJoinname());
		assertEquals(330000, city.getParentid());
		// An id with no row gives null.
		assertNull(dao.get(999999));
	}
}
