/*
 * Data access for TestAnswer rows in the shared test.db, with a bulk delete and a lookup by month.
 */
package com.renlavex.newapi.base.dao;

import android.content.Context;

import com.renlavex.newapi.base.TestAnswer;
import com.renlavex.newapi.base.dbhelp.TestDBHelper;
import com.tgb.lk.orm.dao.impl.BaseDaoImpl;

import java.util.List;

public class TestAnswerDaoImpl extends BaseDaoImpl<TestAnswer> {

	public TestAnswerDaoImpl(Context context) {
		super(new TestDBHelper(context));
	}
	
	/**
	 * One delete per row returned by find(), keyed by getId().
	 */
	public void deleteAll() {
		List<TestAnswer> cs = find();
		for (TestAnswer mTestAnswer : cs) {
			delete(mTestAnswer.getId());
		}
	}
	
	/**
	 * The age string is bound as a ? parameter against the month column, so passing "6" selects
	 * rows whose month is 6.
	 */
	public List<TestAnswer> findByBabyAgeOfMonth(String age){
		return rawQuery("select * from testanswer where month = ?", new String[] { age });
		
	}

}
