/*
 * Checks two helpers of the report-age package. ReportAgeFinder picks the month of the next test
 * report from the baby's age and the reports stored through TestReportDaoImpl. AgeCodeMapper turns
 * ability codes into the codes the questions use. The reports are stored for baby 501, the baby
 * Accounts gives the mother, so the finder counts them.
 */
package com.renlavex.babyplan.activity.test.reportage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.newapi.base.TestReport;
import com.renlavex.newapi.base.dao.TestReportDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The month of the next report, and the ability codes that the training games name. */
@RunWith(RobolectricTestRunner.class)
public class ReportAgeTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The category id carries the month, so each call marks one month as already reported.
	 */
	private void report(int month) {
		TestReport report = new TestReport();
		report.setBaby_id("501");
		report.setCategory_id(String.valueOf(month));
		new TestReportDaoImpl(context).insert(report);
	}

	@Test
	public void theNextReportIsTheFirstMonthFromTheBabysAgeWithoutOne() {
		Accounts.momWithBaby(context, "501", 34);
		report(33);
		report(34);
		report(35);
		// At age 34 with months 33, 34 and 35 on record, 34 and 35 are taken and 36 is the first
		// free month from the age; storing 36 moves the answer to 37, and 33, below the age, never
		// counts.
		assertEquals(36, new ReportAgeFinder().findNextReportAge(context));
		report(36);
		assertEquals(37, new ReportAgeFinder().findNextReportAge(context));
	}

	@Test
	public void theTableCodesThatDifferAreTurnedIntoQuestionCodes() {
		AgeCodeMapper mapper = new AgeCodeMapper();
		assertEquals("23", mapper.convert("19"));
		assertEquals("7", mapper.convert("27"));
		// A code with no entry comes back unchanged, as 5 shows.
		assertEquals("5", mapper.convert("5"));
	}
}
