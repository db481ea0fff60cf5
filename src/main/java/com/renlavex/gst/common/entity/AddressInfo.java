/*
 * A serializable holder that the purchase screen fills and passes on in an intent.
 */
package com.renlavex.gst.common.entity;

import java.io.Serializable;

/**
 * The product being bought and where it goes, handed from the purchase screen to the address
 * screen.
 */
public class AddressInfo implements Serializable {

	/**
	 * A fixed id keeps a serialized instance readable by this class after its fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String picUrl;
	private String title;
	private String price;
	private String userName;
	private String tel;
	private String address;
	/**
	 * The address fields have setters only here, so they travel with the object when it is
	 * serialized.
	 */
	private String city;

	public String getId() {
		return id;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public String getPrice() {
		return price;
	}
	public String getTitle() {
		return title;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
