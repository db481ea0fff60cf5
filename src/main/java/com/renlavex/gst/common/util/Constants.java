/*
 * Holds endpoint addresses as instance fields; most append a callback query parameter to one
 * private base address, so callers must create an instance to read them.
 */
package com.renlavex.gst.common.util;

public class Constants {

	private String commonUrl = "http://api.parenting.example/mclientapi_babyproject260.php?";
	public String letterUrl = commonUrl + "callback=letter.getListByUserId";
	public String letterDetailUrl = commonUrl + "callback=letter.getDetail";
	public String sendLetter = commonUrl + "callback=letter.sendLetter";
	public String wxapppay = "http://oauth.parenting.example/payment/create_order";
	
	public String couponCode = commonUrl + "callback=pincode.getCouponCode";
}
