// Part of the server stand-in (see StubServer): the requests of the screens of gst.common
// (activity, fragment): saving a baby (BabyInfoActivity, PregnancyActivity), the articles of a
// category and one article (ArticleListFragment, LoadedTextArticleFragment, sample data in
// data/articles.json), and the payment orders of BaseCommon.getAlipayUrl and WxPayment.
// Payment is a plain billing stand-in: it keeps each order as unpaid and never pays it, so the
// VIP time of the user does not change.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GstScreensRoutes {

	public static void register() {
		// callback=user.updatebaby&params=['bid','name','sex','birthday']: bid 0 adds a baby
		StubServer.route("callback=user.updatebaby", r -> {
			Map<String, Object> user = NewapiRoutes.loggedIn(r);
			List<String> a = NewapiRoutes.args(r);
			if (user == null) {
				return forumError("请先登录");
			}
			if (a.size() < 4 || !a.get(3).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2})?")) {
				return forumError("宝宝生日不正确");
			}
			Map<String, Object> baby = null;
			for (Map<String, Object> row : Store.where("babies", "bid", a.get(0))) {
				if (Store.text(user.get("uid")).equals(Store.text(row.get("uid")))) {
					baby = row;
				}
			}
			if (baby == null && !"0".equals(a.get(0))) {
				return forumError("没有这个宝宝");
			}
			if (baby == null) {
				int max = 0;
				for (Map<String, Object> row : Store.list("babies")) {
					max = Math.max(max, Integer.parseInt(Store.text(row.get("bid"))));
				}
				baby = new LinkedHashMap<String, Object>();
				baby.put("bid", String.valueOf(max + 1));
				baby.put("uid", Store.text(user.get("uid")));
				baby.put("lock", "0");
				baby.put("icon", "");
				Store.list("babies").add(baby);
			}
			baby.put("b_nicename", a.get(1));
			baby.put("b_sex", a.get(2));
			baby.put("birthday", a.get(3));
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("bid", Store.text(baby.get("bid")));
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("errCode", "0");
			answer.put("info", info);
			return answer;
		});

		// The articles of a category, as NewArticle reads them: {"code":"0","artical":[...]}
		StubServer.route("controller=Plate&action=GetThreads", r -> {
			Map<String, Object> answer = CommonRoutes.ok();
			answer.put("artical", Store.where("articles", "category_id", r.param("category_id", "")));
			return answer;
		});
		// One article (else a forum thread, ForumRoutes): callback=thread.get&params=['tid'], {"errCode":"0","info":{...,"attachs":[{type,url}]}}
		StubServer.route("callback=thread.get", r -> {
			List<String> a = NewapiRoutes.args(r);
			List<Map<String, Object>> rows = Store.where("articles", "tid", a.isEmpty() ? "" : a.get(0));
			if (rows.isEmpty()) {
				Map<String, Object> thread = ForumRoutes.threadGet(r);
				return thread != null ? thread : forumError("文章不存在");
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>(rows.get(0));
			List<Map<String, Object>> attachs = new ArrayList<Map<String, Object>>();
			Object attached = info.remove("attach");
			for (Object o : attached instanceof List ? (List<?>) attached : new ArrayList<Object>()) {
				Map<String, Object> attach = new LinkedHashMap<String, Object>();
				attach.put("type", ((Map<?, ?>) o).get("type"));
				attach.put("url", ((Map<?, ?>) o).get("attachurl"));
				attachs.add(attach);
			}
			info.put("attachs", attachs);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("errCode", "0");
			answer.put("info", info);
			return answer;
		});

		// Billing stand-in: the Alipay page of BaseCommon.getAlipayUrl keeps an unpaid order.
		StubServer.route("payment/alipay_web", r -> {
			r.contentType = "text/html; charset=utf-8";
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return new StubServer.Status(401, "请先登录");
			}
			Map<String, Object> order = order(user, r.param("product_id", ""));
			order.put("entry", r.param("entry", ""));
			return "<html><body>订单 " + order.get("id") + " 未支付</body></html>";
		});
		// WxPayment.getSendWx: a WeChat order that nothing here pays.
		StubServer.route("payment/create_order", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return GstRoutes.notLoggedIn();
			}
			Map<String, Object> order = order(user, r.param("subject", ""));
			order.put("amount", r.param("amount", ""));
			Map<String, Object> wx = new LinkedHashMap<String, Object>();
			wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			wx.put("partnerid", "stand-in");
			wx.put("prepayid", order.get("id"));
			// The sign is left empty and the partner id is fixed. A WeChat Pay app order instead
			// carries the merchant's partner id and a signature over these fields.
			wx.put("sign", "");
			wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("order", wx);
			return answer;
		});
	}

	/** A new order of the user, kept unpaid. */
	private static Map<String, Object> order(Map<String, Object> user, String product) {
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("user_id", Store.text(user.get("uid")));
		order.put("product", product);
		order.put("status", "unpaid");
		return Store.add("payment_orders", order);
	}

	private static Map<String, Object> forumError(String message) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errCode", "101");
		answer.put("errMessage", message);
		return answer;
	}
}
