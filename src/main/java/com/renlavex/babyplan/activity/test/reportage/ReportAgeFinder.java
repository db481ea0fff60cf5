/*
 * Finds the first month of the baby's age, counting from its current age up to 36 months, for
 * which no test report is stored locally.
 */
package com.renlavex.babyplan.activity.test.reportage;

import android.content.Context;

import com.renlavex.common.util.LogUtil;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestReport;
import com.renlavex.newapi.base.dao.TestReportDaoImpl;

import java.util.List;

public class ReportAgeFinder {

	public int findNextReportAge(Context context) {
		Baby baby = new Baby(context);
		int nextReportAge;
		// If every month up to 36 has a report, the loop runs out and 37 is returned; an age
		// already over 36 is returned as is. Example: age 10 with reports at 10 and 11 gives 12.
		for (nextReportAge = Baby.getBabyAgeOfMonth(context); nextReportAge <= 36; nextReportAge++) {
			TestReportDaoImpl testReportDaoImpl = new TestReportDaoImpl(context);
			List<TestReport> list = testReportDaoImpl.findByBabyAgeOfMonth(
					Integer.toString(nextReportAge), baby.getBid() + "");
			LogUtil.logDebugMessage("nextReportAge:" + nextReportAge);
			if (list.size() <= 0) {
				break;
			}
		}

		return nextReportAge;
	}

}
