/*
 * Turns server JSON responses shaped as a "code" plus "data" payload into lists of DisplayItem
 * wrappers around Category or ItemInfo objects for the UI. Each parse method starts a fresh list
 * and accepts the payload only when "code" equals 200. It then walks the array and copies each
 * field only when its key is present and not JSON null, so absent fields keep the model's
 * defaults. A JSONException is printed and the entries parsed so far are returned. A non-200 or
 * missing code instead shows a custom toast through showToast, which needs an Activity context.
 */
package com.renlavex.tea.f;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.tea.R;
import com.renlavex.tea.e.Category;
import com.renlavex.tea.e.DisplayItem;
import com.renlavex.tea.e.ItemInfo;
import com.renlavex.tea.e.PageType;
import com.renlavex.tea.e.ViewType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络返回的数据,进行解析并填充到数据集
 * 
 */
public class ResponseParser {

	/**
	 * 获取分类数据集
	 * 
	 */
	public List<DisplayItem> parseCategories(Context context, String jsonStr) {
		List<DisplayItem> list = new ArrayList<DisplayItem>();
		try {
			// Only this parser guards its input: a null or "" string yields an empty list with no
			// toast.
			if (jsonStr != null && !jsonStr.equals("")) {
				JSONObject mJSONobj = new JSONObject(jsonStr);
				// A missing "code" or any value other than 200 (for example 500) reaches the toast
				// branch. A non-numeric "code" makes getInt throw, which lands in the catch with
				// no toast.
				if (mJSONobj != null && mJSONobj.has("code")
						&& mJSONobj.getInt("code") == 200) {
					// If "data" is absent or not an array, getJSONArray throws and the empty list
					// is returned without a toast.
					JSONArray mJSONarray = mJSONobj.getJSONArray("data");
					for (int i = 0; i < mJSONarray.length(); i++) {
						DisplayItem item = new DisplayItem();
						JSONObject jo = mJSONarray.getJSONObject(i);
						Category category = new Category();
						if (jo.has("id") && !jo.isNull("id"))
							category.setId(jo.getInt("id"));
						if (jo.has("name") && !jo.isNull("name"))
							category.setName(jo.getString("name"));
						if (jo.has("father") && !jo.isNull("father"))
							category.setFather(jo.getInt("father"));
						if (jo.has("pic") && !jo.isNull("pic"))
							category.setPic(jo.getString("pic"));
						if (jo.has("sequence") && !jo.isNull("sequence"))
							category.setSequence(jo.getInt("sequence"));
						if (jo.has("gmtCreated") && !jo.isNull("gmtCreated"))
							category.setGmtCreated(jo.getString("gmtCreated"));
						if (jo.has("gmtModified") && !jo.isNull("gmtModified"))
							category.setGmtModified(jo
									.getString("gmtModified"));
						// Category entries get no view type here, unlike the product parsers,
						// which set TYPE_PLAIN or TYPE_LINK.
						item.setData(category);
						list.add(item);
					}
				} else {
					showToast(context, "获取分类失败");
				}
			}
		} catch (JSONException e) {
			// Entries parsed before the failing one stay in the list that is returned.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取商品数据集
	 * 
	 */
	public List<DisplayItem> parseProducts(Context context, String jsonStr) {
		List<DisplayItem> list = new ArrayList<DisplayItem>();
		try {
			JSONObject mJSONobj = new JSONObject(jsonStr);
			if (mJSONobj != null && mJSONobj.has("code")
					&& mJSONobj.getInt("code") == 200) {
				JSONArray mJSONarray = mJSONobj.getJSONArray("data");
				for (int i = 0; i < mJSONarray.length(); i++) {
					DisplayItem item = new DisplayItem();
					JSONObject jo = mJSONarray.getJSONObject(i);

					ItemInfo dataItem = new ItemInfo();
					// An entry without a usable "picUrl" is dropped entirely, so a data array of 3
					// where one lacks picUrl yields at most 2 items.
					if (jo.has("picUrl") && !jo.isNull("picUrl")) {
						dataItem.setPicUrl(jo.getString("picUrl"));
						if (jo.has("title") && !jo.isNull("title"))
							dataItem.setTitle(jo.getString("title"));
						if (jo.has("price") && !jo.isNull("price"))
							dataItem.setPrice(jo.getString("price"));
						if (jo.has("discountPrice")
								&& !jo.isNull("discountPrice"))
							dataItem.setPromotionPrice(jo
									.getString("discountPrice"));
						if (jo.has("favorCount") && !jo.isNull("favorCount"))
							dataItem.setFavorCount(jo.getString("favorCount"));

						if (jo.has("name") && !jo.isNull("name"))
							dataItem.setName(jo.getString("name"));
						if (jo.has("keyword") && !jo.isNull("keyword"))
							dataItem.setKeyword(jo.getString("keyword"));
						if (jo.has("h5Url") && !jo.isNull("h5Url"))
							dataItem.setH5Url(jo.getString("h5Url"));
						if (jo.has("itemId") && !jo.isNull("itemId"))
							dataItem.setItemId(jo.getLong("itemId"));
						if (jo.has("tbItemId") && !jo.isNull("tbItemId"))
							dataItem.setTbItemId(jo.getString("tbItemId"));
						if (jo.has("sort") && !jo.isNull("sort"))
							dataItem.setSort(jo.getInt("sort"));
						// The key read here is "categortyId", while parseNestedProducts reads
						// "categoryId", so each parser only fills the category from its own
						// response shape.
						if (jo.has("categortyId") && !jo.isNull("categortyId"))
							dataItem.setCategoryId(jo.getInt("categortyId"));
						// An entry is added only when it has both picUrl and type. A type matching
						// none of ITEM, H5 or SEARCH is still added, but with no data and no view
						// type set.
						if (jo.has("type") && !jo.isNull("type")) {
							dataItem.setType(jo.getInt("type"));
							// ITEM pages render as plain rows, while H5 and SEARCH pages share the
							// link row type.
							if (dataItem.getType() == PageType.ITEM.getType()) {
								item.setData(dataItem);
								item.setType(ViewType.TYPE_PLAIN);
							}
							if (dataItem.getType() == PageType.H5.getType()
									|| dataItem.getType() == PageType.SEARCH
											.getType()) {
								item.setData(dataItem);
								item.setType(ViewType.TYPE_LINK);
							}
							list.add(item);
						}
					}
				}
			} else {
				showToast(context, "获取商品失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取商品数据集(位于data下的items中)
	 * 
	 */
	public List<DisplayItem> parseNestedProducts(Context context,
			String jsonStr) {
		List<DisplayItem> list = new ArrayList<DisplayItem>();
		try {
			JSONObject mJSONobj = new JSONObject(jsonStr);
			if (mJSONobj != null && mJSONobj.has("code")
					&& mJSONobj.getInt("code") == 200) {
				// Here "data" must be an object holding the array; if it is an array or missing,
				// getJSONObject throws into the catch.
				JSONObject jObj = mJSONobj.getJSONObject("data");
				// A 200 response whose data has no "items" key returns an empty list silently.
				if (jObj.has("items")) {
					JSONArray mJSONarray = jObj.getJSONArray("items");
					for (int i = 0; i < mJSONarray.length(); i++) {
						DisplayItem item = new DisplayItem();
						JSONObject jo = mJSONarray.getJSONObject(i);

						ItemInfo dataItem = new ItemInfo();
						// Same filtering as parseProducts: entries lacking picUrl are skipped, and
						// entries lacking type are never added.
						if (jo.has("picUrl") && !jo.isNull("picUrl")) {
							dataItem.setPicUrl(jo.getString("picUrl"));
							if (jo.has("title") && !jo.isNull("title"))
								dataItem.setTitle(jo.getString("title"));
							if (jo.has("price") && !jo.isNull("price"))
								dataItem.setPrice(jo.getString("price"));
							if (jo.has("discountPrice")
									&& !jo.isNull("discountPrice"))
								dataItem.setPromotionPrice(jo
										.getString("discountPrice"));
							if (jo.has("favorCount")
									&& !jo.isNull("favorCount"))
								dataItem.setFavorCount(jo
										.getString("favorCount"));

							if (jo.has("name") && !jo.isNull("name"))
								dataItem.setName(jo.getString("name"));
							if (jo.has("keyword") && !jo.isNull("keyword"))
								dataItem.setKeyword(jo.getString("keyword"));
							if (jo.has("h5Url") && !jo.isNull("h5Url"))
								dataItem.setH5Url(jo.getString("h5Url"));
							if (jo.has("itemId") && !jo.isNull("itemId"))
								dataItem.setItemId(jo.getLong("itemId"));
							if (jo.has("tbItemId") && !jo.isNull("tbItemId"))
								dataItem.setTbItemId(jo.getString("tbItemId"));
							if (jo.has("sort") && !jo.isNull("sort"))
								dataItem.setSort(jo.getInt("sort"));
							if (jo.has("categoryId") && !jo.isNull("categoryId"))
								dataItem.setCategoryId(jo.getInt("categoryId"));
							if (jo.has("type") && !jo.isNull("type")) {
								dataItem.setType(jo.getInt("type"));
								if (dataItem.getType() == PageType.ITEM
										.getType()) {
									item.setData(dataItem);
									item.setType(ViewType.TYPE_PLAIN);
								}
								if (dataItem.getType() == PageType.H5.getType()
										|| dataItem.getType() == PageType.SEARCH
												.getType()) {
									item.setData(dataItem);
									item.setType(ViewType.TYPE_LINK);
								}
								list.add(item);
							}
						}
					}
				}
			} else {
				showToast(context, "获取商品失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取Banner数据集
	 * 
	 */
	public List<DisplayItem> parseBanners(Context context, String jsonStr) {
		List<DisplayItem> list = new ArrayList<DisplayItem>();
		try {
			JSONObject mJSONobj = new JSONObject(jsonStr);
			if (mJSONobj != null && mJSONobj.has("code")
					&& mJSONobj.getInt("code") == 200) {
				JSONArray mJSONarray = mJSONobj.getJSONArray("data");
				for (int i = 0; i < mJSONarray.length(); i++) {
					DisplayItem item = new DisplayItem();
					JSONObject jo = mJSONarray.getJSONObject(i);

					ItemInfo dataItem = new ItemInfo();
					// Banners read their image from "pic", not "picUrl", and store it as picUrl so
					// image loading can treat them like products.
					if (jo.has("pic") && !jo.isNull("pic")) {
						dataItem.setPicUrl(jo.getString("pic"));
						if (jo.has("title") && !jo.isNull("title"))
							dataItem.setTitle(jo.getString("title"));
						if (jo.has("price") && !jo.isNull("price"))
							dataItem.setPrice(jo.getString("price"));
						if (jo.has("discountPrice")
								&& !jo.isNull("discountPrice"))
							dataItem.setPromotionPrice(jo
									.getString("discountPrice"));
						if (jo.has("favorCount") && !jo.isNull("favorCount"))
							dataItem.setFavorCount(jo.getString("favorCount"));

						if (jo.has("itemId") && !jo.isNull("itemId"))
							dataItem.setItemId(jo.getLong("itemId"));
						if (jo.has("tbItemId") && !jo.isNull("tbItemId"))
							dataItem.setTbItemId(jo.getString("tbItemId"));
						if (jo.has("sort") && !jo.isNull("sort"))
							dataItem.setSort(jo.getInt("sort"));

						// No type check applies here: every entry with a pic is added, and no view
						// type is set on the item.
						item.setData(dataItem);
						list.add(item);
					}
				}
			} else {
				showToast(context, "获取商品失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Shows message in a toast built from the custom R.layout.toast view instead of the standard
	 * toast text.
	 */
	protected void showToast(Context context, String message) {
		// The cast throws ClassCastException for a non-Activity context such as the application
		// context, so every parse method must receive an Activity.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast, null);
		// The toast itself is built on the application context, while the layout comes from the
		// Activity's inflater.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(layout);
		TextView mNotice = (TextView) layout.findViewById(R.id.toast_notice);
		mNotice.setText(message);
		toast.show();
	}

}
