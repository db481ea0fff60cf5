/*
 * Data access for Baby rows kept in user.db through UserDBHelper, with a helper that removes every
 * stored row.
 */
package com.renlavex.newapi.base.dao;

import android.content.Context;

import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.dbhelp.UserDBHelper;
import com.tgb.lk.orm.dao.impl.BaseDaoImpl;

import java.util.List;

public class BabyDaoImpl extends BaseDaoImpl<Baby>{




		public BabyDaoImpl(Context context) {
			super(new UserDBHelper(context));
		}
		
		/**
		 * Removes rows one at a time by id, so there is one delete per row, and an empty result
		 * issues no deletes.
		 */
		public void deleteAll() {
			List<Baby> cs = find();
			for (Baby comment : cs) {
				delete(comment.getId());
			}
		}

	
}
