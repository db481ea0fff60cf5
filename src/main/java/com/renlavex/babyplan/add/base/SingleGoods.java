/*
 * Defines one goods item and the two steps that load it. fiveSingleGoodsData requests "goods/show"
 * for a goods_id through UrlBuilder.get and returns the raw response text. parseSingleGoods turns
 * that text into a SingleGoods with Gson, matching JSON keys to field names. Callers run the fetch
 * and then the parse.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品Bean
 */
public class SingleGoods {

	private String baichuan_id;
	/**
	 * 内容
	 */
	private String description;
	/**
	 * 专家头像
	 */
	private String expert_avatar;
	/**
	 * 专家昵称
	 */
	private String expert_name;
	/**
	 * 标题
	 */
	private String name;
	/**
	 * 原价
	 */
	private String original_price;
	/**
	 * 图片URL
	 */
	private String pic_url;
	/**
	 * 现价
	 */
	private String price;
	/**
	 * 类型
	 */
	private String type;
	/**
	 * 商品链接
	 */
	private String url;
	/**
	 * 专家id
	 */
	private String user_id;

	/**
	 * 获取单个商品数据
	 */
	public static String fiveSingleGoodsData(Context context, String goods_id) {
		// goods_id is appended as a query fragment that starts with "&", and the raw response
		// string is returned without checks.
		return new UrlBuilder().get(context, "goods/show", "&goods_id="
				+ goods_id);
	}

	/**
	 * 解析json
	 */
	public static SingleGoods parseSingleGoods(String json) {
		// Returns null only for empty input. If the text is not a JSON object, for example "[]",
		// the JSONException is caught and the freshly made SingleGoods with every field null is
		// returned instead.
		SingleGoods singleGoods = null;
		if (StringUtil.isEmpty(json)) {
			return singleGoods;
		}
		singleGoods = new SingleGoods();
		try {
			JSONObject jsonObject = new JSONObject(json);
			Gson gson = new Gson();
			// Parsing into JSONObject first only confirms the input is an object. Gson ignores
			// unknown keys and leaves fields for absent keys null.
			singleGoods = gson.fromJson(jsonObject.toString(),
					SingleGoods.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return singleGoods;
	}

	public SingleGoods() {
		super();
	}

	public String getBaichuan_id() {
		return baichuan_id;
	}

	public void setBaichuan_id(String baichuan_id) {
		this.baichuan_id = baichuan_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExpert_avatar() {
		return expert_avatar;
	}

	public void setExpert_avatar(String expert_avatar) {
		this.expert_avatar = expert_avatar;
	}

	public String getExpert_name() {
		return expert_name;
	}

	public void setExpert_name(String expert_name) {
		this.expert_name = expert_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
