/*
 * Fetches goods details for an id and turns the response into Goods objects. The two steps are
 * split: fiveGoodsData returns the raw body from "other/multi_goods_detail", and callers pass it
 * to parseGoods. parseGoods reads the "goods" array with Gson into name, price, original price,
 * picture and link fields.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods {

	private String goods_url;
	private String name;
	private String original_price;
	private String pic_url;
	private String price;

	/**
	 * Returns the unparsed response; the id is appended unencoded as "&id=" plus its value, so a
	 * null id is sent as "&id=null".
	 */
	public static String fiveGoodsData(Context context, String id) {
		String ret = new UrlBuilder().get(context, "other/multi_goods_detail", "&id=" + id);
		return ret;
	}

	/**
	 * Returns null for an empty response. Returns an empty list when the body is not valid JSON or
	 * lacks "goods", since getJSONArray then throws a JSONException that is caught after the list
	 * exists. Otherwise it returns the items in server order.
	 */
	public static List<Goods> parseGoods(String response) {
		List<Goods> data = null;
		if (!StringUtil.isEmpty(response)) {
			data = new ArrayList<Goods>();
			TypeToken<LinkedList<Goods>> typeToken = new TypeToken<LinkedList<Goods>>() {
			};
			Type type = typeToken.getType();
			Gson gson = new Gson();
			JSONObject o = null;
			try {
				o = new JSONObject(response);
				JSONArray array = o.getJSONArray("goods");
				LinkedList<Goods> goods = gson.fromJson(array.toString(), type);
				Goods g = null;
				for (int i = 0; i < goods.size(); i++) {
					g = goods.get(i);
					data.add(g);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public String getGoods_url() {
		return goods_url;
	}

	public String getName() {
		return name;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getPrice() {
		return price;
	}

	public void setGoods_url(String goods_url) {
		this.goods_url = goods_url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
