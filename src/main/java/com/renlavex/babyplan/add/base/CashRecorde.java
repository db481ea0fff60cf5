/*
 * Models one entry of the emoney income and expense log and fetches a page of such entries.
 * recordeLogs sends cursor and cashflow as query parameters, and parseJson turns the reply into a
 * list. The page's next_cursor and previous_cursor are copied onto every entry, so a caller can
 * page by reading them from any item and passing one back as cursor. The result comes as a
 * two-slot array, with the list in slot 0 or the server's error text in slot 1.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CashRecorde {

	/**
	 * Gson sets these fields by matching JSON key names; the two cursor fields are then
	 * overwritten with the page-level values after mapping.
	 */
	private String created_at;
	private String expenses;
	private String id;
	private String income;
	private String next_cursor;
	private String previous_cursor;
	private String reason;
	private String remark;
	private String status;
	private String updated_at;

	public String getCreated_at() {
		return created_at;
	}

	public String getExpenses() {
		return expenses;
	}

	public String getId() {
		return id;
	}

	public String getIncome() {
		return income;
	}

	public String getNext_cursor() {
		return next_cursor;
	}

	public String getPrevious_cursor() {
		return previous_cursor;
	}

	public String getReason() {
		return reason;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setExpenses(String expenses) {
		this.expenses = expenses;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public void setNext_cursor(String next_cursor) {
		this.next_cursor = next_cursor;
	}

	public void setPrevious_cursor(String previous_cursor) {
		this.previous_cursor = previous_cursor;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	/**
	 * Returns null for null or empty input. Without an error_code, the logs array is mapped; a
	 * missing array becomes "[]" and so an empty list. With an error_code, slot 1 holds the error
	 * text. Invalid JSON leaves both slots null.
	 */
	private Object[] parseJson(String result) {

		Object[] objects = null;
		if (result == null || result.equals("")) {
			return objects;
		}
		objects = new Object[2];

		List<CashRecorde> responseList = new ArrayList<CashRecorde>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
			String errorCode = jsonObject.optString("error_code");

			if (errorCode == null || errorCode.equals("")) {

				Gson gson = new Gson();
				String next_cursor = jsonObject.optString("next_cursor");
				String previous_cursor = jsonObject.optString("previous_cursor");

				String json = jsonObject.optJSONArray("logs") != null ? jsonObject.optJSONArray("logs").toString() : "[]";
				LinkedList<CashRecorde> userSubList = gson.fromJson(json, new TypeToken<LinkedList<CashRecorde>>() {
				}.getType());

				Iterator<CashRecorde> iterator = userSubList.iterator();
				while (iterator.hasNext()) {
					CashRecorde recorde = iterator.next();
					recorde.setNext_cursor(next_cursor);
					recorde.setPrevious_cursor(previous_cursor);
					responseList.add(recorde);
				}
				objects[0] = responseList;
				objects[1] = null;
			} else {
				String error = jsonObject.optString("error");
				objects[0] = null;
				objects[1] = error;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objects;
	}

	// 获取 emoney 收支日志
	public Object[] recordeLogs(Context mContext, String cursor, String cashflow) {
		UrlBuilder urlBuilder = new UrlBuilder();
		// cursor and cashflow are concatenated without encoding; a null argument becomes the text
		// "null" in the query.
		String result = urlBuilder.get(mContext, "emoney/logs", "&cursor=" + cursor + "&cashflow=" + cashflow);

		Object[] objs = parseJson(result);
		return objs;
	}

}
