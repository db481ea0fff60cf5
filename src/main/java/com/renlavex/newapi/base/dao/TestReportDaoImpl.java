/*
 * Data access for TestReport rows in test.db, with a bulk delete and lookups by baby and by
 * category. Each lookup comes in two forms: one takes explicit strings, and the other derives them
 * from the current Baby through the Context.
 */
package com.renlavex.newapi.base.dao;

import android.content.Context;

import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestReport;
import com.renlavex.newapi.base.dbhelp.TestDBHelper;
import com.tgb.lk.orm.dao.impl.BaseDaoImpl;

import java.util.List;

public class TestReportDaoImpl extends BaseDaoImpl<TestReport> {

	public TestReportDaoImpl(Context context) {
		super(new TestDBHelper(context));
	}
	
	/**
	 * Deletes each row returned by find() by its id, one delete per row.
	 */
	public void deleteAll() {
		List<TestReport> cs = find();
		for (TestReport mTestReport : cs) {
			delete(mTestReport.getId());
		}
	}
	
	/**
	 * Binds the baby's age in months to category_id and its bid to baby_id, both turned into
	 * strings with +"". For age 6 and bid 12 the arguments are {"6", "12"}.
	 */
	public List<TestReport> findByBabyAgeOfMonth(Context context){
		return rawQuery("select * from testreport where category_id = ? and baby_id = ?", 
				new String[] {Baby.getBabyAgeOfMonth(context)+"",new Baby(context).getBid()+"" });
		
	}
	
	public List<TestReport> findByBabyAgeOfMonth(String age, String baby_id){
		return rawQuery("select * from testreport where category_id = ? and baby_id = ?", 
				new String[] {age,baby_id });
		
	}
	
	/**
	 * The baby_id value comes from new Baby(context).getBid(), converted to a string.
	 */
	public List<TestReport> findByBabyId(Context context){
		return rawQuery("select * from testreport where baby_id = ?", 
				new String[] {new Baby(context).getBid()+"" });
		
	}
	public List<TestReport> findByBabyId(String baby_id){
		return rawQuery("select * from testreport where baby_id = ?", 
				new String[] {baby_id });
		
	}

}
