/*
 * Data access for TestGame rows in test.db that clears the table and filters rows by month and
 * baby, or by information id, using bound query parameters.
 */
package com.renlavex.newapi.base.dao;

import android.content.Context;

import com.renlavex.newapi.base.TestGame;
import com.renlavex.newapi.base.dbhelp.TestDBHelper;
import com.tgb.lk.orm.dao.impl.BaseDaoImpl;

import java.util.List;

public class TestGameDaoImpl extends BaseDaoImpl<TestGame> {

	public TestGameDaoImpl(Context context) {
		super(new TestDBHelper(context));
	}
	
	public void deleteAll() {
		List<TestGame> cs = find();
		for (TestGame mTestGame : cs) {
			// Each row is deleted by passing its testgame_category_id to delete, not getId().
			delete(mTestGame.getTestgame_category_id());
		}
	}
	
	public List<TestGame> findByBabyAgeOfMonth(String age, String baby_id){
		// Both conditions must hold, month = age and baby_id = baby_id, with the arguments bound
		// in that order.
		return rawQuery("select * from testgame where month = ? and baby_id = ?", new String[] { age, baby_id });
		
	}
	
	public List<TestGame> findByTestgame_information_id(String testgame_information_id){
		return rawQuery("select * from testgame where testgame_information_id = ?", new String[] { testgame_information_id });
		
	}

}
