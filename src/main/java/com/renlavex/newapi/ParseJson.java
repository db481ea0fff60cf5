/*
 * Turns JSON text from the forum and account server into scalars, lists and model objects, one
 * static method per kind of reply. Almost every method first calls canGetData, which accepts a
 * reply only when its top-level errCode is "0"; parseFeedback instead calls canGetDataCode, which
 * checks a "code" field. A parser that passes the check reads the "info" member and maps it to
 * model classes with Gson, sometimes adding values taken from the parent object. A rejected reply
 * usually gives null or the server's errMessage. A JSONException thrown after the list or object
 * was created is caught, so the caller gets an empty or partly filled result.
 */
package com.renlavex.newapi;

import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.diary.DiaryTag;
import com.renlavex.newapi.base.Attention;
import com.renlavex.newapi.base.BBSSearch;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.CapacityTable;
import com.renlavex.newapi.base.Collection;
import com.renlavex.newapi.base.Comment;
import com.renlavex.newapi.base.Data;
import com.renlavex.newapi.base.Dynamic;
import com.renlavex.newapi.base.Experience;
import com.renlavex.newapi.base.Feedback;
import com.renlavex.newapi.base.Forum;
import com.renlavex.newapi.base.ForumCount;
import com.renlavex.newapi.base.HotPosts;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.Message;
import com.renlavex.newapi.base.Notice;
import com.renlavex.newapi.base.Prestige;
import com.renlavex.newapi.base.Shake;
import com.renlavex.newapi.base.Theme;
import com.renlavex.newapi.base.ThreadPic;
import com.renlavex.newapi.base.Threads;
import com.renlavex.newapi.base.UnReadcount;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.base.UserComments;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so no call depends on an earlier one.
 */
public class ParseJson {

