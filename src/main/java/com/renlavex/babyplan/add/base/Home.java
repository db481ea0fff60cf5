/*
 * Loads and models the home screen payload from "global/default". homeData adds a birthday-derived
 * parameter only for logged-out users, fetches the response, stores it through CacheSp when it
 * differs from the cached copy, and then parses it. parseHome builds carousels, assistants and
 * courses by hand, reading the first picture of each through firstPicture. It maps story and video
 * albums, FAQ threads, foods, thing and ad with Gson. The feed is split into a title and a
 * description.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.util.DateUtil2;
import com.renlavex.gst.common.http.HttpHelper;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.newapi.base.User;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home {

	private Ad ad;
	private String age_tip;
	private Assistants assistants;
	private List<Carousels> carousels;
	private Courses courses;
	private List<DocThreads> faq_threads;
	private String feedDescription;
	private String feedTitle;
	private List<Food> foods;
	/**
	 * parseHome never sets isNew, so it stays false unless setIsNew is called.
	 */
	private boolean isNew;
	private String mama_state;
	private String month;
	private StoryAlbum story_album;
	private Thing thing;
	private VideoAlbum video_album;

	public Ad getAd() {
		return ad;
	}

	public String getAge_tip() {
		return age_tip;
	}

	public Assistants getAssistants() {
		return assistants;
	}

	public List<Carousels> getCarousels() {
		return carousels;
	}

	public Courses getCourses() {
		return courses;
	}

	public List<DocThreads> getFaq_threads() {
		return faq_threads;
	}

	public String getFeedDescription() {
		return feedDescription;
	}

	public String getFeedTitle() {
		return feedTitle;
	}

	public List<Food> getFoods() {
		return foods;
	}

	public boolean getIsNew() {
		return isNew;
	}

	public String getMama_state() {
		return mama_state;
	}

	public String getMonth() {
		return month;
	}

	public StoryAlbum getStory_album() {
		return story_album;
	}

	public Thing getThing() {
		return thing;
	}

	public VideoAlbum getVideo_album() {
		return video_album;
	}

	/**
	 * Returns a new Home and leaves this instance unchanged. The result is null when the built URL
	 * is empty or the response is null or empty.
	 */
	public Home homeData(Context context) {
		Home ret = null;
		String params = "";
		boolean isLogin = User.isLogin(context);
		// Logged-in users send no birthday. Logged-out users with no stored birthday send an empty
		// fragment.
		if (!isLogin) {
			params = new BaseCommon().getBabyBirth(context);
			if (params != null && !params.equals("")) {
				params = "&birthday=" + new DateUtil2().convertBirthday(params);
			}
		}
		String url = new UrlBuilder().buildUrlWithParams(context, "global/default", params);
		if (url != null && !url.equals("")) {
			String response = HttpHelper.httpGet(url);
			// The response is written to the cache only when it differs from the stored copy. The
			// write happens before parsing, so a body that later fails to parse is still cached.
			String data = new CacheSp().getHomeData(context);
			if (response != null && !response.equals("")) {
				if (!response.equals(data)) {
					new CacheSp().spHomeData(context, response);
				}
				ret = parseHome(response);
			}
		}
		return ret;
	}

	/**
	 * Returns null only for null or empty input. On a JSONException the Home built so far is
	 * returned: story_album and video_album are read with getJSONObject, so if either is missing,
	 * the FAQ threads, foods, feed, thing and ad stay unset, while carousels, assistants and
	 * courses are already filled.
	 */
	public Home parseHome(String response) {
		Home home = null;
		if (response != null && !response.equals("")) {
			home = new Home();
			JSONObject json = null;
			List<Carousels> list = null;
			Carousels carousels = null;
			JSONObject item = null;
			try {
				json = new JSONObject(response);
				home.setMonth(json.optString("month"));
				home.setAge_tip(json.optString("age_tip"));
				home.setMama_state(json.optString("mama_state"));
				JSONArray array = json.optJSONArray("carousels");
				list = new ArrayList<Carousels>();
				// Carousels are always set, as an empty list when the array is absent or empty.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						item = array.optJSONObject(i);
						carousels = new Carousels();
						carousels.setTitle(item.optString("title"));
						carousels.setSource(item.optString("source"));
						carousels.setUrl(item.optString("url"));
						carousels.setSource_id(item.optString("source_id"));
						// item is swapped for the picture object only after the text fields are
						// read, because the big and small reads that follow must come from the
						// picture.
						item = firstPicture(item);
						carousels.setBig(item.optString("big"));
						carousels.setSmall(item.optString("small"));
						list.add(carousels);
					}
				}
				home.setCarousels(list);
				JSONArray Jarray = json.optJSONArray("assistants");
				// An empty Assistants is set even when the array is absent; only the first element
				// is read.
				Assistants as = new Assistants();
				JSONObject jo = null;
				if (Jarray != null && Jarray.length() > 0) {
					jo = Jarray.optJSONObject(0);
					as.setUncomplete(jo.optString("uncomplete"));
					as.setComplete(jo.optString("complete"));
					as.setComplet_degree(jo.optString("complet_degree"));
					as.setIntimacy_percent(jo.optString("intimacy_percent"));
					Jarray = jo.optJSONArray("tasks");
					List<Tasks> tList = new ArrayList<Tasks>();
					Tasks tasks = null;
					String data = null;
					// The null check in the loop condition covers a missing "tasks" array, which
					// leaves tList empty.
					for (int i = 0; Jarray != null && i < Jarray.length(); i++) {
						tasks = new Tasks();
						jo = Jarray.optJSONObject(i);
						data = jo.toString();
						// Gson builds each task from its JSON, replacing the instance created
						// above.
						tasks = new Gson().fromJson(data, Tasks.class);
						tList.add(tasks);
					}
					as.setTasks(tList);
				}
				home.setAssistants(as);
				Jarray = json.optJSONArray("courses");
				Courses couse = new Courses();
				// Like assistants, only the first course is read, and an empty Courses is kept
				// when none is present.
				if (Jarray != null && Jarray.length() > 0) {
					jo = Jarray.optJSONObject(0);
					couse.setSource(jo.optString("source"));
					couse.setSource_id(jo.optString("source_id"));
					couse.setTitle(jo.optString("title"));
					item = firstPicture(jo);
					couse.setSmall(item.optString("small"));
					couse.setBig(item.optString("big"));
					List<Keywords> keywords = new ArrayList<Keywords>();
					JSONArray jArray = jo.optJSONArray("keywords");
					String data = null;
					Keywords words = null;
					for (int i = 0; jArray != null && i < jArray.length(); i++) {
						words = new Keywords();
						// jo is reused, so after this loop it points at the last keyword and no
						// longer at the course.
						jo = jArray.optJSONObject(i);
						data = jo.toString();
						words = new Gson().fromJson(data, Keywords.class);
						keywords.add(words);
					}
					couse.setKeywords(keywords);
				}
				home.setCourses(couse);
				// Required key: if it is missing, parsing stops here through the caught
				// JSONException.
				jo = json.getJSONObject("story_album");
				Gson gs = new Gson();
				StoryAlbum s = gs.fromJson(jo.toString(), StoryAlbum.class);
				home.setStory_album(s);
				jo = json.getJSONObject("video_album");
				VideoAlbum v = gs.fromJson(jo.toString(), VideoAlbum.class);
				home.setVideo_album(v);
				JSONArray Jsonarray = json.optJSONArray("faq_threads");
				List<DocThreads> docList = new ArrayList<DocThreads>();
				// faq_threads stays null when the key is absent, but becomes an empty list when
				// the array is present and empty.
				if (Jsonarray != null) {
					for (int i = 0; i < Jsonarray.length(); i++) {
						JSONObject jsonObject = Jsonarray.getJSONObject(i);
						DocThreads Yt = new DocThreads();
						Yt = gs.fromJson(jsonObject.toString(), DocThreads.class);
						docList.add(Yt);
					}
					home.setFaq_threads(docList);
				}
				Jsonarray = json.optJSONArray("foods");
				List<Food> fList = new ArrayList<Food>();
				Food food = null;
				// Unlike FAQ threads, foods stays null when the array is absent or empty.
				if (Jsonarray != null && Jsonarray.length() > 0) {
					for (int i = 0; i < Jsonarray.length(); i++) {
						JSONObject jsonObject = Jsonarray.getJSONObject(i);
						food = new Food();
						food = gs.fromJson(jsonObject.toString(), Food.class);
						fList.add(food);
					}
					home.setFoods(fList);
				}
				jo = json.optJSONObject("feed");
				// Feed title and description stay null when "feed" is absent.
				if (jo != null && !jo.equals("")) {
					String title = jo.optString("title");
					String description = jo.optString("description");
					home.setFeedTitle(title);
					home.setFeedDescription(description);
				}
				jo = json.optJSONObject("thing");
				Thing th = new Thing();
				// Thing and ad are set to null explicitly when their objects are absent.
				if (jo != null) {
					th = gs.fromJson(jo.toString(), Thing.class);
					home.setThing(th);
				} else {
					home.setThing(null);
				}
				jo = json.optJSONObject("ad");
				Ad a = new Ad();
				if (jo != null) {
					a = gs.fromJson(jo.toString(), Ad.class);
					home.setAd(a);
				} else {
					home.setAd(null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return home;
	}

	/**
	 * Returns the first element of "pictures", or an empty object when the array is missing,
	 * empty, or starts with a non-object. Callers' optString reads then give "" and never hit
	 * null; for {"pictures":[]} big and small both become "".
	 */
	private static JSONObject firstPicture(JSONObject obj) {
		JSONArray pics = obj.optJSONArray("pictures");
		JSONObject first = pics != null ? pics.optJSONObject(0) : null;
		return first != null ? first : new JSONObject();
	}

	public void setAd(Ad ad) {
		this.ad = ad;
	}

	public void setAge_tip(String age_tip) {
		this.age_tip = age_tip;
	}

	public void setAssistants(Assistants assistants) {
		this.assistants = assistants;
	}

	public void setCarousels(List<Carousels> carousels) {
		this.carousels = carousels;
	}

	public void setCourses(Courses courses) {
		this.courses = courses;
	}

	public void setFaq_threads(List<DocThreads> faq_threads) {
		this.faq_threads = faq_threads;
	}

	public void setFeedDescription(String feedDescription) {
		this.feedDescription = feedDescription;
	}

	public void setFeedTitle(String feedTitle) {
		this.feedTitle = feedTitle;
	}

	public void setFoods(List<Food> foods) {
		this.foods = foods;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setMama_state(String mama_state) {
		this.mama_state = mama_state;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setStory_album(StoryAlbum story_album) {
		this.story_album = story_album;
	}

	public void setThing(Thing thing) {
		this.thing = thing;
	}

	public void setVideo_album(VideoAlbum video_album) {
		this.video_album = video_album;
	}
}
