package com.renlavex.newapi.base;

import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

/**
 * Row type for the "recode" table; id is marked with Id and each field is mapped to a column by
 * Column.
 */
@Table(name = "recode")
public class InformationId {

	@Id
	@Column(name = "id")
	private int id;

	@Column(name = "information_id")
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
