// Part of the server stand-in (see StubServer): the shop's open API (shop.example) that
// com.renlavex.tea.b.ContentApi calls: the child categories of a category, a category's goods and
// a keyword search, the goods of the shop's index page and its banners; with sample data in
// data/shop_categories.json, shop_items.json and shop_banners.json. Each request is signed
// (AndroidSecretUtil) with the secret of its serverKey; a wrong sign or key is refused with code
// 401. Answers are {"code":200,"data":...} in the shape that ResponseParser reads. Also the order
// log of the trade SDK's purchases (log/bc_order on the oauth host), kept in "bc_orders".
package stubserver;

import com.alibaba.demo.common.AndroidSecretUtil;
import com.alibaba.demo.common.Parameter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopRoutes {

	/** The secret of each server key that the shop knows. */
	private static final Map<String, String> SECRETS = Map.of("0", "");

	public static void register() {
		StubServer.route("openApi/category/getChildCategories", r -> {
			if (!signed(r)) {
				return refused();
			}
			List<Map<String, Object>> children = Store.where("shop_categories", "father", r.param("categoryId", ""));
			children.sort(Comparator.comparingDouble(c -> number(c.get("sequence"))));
			return ok(children);
		});

		// A category's goods, or a search: subCategoryId and keyword (in the title or name) narrow
		// them; sort's size names the order (1 price, 2 time listed, 3 sales), its sign the way
		// (positive ascending, negative descending); any other sort keeps the shop's own order.
		// The categoryId of the address is not signed: it names the shop's root category.
		StubServer.route("openApi/category/getItems", r -> {
			if (!signed(r, "categoryId")) {
				return refused();
			}
			String sub = r.param("subCategoryId");
			String keyword = r.param("keyword", "").trim().toLowerCase();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> item : Store.list("shop_items")) {
				String text = (Store.text(item.get("title")) + " " + Store.text(item.get("name"))).toLowerCase();
				if ((sub == null || sub.equals(Store.text(item.get("categoryId")))) && text.contains(keyword)) {
					found.add(item);
				}
			}
			int sort = r.intParam("sort", 0);
			String[] fields = { "sort", "discountPrice", "listed", "favorCount" };
			String field = fields[Math.abs(sort) <= 3 ? Math.abs(sort) : 0];
			Comparator<Map<String, Object>> order = Comparator.comparingDouble(i -> number(i.get(field)));
			found.sort(sort < 0 && Math.abs(sort) <= 3 ? order.reversed() : order);
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> item : Store.page(found, r.intParam("page", 1), r.intParam("pageSize", 20))) {
				Map<String, Object> goods = new LinkedHashMap<String, Object>(item);
				goods.put("pic", goods.remove("picUrl"));
				data.add(goods);
			}
			return ok(data);
		});

		// The index page's goods, newest first; with a time, only those listed by then.
		StubServer.route("openApi/index/getItems", r -> {
			if (!signed(r)) {
				return refused();
			}
			double time = r.param("time") == null ? Double.MAX_VALUE : Double.parseDouble(r.param("time"));
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> item : Store.list("shop_items")) {
				if (number(item.get("listed")) <= time) {
					found.add(item);
				}
			}
			found.sort(Comparator.comparingDouble((Map<String, Object> i) -> number(i.get("listed"))).reversed());
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("items", Store.page(found, r.intParam("page", 1), r.intParam("pageSize", 20)));
			return ok(data);
		});

		StubServer.route("openApi/index/getBanners", r -> signed(r) ? ok(Store.list("shop_banners")) : refused());

		// What ItemGridAdapter and GoodsHelper report of a purchase: {"success":"true"}
		StubServer.route("log/bc_order", r -> {
			Map<String, Object> order = new LinkedHashMap<String, Object>(r.params);
			Map<String, Object> user = GstRoutes.user(r);
			order.put("user_id", user == null ? "" : Store.text(user.get("uid")));
			Store.add("bc_orders", order);
			return GstRoutes.success();
		});
	}

	/** True when the serverKey is known and the sign is that of every other field but the unsigned ones. */
	private static boolean signed(Request r, String... unsigned) throws Exception {
		String secret = SECRETS.get(r.param("serverKey", ""));
		List<Parameter> params = new ArrayList<Parameter>();
		for (Map.Entry<String, String> field : r.params.entrySet()) {
			if (!field.getKey().equals("sign") && !List.of(unsigned).contains(field.getKey())) {
				params.add(new Parameter(field.getKey(), field.getValue()));
			}
		}
		return secret != null && AndroidSecretUtil.getToken(params, secret).equals(r.param("sign"));
	}

	private static double number(Object value) {
		try {
			return Double.parseDouble(Store.text(value));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, Object> ok(Object data) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", 200);
		answer.put("data", data);
		return answer;
	}

	private static Map<String, Object> refused() {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", 401);
		answer.put("message", "sign error");
		return answer;
	}
}
