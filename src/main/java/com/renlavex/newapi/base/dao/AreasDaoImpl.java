/*
 * Gives typed access to Areas rows stored in area.db by pairing the generic BaseDaoImpl with an
 * AreasDBHelper and the Areas class.
 */
package com.renlavex.newapi.base.dao;

import android.content.Context;

import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.dbhelp.AreasDBHelper;
import com.tgb.lk.orm.dao.impl.BaseDaoImpl;

public class AreasDaoImpl extends BaseDaoImpl<Areas> {

	public AreasDaoImpl(Context context) {
		super(new AreasDBHelper(context), Areas.class);
	}

}
