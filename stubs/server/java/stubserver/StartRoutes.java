// Part of the server stand-in (see StubServer): what the app asks when it starts. The start ad of
// WelcomeActivity (withoutoauth/ad on oauth.appserver.example: the first ad of stubs/server/data
// start_ads for the package that the request names, with its picture ads/start.png from
// start_ad.png; an error when there is none, so that the app goes on without an ad), and the
// start count of the query API (Statistics: each start's channel is kept in "app_starts").
package stubserver;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class StartRoutes {

	public static void register() {
		StubServer.route("withoutoauth/ad", r -> {
			Map<String, Object> ad = NewapiRoutes.first(Store.where("start_ads", "pkgname", r.param("pkgname")));
			if (ad == null) {
				Map<String, Object> none = new LinkedHashMap<String, Object>();
				none.put("errCode", "1");
				none.put("errMsg", "no ad for " + r.param("pkgname"));
				return none;
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>(ad);
			answer.remove("pkgname");
			return answer;
		});
		StubServer.route("ads/start.png", r -> {
			r.contentType = "image/png";
			return Files.readAllBytes(Store.dataDir().toPath().resolve("start_ad.png"));
		});
		StubServer.route("controller=Statistics&action=Statistics", r -> {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("channel", r.param("channel"));
			Store.add("app_starts", row);
			return CommonRoutes.ok();
		});
	}
}
