// Part of the server stand-in (see StubServer): the oauth API (oauth.service.example) that
// com.renlavex.gst.common and com.renlavex.oauth call: access tokens, the user's account, stories,
// videos, the VIP page, check-in and invitations; and the game callbacks of the query API.
// The accounts are the forum's (data/users.json, shared with NewapiRoutes): the same email and
// password, and the oauth id is the forum uid. A request names its user by access_token; a
// visitor's token names no user. Errors come as
// {"error_code":..., "error":...}; a refused login as status 400.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GstRoutes {

	/** Seconds a token lasts. */
	static final long TOKEN_SECONDS = 7200;

	public static void register() {
		StubServer.route("oauth/access_token", r -> {
			String userId = "";
			if ("password".equals(r.param("grant_type"))) {
				Map<String, Object> user = null;
				for (Map<String, Object> row : Store.where("users", "email", r.param("username", ""))) {
					if (row.get("password").equals(r.param("password"))) {
						user = row;
					}
				}
				if (user == null) {
					return new StubServer.Status(400, error("400", "invalid_grant"));
				}
				userId = Store.text(user.get("uid"));
			} else if (!"client_credentials".equals(r.param("grant_type"))) {
				return new StubServer.Status(400, error("400", "unsupported_grant_type"));
			}
			Map<String, Object> token = new LinkedHashMap<String, Object>();
			token.put("token", UUID.randomUUID().toString().replace("-", ""));
			token.put("user_id", userId);
			token.put("expires_at", String.valueOf(System.currentTimeMillis() + TOKEN_SECONDS * 1000));
			Store.list("tokens").add(token);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("access_token", token.get("token"));
			answer.put("expires_in", TOKEN_SECONDS);
			return answer;
		});

		// The user's account
		StubServer.route("users/show", r -> {
			Map<String, Object> user = user(r);
			if (user == null) {
				return notLoggedIn();
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>(user);
			answer.remove("password");
			answer.put("id", user.get("uid"));
			return answer;
		});
		StubServer.route("users/security_code", r -> {
			String phone = r.param("phone", "");
			if (!phone.matches("1\\d{10}")) {
				return error("1", "手机号码不正确");
			}
			Map<String, Object> code = new LinkedHashMap<String, Object>();
			code.put("phone", phone);
			code.put("code", String.valueOf(100000 + (int) (Math.random() * 900000)));
			Store.list("security_codes").add(code);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("message", "验证码已发送至" + phone);
			return answer;
		});
		StubServer.route("users/bind_phone", r -> {
			Map<String, Object> user = user(r);
			if (user == null) {
				return notLoggedIn();
			}
			String phone = r.param("phone", "");
			// the code must be one that users/security_code texted to this phone
			boolean codeSent = false;
			for (Map<String, Object> sent : Store.where("security_codes", "phone", phone)) {
				codeSent = codeSent || sent.get("code").equals(r.param("code", ""));
			}
			if (!codeSent) {
				return error("9", "验证码不正确");
			}
			for (Map<String, Object> other : Store.where("users", "phone", phone)) {
				if (other != user) {
					return error("2", "该手机号已绑定其他账号");
				}
			}
			user.put("phone", phone);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("phone", phone);
			answer.put("credit", bonus(user, "phone", 10));
			return answer;
		});
		StubServer.route("users/update", r -> {
			Map<String, Object> user = user(r);
			if (user == null) {
				return notLoggedIn();
			}
			String username = r.param("username", "");
			if (username.isEmpty()) {
				return error("4", "昵称不能为空");
			}
			user.put("username", username);
			user.put("gender", r.param("gender", Store.text(user.get("gender"))));
			user.put("home", r.param("home", Store.text(user.get("home"))));
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("message", "保存成功");
			answer.put("credit", bonus(user, "info", 10));
			return answer;
		});
		StubServer.route("users/avatar", r -> {
			Map<String, Object> user = user(r);
			if (user == null) {
				return notLoggedIn();
			}
			if (r.body.length == 0) {
				return error("5", "没有图片");
			}
			user.put("icon", "http://img.photos.example/avatars/" + user.get("uid") + ".jpg");
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("icon", user.get("icon"));
			answer.put("credit", bonus(user, "avatar", 5));
			return answer;
		});
		StubServer.route("users/time", r -> {
			Map<String, Object> user = user(r);
			if (user == null) {
				return notLoggedIn();
			}
			user.put("client_time", r.param("timestamp", ""));
			return success();
		});
		StubServer.route("users/update_address", r -> {
			Map<String, Object> user = user(r);
			if (user == null) {
				return notLoggedIn();
			}
			for (String field : new String[] { "name", "tel", "address", "city_id" }) {
				if (r.param(field, "").isEmpty()) {
					return error("6", "请填写完整的收货信息");
				}
			}
			Map<String, Object> address = new LinkedHashMap<String, Object>();
			address.put("real_name", r.param("name"));
			address.put("phone", r.param("tel"));
			address.put("address", r.param("address"));
			address.put("city", r.param("city_id"));
			user.put("address", address);
			return success();
		});
		StubServer.route("users/checkin", r -> {
			Map<String, Object> user = user(r);
			if (user == null) {
				return notLoggedIn();
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			if (today.equals(user.get("checkin_date"))) {
				answer.put("checkin_credit", "1");
			} else {
				Calendar yesterday = Calendar.getInstance();
				yesterday.add(Calendar.DAY_OF_MONTH, -1);
				boolean kept = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()).equals(user.get("checkin_date"));
				int days = kept ? Integer.parseInt(Store.text(user.get("keep_check_in"))) + 1 : 1;
				int gained = Math.min(days, 5);
				user.put("checkin_date", today);
				user.put("keep_check_in", String.valueOf(days));
				user.put("credit", String.valueOf(Integer.parseInt(Store.text(user.get("credit"))) + gained));
				answer.put("checkin_credit", "0");
				answer.put("credits", "签到成功 积分+" + gained);
			}
			answer.put("credit", user.get("credit"));
			answer.put("keep_check_in", user.get("keep_check_in"));
			return answer;
		});
		StubServer.route("users/invited", r -> {
			Map<String, Object> user = user(r);
			if (user == null) {
				return notLoggedIn();
			}
			if (user.get("invited_by") != null) {
				return error("7", "已经填写过邀请码");
			}
			for (Map<String, Object> inviter : Store.where("users", "invite_code", r.param("code", "").toUpperCase())) {
				if (inviter != user) {
					user.put("invited_by", inviter.get("uid"));
					inviter.put("credit", String.valueOf(Integer.parseInt(Store.text(inviter.get("credit"))) + 20));
					return success();
				}
			}
			return error("8", "邀请码无效");
		});

		// VIP purchase page: what there is to buy; paying is not done here.
		StubServer.route("payment/show", r -> {
			Map<String, Object> user = user(r);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("is_open", "1");
			answer.put("intro_url", "http://oauth.service.example/payment/intro");
			List<Map<String, Object>> banner = new ArrayList<Map<String, Object>>();
			Map<String, Object> pics = new LinkedHashMap<String, Object>();
			pics.put("small", "http://img.photos.example/vip/banner_s.png");
			pics.put("middle", "http://img.photos.example/vip/banner_m.png");
			pics.put("big", "http://img.photos.example/vip/banner_b.png");
			banner.add(pics);
			answer.put("banner", banner);
			Object address = user == null ? null : user.get("address");
			answer.put("address", address != null ? address : new LinkedHashMap<String, Object>());
			answer.put("payment_type", Store.list("payment_types"));
			answer.put("boxes", new ArrayList<Object>());
			return answer;
		});

		// Stories
		StubServer.route("stories/list", r -> groups("story_volumes", r.param("birthday")));
		StubServer.route("stories/volume_show", r -> {
			List<Map<String, Object>> volumes = Store.where("story_volumes", "id", r.param("id"));
			if (volumes.isEmpty()) {
				return error("10", "没有这本故事");
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>(volumes.get(0));
			answer.put("items", Store.where("story_items", "volume_id", r.param("id")));
			return answer;
		});
		StubServer.route("stories/item_download", r -> {
			List<Map<String, Object>> items = Store.where("story_items", "id", r.param("id"));
			if (items.isEmpty()) {
				return error("11", "没有这个故事");
			}
			Map<String, Object> item = items.get(0);
			Map<String, Object> volume = Store.where("story_volumes", "id", Store.text(item.get("volume_id"))).get(0);
			Map<String, Object> user = user(r);
			if ("1".equals(volume.get("is_vip")) && !isVip(user) && purchase(user, Store.text(item.get("id"))) == null) {
				return error("12", "开通会员后才能下载");
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>(item);
			answer.put("story_volume_id", item.get("volume_id"));
			return answer;
		});
		StubServer.route("stories/purchased", r -> {
			Map<String, Object> user = user(r);
			if (user == null) {
				return notLoggedIn();
			}
			List<Map<String, Object>> purchased = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Store.where("story_purchases", "user_id", Store.text(user.get("uid")))) {
				if (!"1".equals(row.get("hidden"))) {
					purchased.addAll(Store.where("story_items", "id", Store.text(row.get("item_id"))));
				}
			}
			int count = r.intParam("count", purchased.size());
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("purchased", Store.page(purchased, 1, Math.max(count, 0)));
			return answer;
		});
		StubServer.route("stories/hidden_purchased", r -> {
			Map<String, Object> row = purchase(user(r), r.param("id"));
			if (row == null) {
				return error("13", "没有购买这个故事");
			}
			row.put("hidden", "1");
			return Store.where("story_items", "id", r.param("id")).get(0);
		});

		// Videos
		StubServer.route("videos/list", r -> groups("video_volumes", r.param("birthday")));
		StubServer.route("videos/show", r -> {
			if (Store.where("video_volumes", "id", r.param("volume_id")).isEmpty()) {
				return error("20", "没有这组视频");
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("items", Store.where("video_items", "volume_id", r.param("volume_id")));
			return answer;
		});

		// Games, on the query API (callback=...)
		StubServer.route("callback=game.getInformationByCatid", r -> {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("errCode", "0");
			answer.put("info", Store.where("games", "catid", r.param("params")));
			return answer;
		});
		StubServer.route("callback=game.setGameLog", r -> {
			Map<String, Object> log = new LinkedHashMap<String, Object>();
			log.put("user_id", r.param("user_id", ""));
			log.put("game_id", r.param("game_id", ""));
			Store.list("game_logs").add(log);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("info", String.valueOf(!Store.where("games", "id", r.param("game_id")).isEmpty()));
			return answer;
		});
	}

	/** The user that the request's token names; null for a visitor or an unknown or old token. */
	static Map<String, Object> user(Request r) {
		for (Map<String, Object> token : Store.where("tokens", "token", r.param("access_token"))) {
			if (Long.parseLong(Store.text(token.get("expires_at"))) > System.currentTimeMillis()
					&& !Store.text(token.get("user_id")).isEmpty()) {
				List<Map<String, Object>> users = Store.where("users", "uid", Store.text(token.get("user_id")));
				return users.isEmpty() ? null : users.get(0);
			}
		}
		return null;
	}

	/** True while the user's VIP time has not run out. */
	static boolean isVip(Map<String, Object> user) {
		String end = user == null ? "" : Store.text(user.get("vip_end_at"));
		return end != null && !end.isEmpty() && end.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) > 0;
	}

	static Map<String, Object> purchase(Map<String, Object> user, String itemId) {
		if (user == null) {
			return null;
		}
		for (Map<String, Object> row : Store.where("story_purchases", "user_id", Store.text(user.get("uid")))) {
			if (Store.text(row.get("item_id")).equals(itemId)) {
				return row;
			}
		}
		return null;
	}

	/** The credit of a one-time reward ("0" when the user had it), added to the user's credit. */
	static String bonus(Map<String, Object> user, String kind, int credit) {
		if (user.containsKey("bonus_" + kind)) {
			return "0";
		}
		user.put("bonus_" + kind, "1");
		user.put("credit", String.valueOf(Integer.parseInt(Store.text(user.get("credit"))) + credit));
		return String.valueOf(credit);
	}

	/**
	 * {"list": [{"name": group, "volumes": [...]}]}, groups in the order of the data; with a
	 * birthday (unix seconds or yyyy-MM-dd) only the volumes for the baby's age in months.
	 */
	static Map<String, Object> groups(String list, String birthday) {
		int months = monthsSince(birthday);
		Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
		for (Map<String, Object> volume : Store.list(list)) {
			if (months >= 0 && (months < ((Number) volume.get("age_from")).intValue()
					|| months > ((Number) volume.get("age_to")).intValue())) {
				continue;
			}
			String group = Store.text(volume.get("group"));
			if (!groups.containsKey(group)) {
				groups.put(group, new ArrayList<Map<String, Object>>());
			}
			groups.get(group).add(volume);
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("name", e.getKey());
			group.put("volumes", e.getValue());
			out.add(group);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("list", out);
		return answer;
	}

	/** Whole months from the birthday to now; -1 when there is none or it cannot be read. */
	static int monthsSince(String birthday) {
		if (birthday == null || birthday.isEmpty()) {
			return -1;
		}
		Calendar born = Calendar.getInstance();
		try {
			if (birthday.matches("\\d+")) {
				born.setTimeInMillis(Long.parseLong(birthday) * 1000);
			} else {
				born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
			}
		} catch (Exception e) {
			return -1;
		}
		Calendar now = Calendar.getInstance();
		int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
		return Math.max(months, 0);
	}

	static Map<String, Object> error(String code, String message) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("error_code", code);
		answer.put("error", message);
		return answer;
	}

	static Map<String, Object> notLoggedIn() {
		return error("3", "请先登录");
	}

	static Map<String, Object> success() {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("success", "true");
		return answer;
	}
}