	// 判断所获取的数据是否正确
	public static final boolean canGetData(String response) {
		// The equals("") and length() tests reject the same strings; either one rejects the empty
		// reply before any parsing happens.
		if (response == null || response.equals("") || response.length() <= 0) {
			return false;
		}
		String strData = response;
		try {
			// Keeps only the span from the first '{' to the last '}', which drops any leading or
			// trailing bytes around the object. With no '{' the substring call throws
			// StringIndexOutOfBoundsException, which is caught below and reported as false.
			if (response.length() > 1) {
				strData = strData.substring(response.indexOf("{"),
						strData.lastIndexOf("}") + 1);
			}
			JSONObject object = new JSONObject(strData);
			// optString returns "" for a missing errCode, so a reply without the field counts as a
			// failure. It does not throw. A numeric 0 matches as well as the string "0".
			if (object.optString("errCode").equals("0")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 判断所获取的数据是否正确
	public static final boolean canGetDataCode(String response) {
		// Unlike canGetData, this check does not trim text outside the braces, so any leading
		// bytes other than the BOM make the parse fail and the method return false.
		if (response == null || response.equals("") || response.length() <= 0) {
			return false;
		}
		String strData = response;
		try {
			if (strData != null && strData.startsWith("\ufeff")) {
				strData = strData.substring(1); // 去掉BOM
			}
			JSONObject object = new JSONObject(strData);
			// getString throws when "code" is absent, and the catch below turns that into false.
			if (object.getString("code").equals("0")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reverses the sense of canGetData: returns the server's errMessage for a failed reply and
	 * null both for success and for text it cannot read. Callers therefore cannot tell success
	 * from unreadable input by the result alone.
	 */
	public static String canGetDataString(String response) {
		if (response == null || response.equals("") || response.length() <= 0) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(response);
			// No trimming happens before the parse, so a reply wrapped in extra text makes this
			// method return null.
			String errCode = object.getString("errCode");
			if (!errCode.equals("0")) {
				return object.getString("errMessage");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 用户注册
	public static String parseUserRegister(String response) {
		// 获取数据失败
		if (response == null) {
			// Only a null reply gets this fixed text. An empty string goes on to canGetData, fails
			// it, and then fails to parse, so the method returns null.
			return "获取数据失败";
		}
		// 数据返回失败
		if (!canGetData(response)) {
			try {
				// A failed reply that still parses yields its errMessage. A reply that has no
				// errMessage, or is not JSON, makes the method return null.
				return new JSONObject(response).getString("errMessage");
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		// 返回成功，获取成功返回的uid
		try {
			// On success the result is the uid string nested under info, for example
			// {"errCode":"0","info":{"uid":"15"}} gives "15".
			return new JSONObject(response).getJSONObject("info")
					.getString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Follows the same three-way contract as parseThreadPost. It returns null for a null or empty
	 * reply, errMessage for a server failure, and on success the whole "info" value read as a
	 * string.
	 */
	public static String parseThird_partyRegister(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			if (response == null || response.equals("")) {
				return null;
			} else {
				try {
					return new JSONObject(response).getString("errMessage");
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		try {
			return new JSONObject(response).getString("info").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns 0 both for a failed reply and for an empty "like" value, so a caller cannot tell
	 * those cases apart.
	 */
	public static int parseLike(String response) {
		int mrs = 0;
		if (!canGetData(response)) {

		} else {
			JSONObject object;
			try {
				object = new JSONObject(response);
				object = object.getJSONObject("info");
				String mrss = object.get("like").toString();
				// The value is read with get().toString(), so both "like":7 and "like":"7" become
				// 7. "like":"" becomes "0" and then 0.
				mrs = Integer.valueOf(mrss.equals("") ? "0" : mrss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mrs;
	}

	// 获取数据成功返回credit
	public static String parseCredit(String response) {
		String credit = null;

		// 数据返回失败
		if (!canGetData(response)) {

		} else {
			// 返回成功，获取成功返回的credit
			try {
				JSONObject object = new JSONObject(response);
				object = object.getJSONObject("info");
				// The result stays null when the reply fails the check or when info.credit is
				// absent.
				credit = object.getString("credit");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return credit;
	}

	/**
	 * Has the same shape as parseCredit but reads info.money; it returns null on any failure.
	 */
	public static String parseMoney(String response) {
		String money = null;

		// 数据返回失败
		if (!canGetData(response)) {

		} else {
			// 返回成功，获取成功返回的money
			try {
				JSONObject object = new JSONObject(response);
				object = object.getJSONObject("info");
				money = object.getString("money");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return money;
	}

	/**
	 * @return 发帖成功返回提示，失败返回错误信息或null
	 * */
	// 发帖
	public static String parseThreadPost(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			// A null or empty reply gives null rather than an error text, so null here means "no
			// answer" and a non-null result may be either a success or a failure message.
			if (response == null || response.equals("")
					|| response.length() <= 0) {
				return null;
			} else {
				try {
					return new JSONObject(response).getString("errMessage");
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		String tid = null;
		String paymenoy = null;
		try {
			JSONObject object = new JSONObject(response);
			object = object.getJSONObject("info");
			tid = object.getString("tid");
			paymenoy = object.optString("paymenoy");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A post counts as created only when info.tid exists and passes CommonUtils.isDigitsOnly.
		// Otherwise the result is null even though canGetData accepted the reply.
		if (tid == null || !new CommonUtils().isDigitsOnly(tid)) {
			return null;
		}
		// Both branches return the same success text, so paymenoy has no effect on the result.
		if (paymenoy != null && !paymenoy.equals("")) {
			return "发送成功";
		} else {
			return "发送成功";
		}
	}

	/**
	 * cursorValue selects the first page. Only when it is 0 are the pinned threads from
	 * info.hasTopThreads added, ahead of the regular info.threads. For example, 2 pinned and 20
	 * regular threads give a list of 22 with the pinned ones first.
	 */
	public static List<Threads> parseForumOrdinaryList(String response,
			int cursorValue) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<Threads> arrayList = new ArrayList<Threads>();
		try {
			Type listType = new TypeToken<LinkedList<Threads>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response)
					.getJSONObject("info");
			JSONArray threads = jsonObject.getJSONArray("threads");
			LogUtil.logDebugMessage("threads :" + threads);
			// When cursorValue is 0 and hasTopThreads is absent, getJSONArray throws before any
			// regular thread is added, so the caller gets an empty list.
			if (cursorValue == 0) {
				JSONArray tops = jsonObject.getJSONArray("hasTopThreads");
				LinkedList<Threads> topThreads = gson.fromJson(
						tops.toString(), listType);
				for (Threads threadsTop : topThreads) {
					arrayList.add(threadsTop);
				}
			}
			String jsonDataString = threads.toString();
			LogUtil.logDebugMessage("jsonDataString :" + jsonDataString);
			LinkedList<Threads> levels = gson
					.fromJson(jsonDataString, listType);
			for (Threads level : levels) {
				arrayList.add(level);
			}
			LogUtil.logDebugMessage("arrayList :" + arrayList);
			// This loop only writes each subject to the debug log; it leaves the list unchanged.
			for (int i = 0; i < arrayList.size(); i++) {
				LogUtil.logDebugMessage("arrayList.get(i).subject :"
						+ arrayList.get(i).getSubject());
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return arrayList;
	}

	/**
	 * Returns the thread ids under info.favors.tids. An empty tids array also returns null, the
	 * same result as a failed reply.
	 */
	public static List<String> parseCollectionTid(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<String> arrayList = new ArrayList<String>();
		try {
			Type listType = new TypeToken<LinkedList<String>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response)
					.getJSONObject("info");
			JSONObject favors = jsonObject.getJSONObject("favors");
			JSONArray threads = favors.getJSONArray("tids");
			LinkedList<String> themes = gson.fromJson(threads.toString(),
					listType);
			for (String theme : themes) {
				arrayList.add(theme);
			}
			// arrayList is never null at this point, so only the size test matters. It turns an
			// empty result into null.
			if (arrayList != null && arrayList.size() > 0) {
				return arrayList;
			}
		} catch (final JSONException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * Differs from the other list parsers in two ways: it trims text around the outer braces
	 * before parsing, and it expects "info" itself to be an array rather than an object.
	 */
	public static List<Threads> parseStickyTopics(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<Threads> arrayList = new ArrayList<Threads>();
		try {
			String strData = response;
			if (response.length() > 1) {
				strData = strData.substring(response.indexOf("{"),
						strData.lastIndexOf("}") + 1);
			}
			Type listType = new TypeToken<LinkedList<Threads>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(strData);
			// optJSONArray returns null when info is missing or is not an array.
			JSONArray jsonArray = jsonObject.optJSONArray("info");
			String jsonDataString = jsonArray.toString();
			LinkedList<Threads> levels = gson
					.fromJson(jsonDataString, listType);
			for (Threads level : levels) {
				arrayList.add(level);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return arrayList;
	}

	/**
	 * Packs the post result into a DiaryTag. name is set to "0" on success, category holds either
	 * the pending-review text or the credits string, and color holds errMessage.
	 */
	public static DiaryTag getPostCommonMessage(String response) {
		DiaryTag tag = null;
		DiaryTag tag1 = new DiaryTag();
		// 获取数据失败
		if (!canGetData(response)) {
			if (response == null || response.equals("")
					|| response.length() <= 0) {
				// This returns tag, which is still null here, so an empty reply gives null.
				return tag;
			} else {
				try {
					tag1.color = new JSONObject(response)
							.getString("errMessage");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Parsing goes on even after a failed check. The errMessage stored in tag1.color reaches
		// the caller only if the same reply also carries a tid that passes the digit check.
		String tid = null;
		try {
			JSONObject jsonObject = new JSONObject(response)
					.getJSONObject("info");
			tid = jsonObject.optString("tid");
			jsonObject.optString("paymenoy");
			String ifcheck = jsonObject.optString("ifcheck");
			// An ifcheck of "0" means the content is waiting for review. Any other value,
			// including a missing one, makes category the credits string instead.
			if (ifcheck != null && !ifcheck.equals("")
					&& ifcheck.equals("0")) {
				tag1.category = "内容正在审核中，请耐心等待！";
			} else {
				String credits = jsonObject.optString("credits");
				tag1.category = credits;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonUtils commonUtils = new CommonUtils();

		// tag1 is returned only when info.tid passes CommonUtils.isDigitsOnly. In every other case
		// the result is null and all fields set above are dropped.
		if (tid != null && commonUtils.isDigitsOnly(tid)) {
			tag1.name = "0";
			tag = tag1;
		}
		return tag;
	}

	// 删除帖子
	public static String[] parseDelThread(String response) {
		// The result is always a two-element array. On failure it holds {errMessage, ""}, and on
		// success it holds {info.favor, info.likeCount}.
		String errCode = canGetDataString(response);
		String[] str = new String[2];
		// A null response makes canGetDataString return null, so this branch yields {null, ""}.
		if (response == null || response.equals("")
				|| (errCode != null)) {
			str[0] = errCode;
			str[1] = "";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				jsonObject = jsonObject.getJSONObject("info");
				// If favor or likeCount is missing, getString throws, and the array returns with
				// both slots still null.
				String favor = jsonObject.getString("favor");
				String likeCount = jsonObject.getString("likeCount");
				str[0] = favor;
				str[1] = likeCount;
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}

		return str;
	}

	// 热门帖子
	public static List<HotPosts> parseHotPosts(String response) {

		// 获取数据失败
		if (!canGetData(response)) {

			return null;
		}
		List<HotPosts> arrayList = new ArrayList<HotPosts>();
		String jsonDataString = null;
		try {
			Type listType = new TypeToken<LinkedList<HotPosts>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			jsonObject = jsonObject.getJSONObject("info");

			// optJSONArray lets a reply without a threads array produce an empty list instead of
			// an error.
			JSONArray threads = jsonObject.optJSONArray("threads");
			if (threads != null) {
				jsonDataString = threads.toString();
				LinkedList<HotPosts> themes = gson.fromJson(jsonDataString,
						listType);
				for (HotPosts theme : themes) {
					arrayList.add(theme);
				}
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 版块数据
	public static List<ForumCount> parseForumCount(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<ForumCount> arrayList = new ArrayList<ForumCount>();
		String jsonDataString = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			jsonObject = jsonObject.getJSONObject("info");
			jsonDataString = jsonObject.toString();
			Gson gson = new Gson();
			// info is mapped as one ForumCount, so a successful reply always gives a list of
			// exactly one element unless info is missing.
			ForumCount theme = gson.fromJson(jsonDataString, ForumCount.class);
			arrayList.add(theme);

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 主题列表
	public static List<Theme> parseThemes(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<Theme> arrayList = new ArrayList<Theme>();
		try {
			Type listType = new TypeToken<LinkedList<Theme>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonObject2 = jsonObject.getJSONObject("info");
			// The total count sits beside the threads array. It is copied onto every Theme below
			// so each item carries the total; getString throws if count is missing, leaving the
			// list empty.
			String count = jsonObject2.getString("count");
			JSONArray jsonArray = jsonObject2.getJSONArray("threads");
			String jsonDataString = jsonArray.toString();
			LinkedList<Theme> themes = gson.fromJson(jsonDataString, listType);
			for (Theme theme : themes) {
				theme.setCount(count);
				arrayList.add(theme);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 评论列表
	public static List<Comment> parseCommentsList(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<Comment> arrayList = new ArrayList<Comment>();
		try {
			Type listType = new TypeToken<LinkedList<Comment>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonObject2 = jsonObject.getJSONObject("info");
			String count = jsonObject2.getString("count");
			// The comments array and the count read just above are both required. If either is
			// missing, the caller gets an empty list.
			JSONArray jsonArray = jsonObject2.getJSONArray("comments");
			LogUtil.logDebugMessage("comments :" + jsonArray);
			String jsonDataString = jsonArray.toString();
			LinkedList<Comment> themes = gson.fromJson(jsonDataString,
					listType);
			for (Comment theme : themes) {
				theme.setCount(count);
				arrayList.add(theme);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 用户评论
	public static List<UserComments> parseUserComments(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<UserComments> arrayList = new ArrayList<UserComments>();
		try {
			Type listType = new TypeToken<LinkedList<UserComments>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonObject2 = jsonObject.getJSONObject("info");
			// count is copied onto each UserComments entry in the same way as in
			// parseCommentsList.
			String count = jsonObject2.getString("count");
			JSONArray jsonArray = jsonObject2.getJSONArray("comments");
			String jsonDataString = jsonArray.toString();
			LinkedList<UserComments> themes = gson.fromJson(jsonDataString,
					listType);
			for (UserComments theme : themes) {
				theme.setCount(count);
				arrayList.add(theme);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 帖子内容及所带图片
	public static Object[] parseThreadContents(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		// The result is a two-slot array. Slot 0 holds a one-element list with the Thread mapped
		// from info, and slot 1 holds the ThreadPic list from info.attachs; callers must cast both
		// slots.
		Object[] obj = new Object[2];
		List<com.renlavex.newapi.base.Thread> arrayList = new ArrayList<com.renlavex.newapi.base.Thread>();
		List<ThreadPic> arrayList2 = new ArrayList<ThreadPic>();
		try {
			Type listType = new TypeToken<LinkedList<ThreadPic>>() {
			}.getType();
			JSONObject jsonObject2 = new JSONObject(response);
			JSONObject jsonObject = jsonObject2.getJSONObject("info");
			String jsonDataString = jsonObject.toString();
			Gson gson = new Gson();
			com.renlavex.newapi.base.Thread theme = gson.fromJson(jsonDataString,
					com.renlavex.newapi.base.Thread.class);
			arrayList.add(theme);
			// When attachs is missing, getJSONArray throws before either slot is filled, so the
			// array comes back as {null, null} even though the thread itself was parsed.
			JSONArray jsonArray = jsonObject.getJSONArray("attachs");
			jsonDataString = jsonArray.toString();
			LinkedList<ThreadPic> themes = gson.fromJson(jsonDataString,
					listType);
			for (ThreadPic theme1 : themes) {
				arrayList2.add(theme1);
			}
			obj[0] = arrayList;
			obj[1] = arrayList2;

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	// 用户信息
	public static List<User> parseUserInfo(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<User> arrayList = new ArrayList<User>();
		String jsonDataString = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			jsonObject = jsonObject.getJSONObject("info");
			jsonDataString = jsonObject.toString();
			Gson gson = new Gson();
			// The whole info object becomes a single User, returned as a one-element list.
			User theme = gson.fromJson(jsonDataString, User.class);
			arrayList.add(theme);

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 用户群组
	public static List<Level> parseLevel(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<Level> arrayList = new ArrayList<Level>();
		try {
			Type listType = new TypeToken<LinkedList<Level>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			jsonObject = jsonObject.getJSONObject("info");
			// Levels come from the "group" array inside info.
			JSONArray jsonArray = jsonObject.getJSONArray("group");
			String jsonDataString = jsonArray.toString();
			LinkedList<Level> levels = gson.fromJson(jsonDataString, listType);
			for (Level level : levels) {
				arrayList.add(level);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 关注
	public static List<Attention> parseAttention(String response) {
		// 获取数据失败
		if (!canGetData(response)) {

			return null;
		}
		List<Attention> arrayList = new ArrayList<Attention>();
		String jsonDataString = null;
		try {
			Type listType = new TypeToken<LinkedList<Attention>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			// Here "info" is an array of attention entries rather than an object.
			JSONArray jsonArray = jsonObject.getJSONArray("info");
			jsonDataString = jsonArray.toString();
			LinkedList<Attention> levels = gson.fromJson(jsonDataString,
					listType);
			for (Attention level : levels) {
				arrayList.add(level);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 收藏
	public static List<Collection> parseCollection(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<Collection> arrayList = new ArrayList<Collection>();
		String jsonDataString = null;
		try {
			Type listType = new TypeToken<LinkedList<Collection>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonObject2 = jsonObject.getJSONObject("info");
			// Collected threads are nested two levels down, at info.favors.threads.
			JSONObject jsonObject3 = jsonObject2.getJSONObject("favors");
			JSONArray jsonArray = jsonObject3.getJSONArray("threads");
			jsonDataString = jsonArray.toString();
			LinkedList<Collection> levels = gson.fromJson(jsonDataString,
					listType);
			for (Collection level : levels) {
				arrayList.add(level);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Flattens a two-level forum tree, returning only the child forums of each top-level entry.
	 * The top-level entries themselves are left out.
	 */
	public static List<Forum> getForums(String response) {
		// 获取数据失败
		List<Forum> arrayList = null;
		if (!canGetData(response)) {
			return null;
		}
		String strData = response;
		// Trims text outside the outer braces in the same way as canGetData, so a reply that
		// passed that check also parses here.
		if (strData.length() > 1) {
			strData = strData.substring(strData.indexOf("{"),
					strData.lastIndexOf("}") + 1);
		}
		arrayList = new ArrayList<Forum>();
		try {
			JSONObject jsonObject2 = new JSONObject(strData);
			JSONObject jsonObject = jsonObject2.getJSONObject("info");
			JSONArray jsonArray = jsonObject.getJSONArray("forums");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				String str = jsonArray.getString(i);
				// Each top-level entry is read as text and then parsed again as an object, and its
				// "child" array is mapped to Forum objects with Gson.
				JSONObject jsonObject3 = new JSONObject(str);
				JSONArray jsonArray2 = jsonObject3.getJSONArray("child");
				String jsonDataString = jsonArray2.toString();
				Type listType = new TypeToken<LinkedList<Forum>>() {
				}.getType();
				LinkedList<Forum> levels = new Gson().fromJson(jsonDataString,
						listType);
				for (Forum level : levels) {
					String fid = level.getFid();
					// Children with a null or empty fid, or with fid "21", are skipped. For
					// example, children with fids 3, 21 and 8 add only 3 and 8.
					if (fid == null || fid.equals("") || fid.equals("21")) {
						continue;
					}
					arrayList.add(level);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike most parsers here, a structural error discards the partly built list and
			// returns null.
			arrayList = null;
		}
		return arrayList;
	}

	/**
	 * Does not call canGetData. Instead it copies errCode into tag1.name, so callers can read
	 * success ("0") or the failure code from the tag itself.
	 */
	public static DiaryTag getCommonMessage(String response) {
		DiaryTag tag = null;
		DiaryTag tag1 = new DiaryTag();
		// 获取数据失败
		if (response == null || response.equals("") || response.length() <= 0)
			return tag;
		String strData = response;
		if (strData.length() > 1 && strData.indexOf("{") >= 0
				&& strData.lastIndexOf("}") > strData.indexOf("{")) {
			// Trimming is skipped when the braces are missing or out of order, and the
			// JSONException catch below then covers the parse.
			strData = strData.substring(strData.indexOf("{"),
					strData.lastIndexOf("}") + 1);
		}
		try {
			JSONObject jsonObject = new JSONObject(strData);
			// 成功0
			// 失败非0
			tag1.name = jsonObject.optString("errCode");
			// 返回成功，获取审核状态或积分
			if (tag1.name.equals("0")) {
				// A success reply without an info object throws here. The catch then returns tag1
				// with only name set.
				JSONObject jsonObject2 = jsonObject.getJSONObject("info");
				String ifcheck = jsonObject2.optString("ifcheck");
				if (ifcheck != null && !ifcheck.equals("")
						&& ifcheck.equals("0")) {
					tag1.category = "内容正在审核中，请耐心等待！";
				} else {
					String credits = jsonObject2.optString("credits");
					tag1.category = credits;
				}
			} else {
				// A failed reply without errMessage throws here, and the tag still comes back
				// carrying just its error code.
				tag1.color = jsonObject.getString("errMessage");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A non-null name means the text did parse as JSON, so the partly filled tag1 is
			// returned.
			if (tag1.name == null) {
				// not JSON at all: the same as no answer
				return tag;
			}
		}
		return tag1;
	}

	/**
	 * Returns errMessage only for a failed reply. A null or empty reply gives null.
	 */
	public static String parseErrMsg(String response) {
		String errMsg = null;
		// 数据返回失败
		if (!canGetData(response)) {
			if (response == null || response.equals("")
					|| response.length() <= 0) {
				return null;
			} else {
				try {
					errMsg = new JSONObject(response).getString("errMessage");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				JSONObject object = new JSONObject(response);
				// This repeats the outer check, which already returned true, so a successful reply
				// always ends with errMessage null.
				if (!canGetData(response)) {
					errMsg = object.getString("errMessage");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return errMsg;
	}

	/**
	 * Despite the name, both branches read errMessage. A successful reply returns its errMessage
	 * if present and null otherwise.
	 */
	public static String parseErrCode(String response) {
		String errMsg = null;
		if (!canGetData(response)) {
			if (response == null || response.equals("")
					|| response.length() <= 0) {

			} else {
				try {
					JSONObject object = new JSONObject(response);
					errMsg = object.getString("errMessage");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				JSONObject object = new JSONObject(response);
				errMsg = object.getString("errMessage");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return errMsg;
	}

	// 判断是否为true
	public static boolean parseInfo(String response) {

		// 数据返回失败
		if (!canGetData(response)) {

		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String info = jsonObject.optString("info");
				// optString gives "" when info is missing, so {"errCode":"0"} counts as true, and
				// so does {"errCode":"0","info":"true"}. Any other info value gives false.
				if (info.equals("true") || info.equals(""))
					return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static Experience parseExperience(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		Experience experience = new Experience();
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A successful reply with no info object returns a fresh empty Experience rather than
			// null.
			JSONObject jsonObject2 = jsonObject.optJSONObject("info");
			if (jsonObject2 != null) {
				String jsonDataString = jsonObject2.toString();
				Gson gson = new Gson();
				experience = gson.fromJson(jsonDataString, Experience.class);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return experience;
	}

	public static Prestige parsePrestige(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		Prestige prestige = new Prestige();
		try {
			JSONObject jsonObject = new JSONObject(response);
			// When info is missing, getJSONObject throws and the default empty Prestige built
			// above is returned.
			jsonObject = jsonObject.getJSONObject("info");
			String jsonDataString = jsonObject.toString();
			Gson gson = new Gson();
			prestige = gson.fromJson(jsonDataString, Prestige.class);

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return prestige;
	}

	public static UnReadcount parseUnReadcount(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		// Like parsePrestige, an empty UnReadcount is the fallback when info cannot be read.
		UnReadcount unReadcount = new UnReadcount();
		String jsonDataString = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			jsonObject = jsonObject.getJSONObject("info");
			jsonDataString = jsonObject.toString();
			Gson gson = new Gson();
			unReadcount = gson.fromJson(jsonDataString, UnReadcount.class);

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return unReadcount;
	}

	// 全部消息
	public static List<Message> parseAllMsg(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<Message> arrayList = new ArrayList<Message>();
		try {
			Type listType = new TypeToken<LinkedList<Message>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonObject2 = jsonObject.getJSONObject("info");
			// Both count and unread are required strings at info level, and each one is copied
			// onto every Message.
			String count = jsonObject2.getString("count");
			String unread = jsonObject2.getString("unread");
			JSONArray jsonArray = jsonObject2.getJSONArray("messages");
			String jsonDataString = jsonArray.toString();
			LinkedList<Message> messages = gson.fromJson(jsonDataString,
					listType);
			for (Message message : messages) {
				message.setCount(count);
				message.setUnread(unread);
				arrayList.add(message);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 系统反馈
	public static List<Feedback> parseFeedback(String response) {
		// 获取数据失败
		if (!canGetDataCode(response)) {
			// Feedback replies use "code" rather than errCode, so they are checked with
			// canGetDataCode.
			return null;
		}
		List<Feedback> arrayList = new ArrayList<Feedback>();
		try {
			Type listType = new TypeToken<LinkedList<Feedback>>() {
			}.getType();
			JSONObject jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("msg");
			String jsonDataString = jsonArray.toString();
			LinkedList<Feedback> messages = new Gson().fromJson(jsonDataString,
					listType);
			// The "0" start value means the first item is marked as shown unless its bage is "0"
			// itself.
			String currDate = "0";
			for (Feedback feedBack : messages) {
				System.out.println("feedBack.getAnswer() :"
						+ feedBack.getAnswer());
				// Marks the first item of each run of equal bage values. For example, bages A, A,
				// B, A give isshow true, false, true, true, because each item is compared only
				// with the one before it.
				if (!currDate.equals(feedBack.getBage())) {
					currDate = feedBack.getBage();
					feedBack.setIsshow("true");
				}else {
					feedBack.setIsshow("false");
				}
				arrayList.add(feedBack);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 更新后返回生成的Baby的id
	 */
	public static String parseBabyIdAfterUpdate(String response) {
		String bid = null;
		if (canGetData(response)) {
			// 返回成功，获取成功返回的bid
			try {
				JSONObject object = new JSONObject(response);
				object = object.getJSONObject("info");
				// Returns null unless the reply succeeds and info.bid is present.
				bid = object.getString("bid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bid;
	}

	/**
	 * 判断保存Baby的id是否成功
	 */
	public static boolean parseSaveBabyId(String response) {
		boolean bool = false;
		if (canGetData(response)) {
			// 返回成功，判断info是否为true
			try {
				JSONObject jsonObject = new JSONObject(response);
				String optString = jsonObject.optString("info");
				// Only an exact info value of "true" counts. An empty or missing info gives false,
				// which differs from parseInfo.
				if (optString != null && optString.equals("true")) {
					bool = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bool;
	}

	/**
	 * 将服务器返回的数据转化为Baby对象集合
	 * */
	public static List<Baby> parseBabyInfo(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<Baby> arrayList = new ArrayList<Baby>();
		try {
			String jsonDataString = new JSONObject(response).getJSONArray(
					"info").toString();
			// The Gson result replaces the pre-built list, so the returned list is whatever
			// instance Gson creates for List<Baby>.
			arrayList = new Gson().fromJson(jsonDataString,
					new TypeToken<List<Baby>>() {
					}.getType());

		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return arrayList;
	}

	/**
	 * 获取服务器返回的天数
	 * */
	public static int parseAddMoney(String response) {
		int mrs = 0;
		if (canGetData(response)) {
			try {
				JSONObject object = new JSONObject(response);
				object = object.getJSONObject("info");
				String mrss = object.get("days").toString();
				// Works the same way as parseLike but reads info.days. {"days":""} gives 0 and
				// {"days":3} gives 3.
				mrs = Integer.valueOf(mrss.equals("") ? "0" : mrss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mrs;
	}

	/**
	 * 将Shake数据转为对象集合
	 * */
	public static List<Shake> parseShake(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<Shake> arrayList = new ArrayList<Shake>();
		try {
			Type listType = new TypeToken<LinkedList<Shake>>() {
			}.getType();
			JSONObject jsonObject = new JSONObject(response);
			// Here "info" is an array of Shake entries.
			JSONArray jsonArray = jsonObject.getJSONArray("info");
			String jsonDataString = jsonArray.toString();
			LinkedList<Shake> levels = new Gson().fromJson(jsonDataString,
					listType);
			for (Shake level : levels) {
				arrayList.add(level);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static List<BBSSearch> parseSearch(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<BBSSearch> arrayList = new ArrayList<BBSSearch>();
		try {
			Type listType = new TypeToken<LinkedList<BBSSearch>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject2 = new JSONObject(response);
			JSONObject jsonObject = jsonObject2.getJSONObject("info");
			JSONArray jsonArray = jsonObject.getJSONArray("threads");
			// Logs the threads array under the "comments" label; the list itself comes from
			// info.threads.
			LogUtil.logDebugMessage("comments :" + jsonArray);
			String jsonDataString = jsonArray.toString();
			LinkedList<BBSSearch> themes = gson.fromJson(jsonDataString,
					listType);
			for (BBSSearch theme : themes) {
				arrayList.add(theme);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static List<String> parseInformationSearch(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<String> arrayList = new ArrayList<String>();
		try {
			Type listType = new TypeToken<LinkedList<String>>() {
			}.getType();
			Gson gson = new Gson();
			// info is a plain array of strings. For example, ["a","b"] gives a two-element list.
			JSONArray jsonArray = new JSONObject(response).getJSONArray("info");
			String jsonDataString = jsonArray.toString();
			LinkedList<String> themes = gson.fromJson(jsonDataString,
					listType);
			for (String theme : themes) {
				arrayList.add(theme);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static List<CapacityTable> parseCapacityTable(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<CapacityTable> arrayList = new ArrayList<CapacityTable>();
		try {
			Type listType = new TypeToken<LinkedList<CapacityTable>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject infoJsonObject = new JSONObject(response)
					.optJSONObject("info");
			// optJSONObject and optJSONArray return null instead of throwing when info or
			// abilities is missing.
			JSONArray abilitiesArray = infoJsonObject.optJSONArray("abilities");
			for (int i = 0; i < abilitiesArray.length(); i++) {
				JSONObject abilitiesJsonObject = abilitiesArray.getJSONObject(i);
				String abilitiesId = abilitiesJsonObject.getString("id");
				String abilitiesName = abilitiesJsonObject.getString("name");
				JSONArray subAbilitiesArray = abilitiesJsonObject
						.getJSONArray("sub_abilities");
				List<Data> dataList = new ArrayList<Data>();
				for (int j = 0; j < subAbilitiesArray.length(); j++) {
					// Each sub_abilities element is read as text and mapped to one Data object by
					// Gson.
					String str = subAbilitiesArray.getString(j).toString();
					Data data = new Data();
					data = gson.fromJson(str, Data.class);
					dataList.add(data);
				}
				// Each ability becomes one CapacityTable holding its id, its name and its Data
				// list. For example, two abilities with three and one sub-abilities give two
				// tables whose lists hold 3 and 1 entries.
				CapacityTable capacityTable = new CapacityTable();
				capacityTable.setAbilitiesId(abilitiesId);
				capacityTable.setAbilitiesName(abilitiesName);
				capacityTable.setData(dataList);
				arrayList.add(capacityTable);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return arrayList;
	}

	public static List<Dynamic> parseDynamic(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<Dynamic> arrayList = new ArrayList<Dynamic>();
		try {
			Type listType = new TypeToken<LinkedList<Dynamic>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.optJSONArray("info");
			if (jsonArray != null && jsonArray.length() > 0) {
				// Each info item becomes one Dynamic with its date and the titles of its data
				// entries. The other fields of those entries are not kept.
				for (int i = 0; i < jsonArray.length(); i++) {
					String date = jsonArray.getJSONObject(i).getString("date");
					JSONArray dataArray = jsonArray.getJSONObject(i)
							.getJSONArray("data");
					List<String> listString = new ArrayList<String>();
					for (int j = 0; j < dataArray.length(); j++) {
						// optString returns "" for a missing title, so every entry still adds one
						// string and the titles stay aligned with their data entries.
						String title = dataArray.optJSONObject(j).optString(
								"title");
						listString.add(title);
					}
					Dynamic dynamic = new Dynamic();
					dynamic.setDate(date);
					dynamic.setListString(listString);
					arrayList.add(dynamic);
				}
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return arrayList;
	}

	public static List<Notice> parseNotices(String response) {
		// 获取数据失败
		if (!canGetData(response)) {
			return null;
		}
		List<Notice> arrayList = new ArrayList<Notice>();
		try {
			Type listType = new TypeToken<LinkedList<Notice>>() {
			}.getType();
			JSONObject jsonObject = new JSONObject(response)
					.optJSONObject("info");
			// count and unread use optString, so a missing value becomes "". They are copied onto
			// every Notice.
			String count = jsonObject.optString("count");
			String unread = jsonObject.optString("unread");
			JSONArray jsonArray = jsonObject.optJSONArray("notices");
			Gson gson = new Gson();
			// A missing or empty notices array leaves the list empty rather than null.
			if (jsonArray != null && jsonArray.length() > 0) {
				String jsonDataString = jsonArray.toString();
				LinkedList<Notice> images = gson.fromJson(jsonDataString, listType);
				for (Notice message : images) {
					message.setCount(count);
					message.setUnread(unread);
					arrayList.add(message);
				}
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return arrayList;
	}

}
