/*
 * Holds one payment option. The fields have only getters, so whatever fills them sets the fields
 * directly.
 */
package com.renlavex.gst.common.entity;

/** One way to pay for VIP, from the "payment_type" list of the payment/show reply. */
public class BuyVipPaymentTypeVo {

	private String id;
	private String name;
	private String price;
	private String label;

	public String getId() {
		return id;
	}
	public String getLabel() {
		return label;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
}
