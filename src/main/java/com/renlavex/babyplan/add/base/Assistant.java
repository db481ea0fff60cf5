/*
 * Calls the assistant endpoints of the OAuth API and turns their JSON into an Assistant with its
 * AssistantTask list. getAssistant fetches the current tasks, adding a birthday for logged-out
 * users. It caches any reply without error_code under "assistant" in CacheSp and then parses it
 * with parseAssistant. getCurrentMthTask fetches completed tasks through commonPart, and
 * completeTask posts a task answer. Both parsers return a two-slot array: slot 0 holds the data
 * and slot 1 the server's error text or null. The whole array is null when the response is null or
 * empty.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.newapi.base.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Assistant {

	//描述
	private String description_boy;
	
	private String description_girl;
	
	//亲密度
	private String intimacy;
	
	private String intimacy_percent;
	
	private String month;
	
	private String share_url;
	
	private String stage_description;
	
	private String stage_title;
	
	/**
	 * Set by parseAssistant to a list that may be empty, on every instance it builds, including
	 * error replies.
	 */
	private List<AssistantTask> tasks;
	
	//标题
	private String title;

	/**
	 * The path must end in "?" or "&" because access_token is appended directly. For example,
	 * "assistant/month_completed?" gives BASE + "assistant/month_completed?access_token=" + token.
	 */
	private String commonPart(Context mContext,String url){
		String BASE_URL = new AppConfig().getOauthBaseUrl(mContext);
		String httpUrl = BASE_URL + url;
		String access_token = new AccessToken().getAccessToken(mContext);
		String realUrl = httpUrl + "access_token=" + access_token;
		return WebService.httpGetJson(realUrl);
	}
	/**
	 * 解析任务
	 * 
	 * @param result
	 * @return
	 */
	private boolean parseCompleteTask(String result) {
		// True only when "success" reads exactly "true"; a JSON boolean true qualifies because
		// optString turns it into "true". A null, empty or unparsable result gives false.
		if (result != null && !result.equals("")) {
			try {
				JSONObject object = new JSONObject(result);
				String error = object.optString("success");
				if (error != null && !error.equals("")&&error.equals("true")) {
					return true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Slot 0 is a List of AssistantTask taken from the "logs" array, and a missing array gives an
	 * empty list. On malformed JSON, slot 0 is an empty list and slot 1 is null, so that case
	 * looks like a month with no tasks.
	 */
	private Object[] parseCurrentMthTask(Context mContext,String result) {
		Object[] tempObject = null;
		if (result != null && !result.equals("")) {
			tempObject = new Object[2];
			String error_message = null;
			List<AssistantTask> tempMtasks = new ArrayList<AssistantTask>();
			try {
				Type type = new TypeToken<LinkedList<AssistantTask>>() {
				}.getType();
				Gson gson = new Gson();
				JSONObject object = new JSONObject(result);
				String error = object.optString("error_code");
				if (error == null || error.equals("")) {
					// A missing "logs" array gives no tasks.
					LinkedList<AssistantTask> tasks = gson.fromJson(object.optJSONArray("logs") != null ? object.optJSONArray("logs").toString() : "[]", type);
					for (AssistantTask temp : tasks) {
						tempMtasks.add(temp);
					}
				} else {
					// optString yields "" when "error" is absent, so slot 1 can be an empty string
					// and not just null.
					error_message = object.optString("error").toString();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			tempObject[0] = tempMtasks;
			tempObject[1] = error_message;
		}
		return tempObject;
	}
	
	/**
	 * task_id, answer and access_token are sent as form fields, not in the URL. The cast to
	 * ArrayList holds because paramsList is created as one. The reply is judged only by its
	 * "success" field.
	 */
	public boolean completeTask(Context mContext,String task_id,String answer){
		String BASE_URL = new AppConfig().getOauthBaseUrl(mContext);
		String httpUrl = BASE_URL + "assistant/submit?";
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("task_id", task_id));
		paramsList.add(new BasicNameValuePair("answer", answer));
		AccessToken access_token = new AccessToken();
		paramsList.add(new BasicNameValuePair("access_token", access_token.getAccessToken(mContext)));
	    String result = WebService.postFormLenient(httpUrl, (ArrayList<NameValuePair>) paramsList);
	    return parseCompleteTask(result);
	}
	
	/**
	 * 宝贝计划获取助手
	 * 
	 * @param mContext
	 * @return
	 */
	public Object[] getAssistant(Context mContext) {
		Object[] objects = null;
		try {
			String BASE_URL = new AppConfig().getOauthBaseUrl(mContext)
					+ "assistant/tasks?";
			String url = BASE_URL + "access_token="+ new AccessToken().getAccessToken(mContext);
			// The birthday is sent only for a logged-out user, like the ad request in Advertising.
			if (!User.isLogin(mContext)) {
				String birthday = new BaseCommon().getBabyBirth(mContext);
				if (birthday != null && !birthday.equals("")) {
					long time = new BaseCommon().getUnixTimestamp(birthday);
					String str = time + "";
					// Dropping the last three digits of the decimal string divides by 1000. For
					// example, 1500000000000 becomes 1500000000.
					String str2 = str.substring(0, str.length() - 3);
					url = url + "&birthday="+ str2;
				}
			}
			String result = WebService.httpGetJson(url);
			if (!StringUtil.isEmpty(result) ) {
				JSONObject object = new JSONObject(result);
				String error = object.optString("error_code");
				// Only replies without error_code replace the cached "assistant" data, but error
				// replies are still parsed so the caller receives the error text in slot 1.
				if(StringUtil.isEmpty(error)){
					CacheSp.setFiveThingsData(mContext, "assistant", result);
				} 
				objects = parseAssistant(mContext,result);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objects;
	}
	
	public Object[] getCurrentMthTask(Context mContext){
		String result = commonPart(mContext, "assistant/month_completed?");
		return parseCurrentMthTask(mContext, result);
	}

	/**
	 * @return the description_boy
	 */
	public String getDescription_boy() {
		return description_boy;
	}

	/**
	 * @return the description_girl
	 */
	public String getDescription_girl() {
		return description_girl;
	}

	/**
	 * @return the intimacy
	 */
	public String getIntimacy() {
		return intimacy;
	}

	/**
	 * @return the intimacy_percent
	 */
	public String getIntimacy_percent() {
		return intimacy_percent;
	}

	/**
	 * @return the month
	 */
	public String getMonth() {
		return month;
	}

	/**
	 * @return the share_url
	 */
	public String getShare_url() {
		return share_url;
	}

	/**
	 * @return the stage_description
	 */
	public String getStage_description() {
		return stage_description;
	}

	/**
	 * @return the stage_title
	 */
	public String getStage_title() {
		return stage_title;
	}

	/**
	 * @return the tasks
	 */
	public List<AssistantTask> getTasks() {
		return tasks;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 宝贝计划助手信息解析
	 * 
	 * @param result
	 * @return
	 */
	public Object[] parseAssistant(Context mContext, String result) {
		// Slot 0 is always an Assistant. Scalar fields are copied one by one with optString, so
		// absent keys become "", and only the task list goes through Gson.
		Object[] tempObject = null;
		if (result != null && !result.equals("")) {
			tempObject = new Object[2];
			Assistant tempAssistant = new Assistant();
			String error_message = null;
			List<AssistantTask> tempMtasks = new ArrayList<AssistantTask>();
			try {
				Type type = new TypeToken<LinkedList<AssistantTask>>() {
				}.getType();
				Gson gson = new Gson();
				JSONObject object = new JSONObject(result);
				String error = object.optString("error_code");
				if (error == null || error.equals("")) {
					// When error_code is present, none of these fields are set: the returned
					// Assistant has null fields, an empty task list and the error text in slot 1.
					tempAssistant.setMonth(object.optString("month"));
					tempAssistant.setTitle(object.optString("title"));
					tempAssistant.setDescription_boy(object.optString("description_boy"));
					tempAssistant.setDescription_girl(object.optString("description_girl"));
					tempAssistant.setStage_title(object.optString("stage_title"));
					tempAssistant.setStage_description(object.optString("stage_description"));
					if ((object.optString("intimacy")) == null
							|| (object.optString("intimacy")).equals("null")) {
						tempAssistant.setIntimacy(object.optString("0"));
					} else {
						tempAssistant.setIntimacy(object.optString("intimacy"));
					}
					tempAssistant.setIntimacy_percent(object.optString("intimacy_percent"));
					tempAssistant.setShare_url(object.optString("share_url"));
					// Unlike the "logs" lookup in parseCurrentMthTask, getJSONArray throws when
					// "tasks" is missing. The catch below then keeps the fields already set and
					// leaves the task list empty.
					LinkedList<AssistantTask> tasks = gson.fromJson(object.getJSONArray("tasks").toString(), type);
					for (AssistantTask temp : tasks) {
						tempMtasks.add(temp);
					}
				} else {
					error_message = object.optString("error").toString();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The task list is set even after an error or exception, so slot 0's getTasks() is not
			// null.
			tempAssistant.setTasks(tempMtasks);
			tempObject[0] = tempAssistant;
			tempObject[1] = error_message;
		}
		return tempObject;
	}

	/**
	 * @param description_boy the description_boy to set
	 */
	public void setDescription_boy(String description_boy) {
		this.description_boy = description_boy;
	}

	/**
	 * @param description_girl the description_girl to set
	 */
	public void setDescription_girl(String description_girl) {
		this.description_girl = description_girl;
	}

	/**
	 * @param intimacy the intimacy to set
	 */
	public void setIntimacy(String intimacy) {
		this.intimacy = intimacy;
	}

	/**
	 * @param intimacy_percent the intimacy_percent to set
	 */
	public void setIntimacy_percent(String intimacy_percent) {
		this.intimacy_percent = intimacy_percent;
	}

	/**
	 * @param month the month to set
	 */
	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * @param share_url the share_url to set
	 */
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	/**
	 * @param stage_description the stage_description to set
	 */
	public void setStage_description(String stage_description) {
		this.stage_description = stage_description;
	}

	/**
	 * @param stage_title the stage_title to set
	 */
	public void setStage_title(String stage_title) {
		this.stage_title = stage_title;
	}

	/**
	 * @param tasks the tasks to set
	 */
	public void setTasks(List<AssistantTask> tasks) {
		this.tasks = tasks;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
