/*
 * Gson model of an address: the JSON key formatted_address fills formattedAddress, alongside a
 * business string and a nested AddressComponent, all three printed by toString.
 */
package com.renlavex.babyplan.asynctasks;

import com.google.gson.annotations.SerializedName;

public class Address {

    /**
	 * 格式化后的详细地址信息 
	 */
	@SerializedName("formatted_address")	
	public String formattedAddress;
	
	/**
	 * 商圈信息 
	 */
	public String business;
	
	/**
	 * 地址相关的结构化信息 
	 */
	public AddressComponent addressComponent ; 
	
	@Override
	public String toString() {
		return "Address [formattedAddress=" + formattedAddress + ", business="
				+ business + ", addressComponent=" + addressComponent + "]";
	}
}
