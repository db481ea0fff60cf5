// Part of the server stand-in (see StubServer): the requests of com.renlavex.babyplan's loaders
// (add.base, models, data, helper, webservice, asynctasks). On the oauth API (a user named by
// access_token, a guest by a birthday in unix seconds): the home page (global/default) and its ad,
// ad slots, early-education centres, the day's things, cook books, courses, goods, story and video
// items, babies, the user's favourite threads, the parents' assistant, doctor calls, the wallet,
// the invitation code, private letters deleted, the kindergarten cities and lists. On the forum
// API ({"errCode":"0","info":...}): campaigns, all games by category, a baby's total score,
// multi-function pages, delivery addresses, private letters. On the query API: events, the news
// of an age, a plate's shelves (GetSubPlate, see CommonRoutes) and a baby's reports by age
// (GetTestAllByBid read with GET, see NewapiRoutes). And the geocoder of api.map.baidu.com,
// answered from a small table of places. Sample data in stubs/server/data: home_carousels,
// home_ads, courses, cookbooks, things, assistant_stages, assistant_tasks, wallets, wallet_logs,
// baby_calls, campaigns, customer_addresses, game_categories, goods, exercises, multi_functions,
// shelves, zaojiao_centers, geo_places, kindergarden_cities, kindergardens.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BabyplanDataRoutes {

	public static void register() {
		registerHome();
		registerAccount();
		registerForum();
		registerOther();
	}

	// ---- the home page and what it links to ----

	private static void registerHome() {
		StubServer.route("global/default", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			int months = Math.max(0, months(r, user));
			Map<String, Object> home = new LinkedHashMap<String, Object>();
			home.put("month", String.valueOf(months));
			home.put("age_tip", months < 12 ? "宝宝" + months + "个月了" : "宝宝" + months / 12 + "岁" + months % 12 + "个月了");
			home.put("mama_state", user == null ? "0" : "1");
			home.put("carousels", Store.list("home_carousels"));
			home.put("assistants", Arrays.asList(assistantSummary(user, months)));
			home.put("courses", forAge("courses", months));
			home.put("story_album", firstForAge("story_volumes", months));
			home.put("video_album", firstForAge("video_volumes", months));
			List<Map<String, Object>> faq = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> thread : Store.where("forum_threads", "digest", "1")) {
				faq.add(pick(thread, "tid", "subject", "author", "postdate"));
			}
			home.put("faq_threads", faq);
			List<Map<String, Object>> foods = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> food : forAge("cookbooks", months)) {
				foods.add(pick(food, "id", "name", "pic_url"));
			}
			home.put("foods", foods);
			if (!foods.isEmpty()) {
				Map<String, Object> feed = new LinkedHashMap<String, Object>();
				feed.put("title", "今日食谱");
				feed.put("description", "今天试试" + foods.get(0).get("name"));
				home.put("feed", feed);
			}
			List<Map<String, Object>> things = forAge("things", months);
			if (!things.isEmpty()) {
				home.put("thing", pick(things.get(0), "title", "description", "pic_url"));
			}
			Map<String, Object> ad = NewapiRoutes.first(Store.where("home_ads", "location", "home"));
			if (ad != null && (user == null || Store.where("ads_closed", "uid", Store.text(user.get("uid"))).isEmpty())) {
				home.put("ad", ad);
			}
			return home;
		});
		// What the user did with the home ad: action=close hides it from the user's home page.
		StubServer.route("global/ad_action", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if ("close".equals(r.param("action")) && user != null) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("uid", Store.text(user.get("uid")));
				Store.list("ads_closed").add(row);
			}
			return GstRoutes.success();
		});
		// Every ad slot with its ads, an empty list for a slot without any.
		StubServer.route("global/ad_list", r -> {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			for (String slot : new String[] { "article", "bbsa", "bbsb", "bbsc", "video", "story", "testlist",
					"storylist", "food", "foodbottom", "videolist", "test" }) {
				List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> ad : Store.where("home_ads", "location", slot)) {
					ads.add(pick(ad, "type", "location", "value", "pic_url", "name"));
				}
				answer.put(slot, ads);
			}
			return answer;
		});
		// The early-education centre nearest to long= and lat= (the app ends lat with "]").
		StubServer.route("global/izaojiao", r -> {
			Map<String, Object> centre = nearest("zaojiao_centers", r.param("lat", ""), r.param("long", ""));
			return centre == null ? GstRoutes.error("9", "附近没有早教中心") : pick(centre, "title", "thumb", "link", "type", "addr");
		});
		StubServer.route("things/today", r -> {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("share_url", "http://www.sharehost.example/things/today");
			answer.put("things", forAge("things", Math.max(0, months(r, GstRoutes.user(r)))));
			return answer;
		});
		// Credit for a thing of the day done, once a thing and day for each user.
		StubServer.route("things/add_credit", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return GstRoutes.notLoggedIn();
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("add_credit", GstRoutes.bonus(user, "thing_" + r.param("thing_id", "") + "_" + today(), 5));
			return answer;
		});
		StubServer.route("cookbooks/show", r -> found(Store.where("cookbooks", "id", r.param("cookbook_id")), "没有这个食谱"));
		StubServer.route("course/show", r -> found(Store.where("courses", "id", r.param("course_id")), "没有这个课程"));
		StubServer.route("goods/show", r -> found(Store.where("goods", "id", r.param("goods_id")), "没有这个商品"));
		StubServer.route("other/multi_goods_detail", r -> {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("goods", Store.where("goods", "group", r.param("id")));
			return answer;
		});
		// A story or a video by id, with its volume under the loader's name for it.
		StubServer.route("stories/item_show", r -> item("story_items", "story_volume_id", r.param("id")));
		StubServer.route("videos/item_show", r -> item("video_items", "video_volume_id", r.param("id")));
	}

	// ---- the user's account ----

	private static void registerAccount() {
		StubServer.route("babies/list", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return GstRoutes.notLoggedIn();
			}
			List<Map<String, Object>> babies = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> baby : Store.where("babies", "uid", Store.text(user.get("uid")))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", baby.get("bid"));
				row.put("name", baby.get("b_nicename"));
				row.put("gender", baby.get("b_sex"));
				row.put("birthday", baby.get("birthday"));
				row.put("avatar", baby.get("icon"));
				row.put("is_current", baby.get("lock"));
				babies.add(row);
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("babies", babies);
			return answer;
		});
		// The user's favourite threads (those of the forum's favourites), 10 a page.
		StubServer.route("users/favorite", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return GstRoutes.notLoggedIn();
			}
			List<Map<String, Object>> mine = Store.where("thread_favors", "uid", Store.text(user.get("uid")));
			Collections.reverse(mine);
			// cursor: the page (from 1) that MyCollectActivity and SearchDetailActivity ask for
			int page = Math.max(1, r.intParam("cursor", 1));
			List<Map<String, Object>> favorites = new ArrayList<Map<String, Object>>();
			List<String> tids = new ArrayList<String>();
			for (Map<String, Object> favor : Store.page(mine, page, 10)) {
				String tid = Store.text(favor.get("tid"));
				Map<String, Object> thread = NewapiRoutes.first(Store.where("forum_threads", "tid", tid));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("tid", tid);
				if (thread != null) {
					row.putAll(pick(thread, "subject", "replies", "fid"));
					row.put("hits", thread.get("replies"));
					row.put("authorid", thread.get("memberid"));
				}
				row.put("type", "1");
				favorites.add(row);
				tids.add(tid);
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("cursor", String.valueOf(page + 1));
			answer.put("favorites", favorites);
			answer.put("tids", tids);
			return answer;
		});
		// The invitation code with its QR link (ending in the code) and the friends it brought;
		// refused as the loader's parser reads a refusal, with errCode.
		StubServer.route("users/invite_info", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				Map<String, Object> refused = new LinkedHashMap<String, Object>();
				refused.put("errCode", "3");
				refused.put("error", "请先登录");
				return refused;
			}
			String code = Store.text(user.get("invite_code"));
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("invite_code", code);
			answer.put("invite_num", String.valueOf(Store.where("users", "invited_by", Store.text(user.get("uid"))).size()));
			answer.put("invite_qr_url", "http://www.sharehost.example/invite/" + code);
			answer.put("text", "填写我的邀请码 " + code + "，一起领积分");
			return answer;
		});
		StubServer.route("private_messages/destroy", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return GstRoutes.notLoggedIn();
			}
			// The conversation with the other user goes from the user's letter list.
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("uid", Store.text(user.get("uid")));
			row.put("other", r.param("private_letter_index_id", ""));
			Store.list("letters_removed").add(row);
			return GstRoutes.success();
		});
		// The parents' assistant: the stage of the baby's age with the tasks not done yet (the
		// done ones are listed by assistant/month_completed).
		StubServer.route("assistant/tasks", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			int months = months(r, user);
			if (months < 0) {
				return GstRoutes.error("10", "请先填写宝宝生日");
			}
			Map<String, Object> stage = firstForAge("assistant_stages", months);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("month", String.valueOf(months));
			answer.putAll(pick(stage, "title", "stage_title", "stage_description", "description_boy", "description_girl"));
			int intimacy = intimacy(user, months);
			answer.put("intimacy", String.valueOf(intimacy));
			answer.put("intimacy_percent", String.valueOf(intimacy));
			answer.put("share_url", "http://www.sharehost.example/assistant/" + months);
			List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> task : forAge("assistant_tasks", months)) {
				if (done(user, Store.text(task.get("id"))) == null) {
					tasks.add(task(task, null));
				}
			}
			answer.put("tasks", tasks);
			return answer;
		});
		StubServer.route("assistant/submit", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return new StubServer.Status(400, GstRoutes.notLoggedIn());
			}
			String taskId = r.param("task_id", "");
			if (Store.where("assistant_tasks", "id", taskId).isEmpty()) {
				return new StubServer.Status(400, GstRoutes.error("11", "没有这个任务"));
			}
			if (done(user, taskId) == null) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("uid", Store.text(user.get("uid")));
				row.put("task_id", taskId);
				row.put("answer", r.param("answer", ""));
				row.put("month", month());
				Store.list("assistant_done").add(row);
			}
			return GstRoutes.success();
		});
		// The tasks the user has done this month.
		StubServer.route("assistant/month_completed", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return GstRoutes.notLoggedIn();
			}
			List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
			String month = month();
			for (Map<String, Object> row : Store.where("assistant_done", "uid", Store.text(user.get("uid")))) {
				Map<String, Object> task = NewapiRoutes.first(Store.where("assistant_tasks", "id", Store.text(row.get("task_id"))));
				if (task != null && month.equals(row.get("month"))) {
					logs.add(task(task, row));
				}
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("logs", logs);
			return answer;
		});
		// The doctor call: who is called and how many calls are left.
		StubServer.route("babycall/show", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return GstRoutes.notLoggedIn();
			}
			Map<String, Object> call = NewapiRoutes.first(Store.where("baby_calls", "uid", Store.text(user.get("uid"))));
			return call == null ? GstRoutes.error("12", "还没有填写家长信息") : call;
		});
		StubServer.route("babycall/save_info", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return GstRoutes.notLoggedIn();
			}
			if (r.param("name", "").trim().isEmpty() || !r.param("phone", "").matches("1\\d{10}")) {
				return GstRoutes.error("13", "请填写正确的姓名和手机号");
			}
			String uid = Store.text(user.get("uid"));
			Map<String, Object> call = NewapiRoutes.first(Store.where("baby_calls", "uid", uid));
			if (call == null) {
				call = new LinkedHashMap<String, Object>();
				call.put("uid", uid);
				call.put("product_id", "41");
				call.put("remain_num", "0");
				call.put("unit_price", "30");
				Store.list("baby_calls").add(call);
			}
			call.put("name", r.param("name"));
			call.put("phone", r.param("phone"));
			return call;
		});
		registerWallet();
	}

	private static void registerWallet() {
		StubServer.route("emoney/show", r -> {
			Map<String, Object> wallet = wallet(r);
			return wallet == null ? GstRoutes.notLoggedIn() : walletStatus(wallet);
		});
		StubServer.route("emoney/withdraw_info", r -> {
			Map<String, Object> wallet = wallet(r);
			return wallet == null ? GstRoutes.notLoggedIn() : pick(wallet, "account", "name", "phone", "min_unit");
		});
		// Takes the amount from the balance into the frozen balance until it is paid out.
		StubServer.route("emoney/create_withdraw", r -> {
			Map<String, Object> wallet = wallet(r);
			if (wallet == null) {
				return GstRoutes.notLoggedIn();
			}
			int amount = r.intParam("amount", 0);
			int balance = Integer.parseInt(Store.text(wallet.get("balance")));
			if (amount <= 0 || amount % Integer.parseInt(Store.text(wallet.get("min_unit"))) != 0) {
				return GstRoutes.error("14", "提现金额须为" + wallet.get("min_unit") + "元的整数倍");
			}
			if (amount > balance) {
				return GstRoutes.error("15", "余额不足");
			}
			if (r.param("account", "").isEmpty() || r.param("name", "").isEmpty()) {
				return GstRoutes.error("16", "请填写支付宝账号和姓名");
			}
			wallet.put("balance", String.valueOf(balance - amount));
			wallet.put("frozen_balance", String.valueOf(Integer.parseInt(Store.text(wallet.get("frozen_balance"))) + amount));
			for (String field : new String[] { "account", "name", "phone" }) {
				wallet.put(field, r.param(field, ""));
			}
			walletLog(wallet, "0", String.valueOf(amount), "提现到支付宝");
			return walletStatus(wallet);
		});
		// The month's cash back, once a month.
		StubServer.route("emoney/draw_return", r -> {
			Map<String, Object> wallet = wallet(r);
			if (wallet == null) {
				return GstRoutes.notLoggedIn();
			}
			if (!month().equals(wallet.get("drawn_month"))) {
				wallet.put("drawn_month", month());
				wallet.put("balance", String.valueOf(Integer.parseInt(Store.text(wallet.get("balance")))
						+ Integer.parseInt(Store.text(wallet.get("monthly")))));
				walletLog(wallet, Store.text(wallet.get("monthly")), "0", "每月返现");
			}
			return walletStatus(wallet);
		});
		// The log, newest first: cashflow "in" the incomes, "out" the expenses; 10 a page before
		// the id given as cursor ("0" from the newest).
		StubServer.route("emoney/logs", r -> {
			Map<String, Object> wallet = wallet(r);
			if (wallet == null) {
				return GstRoutes.notLoggedIn();
			}
			String field = "out".equals(r.param("cashflow")) ? "expenses" : "income";
			int cursor = r.intParam("cursor", 0);
			List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> all = Store.where("wallet_logs", "uid", Store.text(wallet.get("uid")));
			Collections.reverse(all);
			for (Map<String, Object> log : all) {
				int id = Integer.parseInt(Store.text(log.get("id")));
				if (!"0".equals(Store.text(log.get(field))) && (cursor == 0 || id < cursor) && logs.size() < 10) {
					logs.add(log);
				}
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("previous_cursor", String.valueOf(cursor));
			answer.put("next_cursor", logs.isEmpty() ? "0" : Store.text(logs.get(logs.size() - 1).get("id")));
			answer.put("logs", logs);
			return answer;
		});
	}

	// ---- the forum API ----

	private static void registerForum() {
		StubServer.route("callback=operation.complexCampaign", r -> NewapiRoutes.ok(Store.list("campaigns")));
		StubServer.route("callback=operation.getMultiFunction", r -> {
			Map<String, Object> page = NewapiRoutes.first(Store.where("multi_functions", "id", r.param("id")));
			return page == null ? NewapiRoutes.error("没有这个内容") : NewapiRoutes.ok(page);
		});
		// The games of each category, the category's name on it; params=[uid] (0 for a guest).
		StubServer.route("callback=game.getInformationAll", r -> {
			List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> category : Store.list("game_categories")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(category);
				row.put("information", Store.where("games", "catid", Store.text(category.get("category_id"))));
				info.add(row);
			}
			return NewapiRoutes.ok(info);
		});
		// The baby's latest overall test score, its level (1 to 5) and the share of babies whose
		// latest score is lower.
		StubServer.route("callback=game.getTotalScore", r -> {
			Map<String, Double> latest = new LinkedHashMap<String, Double>();
			for (Map<String, Object> report : Store.list("test_reports")) {
				latest.put(Store.text(report.get("baby_id")), Double.parseDouble(Store.text(report.get("biglevel"))));
			}
			Double score = latest.get(r.param("baby_id", ""));
			if (score == null) {
				return NewapiRoutes.error("宝宝还没有测试");
			}
			int lower = 0;
			for (double other : latest.values()) {
				lower += other < score ? 1 : 0;
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("score", String.valueOf(Math.round(score)));
			info.put("level", String.valueOf(Math.min(5, (int) (score / 20) + 1)));
			info.put("percent", String.valueOf(latest.size() < 2 ? 100 : lower * 100 / (latest.size() - 1)));
			return NewapiRoutes.ok(info);
		});
		StubServer.route("callback=user.getCustomerAddress", r -> {
			Map<String, Object> address = NewapiRoutes.first(Store.where("customer_addresses", "uid", r.param("uid")));
			return NewapiRoutes.ok(address == null ? new ArrayList<Object>() : Arrays.asList(address));
		});
		// Saves the address; the first one earns 10 credits.
		StubServer.route("callback=user.setCustomerAddress", r -> {
			Map<String, Object> user = NewapiRoutes.first(Store.where("users", "uid", r.param("uid")));
			if (user == null) {
				return NewapiRoutes.error("请先登录");
			}
			if (r.param("address", "").isEmpty() || r.param("name", "").isEmpty() || r.param("mobile", "").isEmpty()) {
				return NewapiRoutes.error("请填写完整的收货信息");
			}
			Map<String, Object> address = NewapiRoutes.first(Store.where("customer_addresses", "uid", r.param("uid")));
			if (address == null) {
				address = new LinkedHashMap<String, Object>();
				address.put("uid", r.param("uid"));
				Store.add("customer_addresses", address);
				address.put("entity_id", address.get("id"));
			}
			for (String field : new String[] { "address", "mobile", "name" }) {
				address.put(field, r.param(field));
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("credits", GstRoutes.bonus(user, "address", 10));
			return NewapiRoutes.ok(info);
		});
		registerLetters();
	}

	/** Private letters are the forum's messages of type "message" (forum_messages). */
	private static void registerLetters() {
		// params=[uid]: one row a person the user wrote with, newest first.
		StubServer.route("callback=letter.getListByUserId", r -> {
			String uid = numbers(r).isEmpty() ? "" : numbers(r).get(0);
			Map<String, Map<String, Object>> last = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> message : Store.where("forum_messages", "type", "message")) {
				String other = uid.equals(Store.text(message.get("senderid"))) ? Store.text(message.get("receiverid"))
						: uid.equals(Store.text(message.get("receiverid"))) ? Store.text(message.get("senderid")) : null;
				if (other != null && !removed(uid, other)) {
					last.put(other, message);
				}
			}
			List<Map<String, Object>> letters = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, Map<String, Object>> e : last.entrySet()) {
				Map<String, Object> letter = new LinkedHashMap<String, Object>();
				letter.put("private_letter_index_id", e.getKey());
				letter.put("private_letter_id", e.getValue().get("mid"));
				letter.put("letter", e.getValue().get("content"));
				letter.put("update_at", e.getValue().get("createdtime"));
				letter.put("last_letter_status", e.getValue().get("status"));
				letter.put("recipient_unread_userinfo", letterUser(e.getKey()));
				letters.add(0, letter);
			}
			return NewapiRoutes.ok(Store.page(letters, r.intParam("page", 1), 20));
		});
		// params=[uid,other]: the letters between the two, by day.
		StubServer.route("callback=letter.getDetail", r -> {
			List<String> ids = numbers(r);
			if (ids.size() < 2) {
				return NewapiRoutes.error("参数错误");
			}
			Map<String, List<Map<String, Object>>> days = new LinkedHashMap<String, List<Map<String, Object>>>();
			for (Map<String, Object> message : Store.where("forum_messages", "type", "message")) {
				String from = Store.text(message.get("senderid"));
				String to = Store.text(message.get("receiverid"));
				if ((from.equals(ids.get(0)) && to.equals(ids.get(1))) || (from.equals(ids.get(1)) && to.equals(ids.get(0)))) {
					String day = ForumRoutes.day(message.get("createdtime"));
					if (!days.containsKey(day)) {
						days.put(day, new ArrayList<Map<String, Object>>());
					}
					Map<String, Object> letter = new LinkedHashMap<String, Object>();
					// "0" a letter of the asking user, "1" one of the other (LetterDetailAdapter's sides)
					letter.put("the_id", from.equals(ids.get(0)) ? "0" : "1");
					letter.put("content", message.get("content"));
					letter.put("created_at", message.get("createdtime"));
					days.get(day).add(letter);
				}
			}
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
				Map<String, Object> day = new LinkedHashMap<String, Object>();
				day.put("date", e.getKey());
				day.put("message", e.getValue());
				data.add(day);
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("data", data);
			info.put("sender_userinfo", letterUser(ids.get(0)));
			info.put("recipient_userinfo", letterUser(ids.get(1)));
			return NewapiRoutes.ok(info);
		});
		// uid, re_uid, content: a letter; "info" is "true" once it is kept.
		StubServer.route("callback=letter.sendLetter", r -> {
			Map<String, Object> sender = NewapiRoutes.first(Store.where("users", "uid", r.param("uid")));
			Map<String, Object> receiver = NewapiRoutes.first(Store.where("users", "uid", r.param("re_uid")));
			if (sender == null || receiver == null) {
				return NewapiRoutes.error("收信人不存在");
			}
			if (r.param("content", "").trim().isEmpty()) {
				return NewapiRoutes.error("内容不能为空");
			}
			int max = 0;
			for (Map<String, Object> row : Store.list("forum_messages")) {
				max = Math.max(max, Integer.parseInt(Store.text(row.get("mid"))));
			}
			Map<String, Object> message = new LinkedHashMap<String, Object>();
			message.put("mid", String.valueOf(max + 1));
			message.put("type", "message");
			message.put("senderid", r.param("uid"));
			message.put("sender", sender.get("username"));
			message.put("receiverid", r.param("re_uid"));
			message.put("title", "");
			message.put("content", r.param("content"));
			message.put("createdtime", String.valueOf(System.currentTimeMillis() / 1000));
			message.put("status", "0");
			Store.list("forum_messages").add(message);
			Store.list("letters_removed").removeIf(row -> r.param("uid").equals(row.get("uid")) && r.param("re_uid").equals(row.get("other")));
			return NewapiRoutes.ok("true");
		});
	}

	// ---- the query API, the kindergartens and the geocoder ----

	private static void registerOther() {
		// Events, newest first; type= picks one kind; page= from 1, 10 a page.
		StubServer.route("controller=exercise&action=GetAllExercise", r -> {
			List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> event : Store.list("exercises")) {
				if (r.param("type", "").isEmpty() || r.param("type").equals(Store.text(event.get("type")))) {
					events.add(0, event);
				}
			}
			Map<String, Object> answer = CommonRoutes.ok();
			answer.put("exercise", Store.page(events, Math.max(1, r.intParam("page", 1)), 10));
			return answer;
		});
		// The articles for a baby of day= days of life (age= in years), 10 a page.
		StubServer.route("controller=newnews&action=DoSearchimgNewsAndTimelogByPage", r -> {
			int months = r.intParam("day", 1) / 30;
			List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Store.list("articles")) {
				if (CommonRoutes.forAge(row, months)) {
					Map<String, Object> article = new LinkedHashMap<String, Object>();
					article.put("artical_id", row.get("tid"));
					article.put("title", row.get("title"));
					article.put("content", row.get("desctext"));
					List<?> attach = (List<?>) row.get("attach");
					article.put("pic_url", attach == null || attach.isEmpty() ? "" : ((Map<?, ?>) attach.get(0)).get("attachurl"));
					article.put("level", row.get("rank"));
					articles.add(article);
				}
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("articles", Store.page(articles, Math.max(1, r.intParam("page", 1)), 10));
			return answer;
		});
		// The cities, has_school_data 1 for those with kindergartens (WebServiceManager).
		StubServer.route("kindergardens/cities", r -> {
			List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> city : Store.list("kindergarden_cities")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(city);
				row.put("has_school_data", Store.where("kindergardens", "city_id", Store.text(city.get("id"))).isEmpty() ? "0" : "1");
				cities.add(row);
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("cities", cities);
			return answer;
		});
		// A city's kindergartens and their categories, in the columns of the app's tables.
		StubServer.route("kindergardens/list", r -> {
			List<Map<String, Object>> schools = new ArrayList<Map<String, Object>>();
			Map<String, Map<String, Object>> categories = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> school : Store.where("kindergardens", "city_id", r.param("city_id"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(school);
				row.remove("category");
				schools.add(row);
				Map<String, Object> category = pick(school, "province_id", "city_id");
				category.put("id", school.get("category_id"));
				category.put("name", school.get("category"));
				categories.put(Store.text(school.get("category_id")), category);
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("categories", new ArrayList<Map<String, Object>>(categories.values()));
			answer.put("kindergardens", schools);
			return answer;
		});
		// api.map.baidu.com: the known place nearest to location=lat,lng.
		StubServer.route("geocoder", r -> {
			String[] at = r.param("location", "").split(",");
			Map<String, Object> place = at.length == 2 ? nearest("geo_places", at[0], at[1]) : null;
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			if (place == null) {
				answer.put("status", "INVALID_PARAMETERS");
				return answer;
			}
			Map<String, Object> result = pick(place, "formatted_address", "business");
			result.put("addressComponent", pick(place, "province", "city", "district", "street", "street_number"));
			result.put("cityCode", place.get("city_code"));
			answer.put("status", "OK");
			answer.put("result", result);
			return answer;
		});
	}

	/** A plate's shelves (GetSubPlate for Shelf and NewStory): one group a shelf, newest last. */
	static Map<String, Object> shelves(String plate) {
		Map<String, Object> answer = CommonRoutes.ok();
		answer.put("artical", Store.where("shelves", "plate", plate));
		return answer;
	}

	/**
	 * A baby's test reports by age (GetTestAllByBid read with GET, for NewReport): each report's
	 * level for the senses that the report shows, by their keyword ids.
	 */
	static Map<String, Object> reportsByAge(Request r) {
		String[][] senses = { { "1", "听觉" }, { "3", "触觉" }, { "4", "肌肉关节觉" }, { "7", "视觉" }, { "11", "前庭觉" } };
		String[] states = { "优秀", "良好", "中等", "偏低", "较低" };
		List<Map<String, Object>> folder = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> report : Store.where("test_reports", "baby_id", r.param("baby_id"))) {
			if (!r.param("email", "").equals(report.get("email"))) {
				continue;
			}
			String level = Store.text(report.get("level"));
			String state = states[Math.max(0, "abcde".indexOf(level))];
			Map<String, Object> levels = new LinkedHashMap<String, Object>();
			for (String[] sense : senses) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("test_keyword_level_id", report.get("date") + "_" + sense[0]);
				row.put("keywordnew_id", sense[0]);
				row.put("title", sense[1]);
				row.put("level", level);
				row.put("state", state);
				row.put("desctext", sense[1] + "发展" + state);
				row.put("qingxu", "多抱抱宝宝，回应他的情绪。");
				row.put("xuexi", "用玩具和游戏练习" + sense[1] + "。");
				row.put("shenti", "每天保证户外活动。");
				row.put("huanjing", "给宝宝安全、丰富的环境。");
				levels.put(sense[0], row);
			}
			Map<String, Object> age = new LinkedHashMap<String, Object>();
			age.put("age", report.get("category_id"));
			age.put("share_url", "http://www.sharehost.example/reports/" + r.param("baby_id"));
			age.put("gantonglevel", levels);
			folder.add(age);
		}
		Map<String, Object> answer = CommonRoutes.ok();
		answer.put("share_url", "http://www.sharehost.example/reports/" + r.param("baby_id"));
		answer.put("folder", folder);
		return answer;
	}

	// ---- helpers ----

	/** The baby's age in months: the user's current baby, or the guest's birthday= (unix seconds). */
	static int months(Request r, Map<String, Object> user) {
		if (user != null) {
			for (Map<String, Object> baby : Store.where("babies", "uid", Store.text(user.get("uid")))) {
				if ("1".equals(Store.text(baby.get("lock")))) {
					return GstRoutes.monthsSince(Store.text(baby.get("birthday")));
				}
			}
		}
		return GstRoutes.monthsSince(r.param("birthday", ""));
	}

	/** The rows of the list whose age_from..age_to (months) hold the age. */
	static List<Map<String, Object>> forAge(String list, int months) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : Store.list(list)) {
			if (months >= ((Number) row.get("age_from")).intValue() && months <= ((Number) row.get("age_to")).intValue()) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row for the age, else the first row: the home page always shows one. */
	private static Map<String, Object> firstForAge(String list, int months) {
		List<Map<String, Object>> rows = forAge(list, months);
		return rows.isEmpty() ? Store.list(list).get(0) : rows.get(0);
	}

	/** The fields of the row, in that order. */
	private static Map<String, Object> pick(Map<String, Object> row, String... fields) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String field : fields) {
			out.put(field, row.get(field));
		}
		return out;
	}

	private static Object found(List<Map<String, Object>> rows, String missing) {
		return rows.isEmpty() ? GstRoutes.error("404", missing) : rows.get(0);
	}

	private static Object item(String list, String volumeField, String id) {
		Map<String, Object> row = NewapiRoutes.first(Store.where(list, "id", id));
		if (row == null) {
			return GstRoutes.error("404", "没有这一集");
		}
		Map<String, Object> item = new LinkedHashMap<String, Object>(row);
		item.put(volumeField, row.get("volume_id"));
		item.put("del_flag", "0");
		return item;
	}

	/** The row of the list nearest to the latitude and longitude; null when they are no numbers. */
	private static Map<String, Object> nearest(String list, String lat, String lng) {
		double la;
		double lo;
		try {
			la = Double.parseDouble(lat.replace("]", "").trim());
			lo = Double.parseDouble(lng.replace("]", "").trim());
		} catch (NumberFormatException e) {
			return null;
		}
		Map<String, Object> best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Map<String, Object> row : Store.list(list)) {
			double dLat = ((Number) row.get("lat")).doubleValue() - la;
			double dLng = ((Number) row.get("lng")).doubleValue() - lo;
			if (dLat * dLat + dLng * dLng < bestDistance) {
				bestDistance = dLat * dLat + dLng * dLng;
				best = row;
			}
		}
		return best;
	}

	private static Map<String, Object> done(Map<String, Object> user, String taskId) {
		if (user != null) {
			for (Map<String, Object> row : Store.where("assistant_done", "uid", Store.text(user.get("uid")))) {
				if (taskId.equals(row.get("task_id"))) {
					return row;
				}
			}
		}
		return null;
	}

	/** A task of the assistant as the app reads it, with the user's answer when it is done. */
	private static Map<String, Object> task(Map<String, Object> task, Map<String, Object> done) {
		Map<String, Object> row = pick(task, "id", "title", "action", "action_value", "coin", "intimacy", "assistant_type_id");
		row.put("assistant_task_id", task.get("id"));
		row.put("assistant_stage_id", String.valueOf(((Number) task.get("age_from")).intValue()));
		row.put("answer", done == null ? "" : done.get("answer"));
		return row;
	}

	/** Intimacy: the share, in percent, of the age's intimacy points that the done tasks give. */
	private static int intimacy(Map<String, Object> user, int months) {
		int all = 0;
		int got = 0;
		for (Map<String, Object> task : forAge("assistant_tasks", months)) {
			int points = Integer.parseInt(Store.text(task.get("intimacy")));
			all += points;
			got += done(user, Store.text(task.get("id"))) == null ? 0 : points;
		}
		return all == 0 ? 0 : got * 100 / all;
	}

	/** The home page's assistant: tasks left and done, and the intimacy. */
	private static Map<String, Object> assistantSummary(Map<String, Object> user, int months) {
		List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
		int complete = 0;
		for (Map<String, Object> task : forAge("assistant_tasks", months)) {
			tasks.add(pick(task, "ability_name", "title"));
			complete += done(user, Store.text(task.get("id"))) == null ? 0 : 1;
		}
		Map<String, Object> summary = new LinkedHashMap<String, Object>();
		summary.put("uncomplete", String.valueOf(tasks.size() - complete));
		summary.put("complete", String.valueOf(complete));
		summary.put("complet_degree", String.valueOf(tasks.isEmpty() ? 0 : complete * 100 / tasks.size()));
		summary.put("intimacy_percent", String.valueOf(intimacy(user, months)));
		summary.put("tasks", tasks);
		return summary;
	}

	private static Map<String, Object> wallet(Request r) {
		Map<String, Object> user = GstRoutes.user(r);
		if (user == null) {
			return null;
		}
		String uid = Store.text(user.get("uid"));
		Map<String, Object> wallet = NewapiRoutes.first(Store.where("wallets", "uid", uid));
		if (wallet == null) {
			wallet = new LinkedHashMap<String, Object>();
			wallet.put("uid", uid);
			wallet.put("balance", "0");
			wallet.put("frozen_balance", "0");
			wallet.put("account", "");
			wallet.put("name", "");
			wallet.put("phone", Store.text(user.get("mobile")));
			wallet.put("min_unit", "50");
			wallet.put("monthly", "0");
			wallet.put("intro_url", "http://oauth.service.example/emoney/intro");
			Store.list("wallets").add(wallet);
		}
		return wallet;
	}

	/** draw_status: "0" no cash back, "1" this month's can be taken, "2" it was taken. */
	private static Map<String, Object> walletStatus(Map<String, Object> wallet) {
		Map<String, Object> status = pick(wallet, "balance", "frozen_balance", "intro_url");
		status.put("draw_status", "0".equals(Store.text(wallet.get("monthly"))) ? "0"
				: month().equals(wallet.get("drawn_month")) ? "2" : "1");
		return status;
	}

	private static void walletLog(Map<String, Object> wallet, String income, String expenses, String reason) {
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, Object> log = new LinkedHashMap<String, Object>();
		log.put("uid", wallet.get("uid"));
		log.put("income", income);
		log.put("expenses", expenses);
		log.put("reason", reason);
		log.put("remark", "");
		log.put("status", "0".equals(expenses) ? "1" : "0");
		log.put("created_at", now);
		log.put("updated_at", now);
		Store.add("wallet_logs", log);
	}

	private static String month() {
		return new SimpleDateFormat("yyyy-MM").format(new Date());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The numbers of params=[1001,1002] (the letters send them without quotes). */
	private static List<String> numbers(Request r) {
		List<String> out = new ArrayList<String>();
		for (String part : r.param("params", "").replaceAll("[\\[\\]' ]", "").split(",")) {
			if (!part.isEmpty()) {
				out.add(part);
			}
		}
		return out;
	}

	private static boolean removed(String uid, String other) {
		for (Map<String, Object> row : Store.where("letters_removed", "uid", uid)) {
			if (other.equals(row.get("other"))) {
				return true;
			}
		}
		return false;
	}

	/** A user as the letters show one. */
	private static Map<String, Object> letterUser(String uid) {
		Map<String, Object> user = NewapiRoutes.first(Store.where("users", "uid", uid));
		if (user == null) {
			return new LinkedHashMap<String, Object>();
		}
		Map<String, Object> info = pick(user, "uid", "username", "icon", "home", "groupid");
		info.put("memberid", user.get("bbs_level"));
		info.put("isvip", GstRoutes.isVip(user) ? "1" : "0");
		info.put("baby", Store.where("babies", "uid", uid));
		return info;
	}
}
