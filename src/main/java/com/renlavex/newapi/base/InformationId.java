package com.renlavex.newapi.base;

import com.tgb.lk.a.a.a_2;
import com.tgb.lk.a.a.b_2;
import com.tgb.lk.a.a.c_2;

/**
 * Row type for the "recode" table; id is marked with b_2 and each field is mapped to a column by
 * a_2.
 */
@c_2(a = "recode")
public class InformationId {

	@b_2
	@a_2(a = "id")
	private int id;

	@a_2(a = "information_id")
	private String information_id;

	public int getId() {
		return id;
	}

	public String getInformation_id() {
		return information_id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInformation_id(String information_id) {
		this.information_id = information_id;
	}

}
