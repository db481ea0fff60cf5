/*
 * Holds the data for a VIP purchase screen and fills itself from the server. getDate requests
 * "payment/show" through UrlBuilder and passes the text to getResultFormJson. That method copies
 * the open flag, intro URL, banner sizes, address, and the payment_type and boxes lists into this
 * instance's fields. Because the object is filled in place, the getters return loaded values only
 * after getDate or getResultFormJson has run.
 */
package com.renlavex.gst.common.entity;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyVipVo {
	private String isOpen;
	private String intro_url;
	private String bannerSmall;
	private String bannerMiddle;
	private String bannerBig;
	private String addressReal_name;
	private String addressPhone;
	private String addressAddress;
	private String addressCity;
	/**
	 * Both lists start empty, and getResultFormJson appends to them instead of replacing them, so
	 * parsing twice into the same instance repeats the entries.
	 */
	private List<BuyVipPaymentTypeVo> buyVipPaymentTypeVoList = new ArrayList<BuyVipPaymentTypeVo>();
	private List<Boxes> boxes = new ArrayList<Boxes>();

	public String getAddressAddress() {
		return addressAddress;
	}

	public String getAddressCity() {
		return addressCity;
	}

	public String getAddressPhone() {
		return addressPhone;
	}

	public String getAddressReal_name() {
		return addressReal_name;
	}

	public String getBannerMiddle() {
		return bannerMiddle;
	}

	public String getBannerSmall() {
		return bannerSmall;
	}

	public String getBannerbig() {
		return bannerBig;
	}

	public List<Boxes> getBoxes() {
		return boxes;
	}

	public List<BuyVipPaymentTypeVo> getBuyVipPaymentTypeVoList() {
		return buyVipPaymentTypeVoList;
	}

	public void getDate(Context context) {
		String result = new UrlBuilder().get(context, "payment/show", "");
		getResultFormJson(result);
	}

	public String getIntro_url() {
		return intro_url;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void getResultFormJson(String result) {
		// A null result leaves every field unchanged; JSON that fails to parse is only logged.
		if (result != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// optString gives "" for absent keys, so isOpen and intro_url are never null after
				// a parse.
				isOpen = jsonObject.optString("is_open");
				intro_url = jsonObject.optString("intro_url");

				JSONArray jsonArray = jsonObject.optJSONArray("banner");
				// Only the first banner entry is used; when "banner" is missing or empty, all
				// three sizes become "" rather than keeping earlier values.
				if(jsonArray!=null && jsonArray.length()>0){
					JSONObject jsonObject2 = jsonArray.optJSONObject(0);
					bannerSmall = jsonObject2.optString("small");
					bannerMiddle = jsonObject2.optString("middle");
					bannerBig = jsonObject2.optString("big");
				}else{
					bannerSmall = "";
					bannerMiddle = "";
					bannerBig = "";
				}
				
				// optJSONObject returns null when "address" is missing, and then the address
				// fields are left as they were.
				JSONObject jsonObject3 = jsonObject.optJSONObject("address");
				if (jsonObject3 != null) {
					addressReal_name = jsonObject3.optString("real_name");
					addressPhone = jsonObject3.optString("phone");
					addressAddress = jsonObject3.optString("address");
					addressCity = jsonObject3.optString("city");
				}

				Gson gson = new Gson();
				Type listType1 = new TypeToken<LinkedList<BuyVipPaymentTypeVo>>() {
				}.getType();
				// payment_type is read as text and parsed by Gson into BuyVipPaymentTypeVo
				// objects, with the TypeToken supplying the element type that erasure would lose.
				LinkedList<BuyVipPaymentTypeVo> listTmp = gson.fromJson(jsonObject.optString("payment_type"), listType1);
				for (BuyVipPaymentTypeVo buyVipPaymentTypeVo : listTmp) {
					buyVipPaymentTypeVoList.add(buyVipPaymentTypeVo);
				}

				// The "boxes" array is turned back into text so that Gson can map each element, in
				// order, to a Boxes object.
				JSONArray jsonArray2 = jsonObject.optJSONArray("boxes");
				Type listType2 = new TypeToken<LinkedList<Boxes>>() {
				}.getType();
				LinkedList<Boxes> listTmp2 = gson.fromJson(jsonArray2.toString(), listType2);
				for (Boxes boxesVo : listTmp2) {
					boxes.add(boxesVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setAddressAddress(String addressAddress) {
		this.addressAddress = addressAddress;
	}

	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}

	public void setAddressPhone(String addressPhone) {
		this.addressPhone = addressPhone;
	}

	public void setAddressReal_name(String addressReal_name) {
		this.addressReal_name = addressReal_name;
	}

	public void setBannerMiddle(String bannerMiddle) {
		this.bannerMiddle = bannerMiddle;
	}

	public void setBannerSmall(String bannerSmall) {
		this.bannerSmall = bannerSmall;
	}

	public void setBannerbig(String bannerbig) {
		this.bannerBig = bannerbig;
	}

	public void setBoxes(List<Boxes> boxes) {
		this.boxes = boxes;
	}

	public void setBuyVipPaymentTypeVoList(
			List<BuyVipPaymentTypeVo> buyVipPaymentTypeVoList) {
		this.buyVipPaymentTypeVoList = buyVipPaymentTypeVoList;
	}

	public void setIntro_url(String intro_url) {
		this.intro_url = intro_url;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
}
