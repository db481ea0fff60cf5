// Part of the server stand-in (see StubServer): the diary's own requests. The photo store's upload
// token (notes/qiniu_token on the oauth host), the photo store itself (img.photos.example: a form
// upload of token, key and file, as the Qiniu stand-in sends it, kept in the list "photos" and
// served back at the note's picture address), the users who praised a note (GetPraiseUserInfos,
// from the praises MeRoutes' SetPraise keeps, with the forum's users and babies) and the
// photo-print page (notes/meiyin). The notes themselves are CommonRoutes'.
package stubserver;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DiaryRoutes {

	public static void register() {
		StubServer.route("notes/qiniu_token", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			if (user == null) {
				return GstRoutes.notLoggedIn();
			}
			Map<String, Object> token = new LinkedHashMap<String, Object>();
			token.put("token", UUID.randomUUID().toString());
			token.put("uid", user.get("uid"));
			Store.list("upload_tokens").add(token);
			return Map.of("qiniu_token", token.get("token"));
		});
		// The photo store's form upload, at the root of its host.
		StubServer.route("", r -> {
			if (!"POST".equals(r.method)) {
				return new StubServer.Status(405, Map.of("error", "only uploads here"));
			}
			if (Store.where("upload_tokens", "token", r.param("token", "")).isEmpty()) {
				return new StubServer.Status(401, Map.of("error", "bad token"));
			}
			List<Map<String, Object>> files = HelpdeskRoutes.files(r.body);
			byte[] file = files.isEmpty() ? null : (byte[]) files.get(0).get("bytes");
			String key = r.param("key", "");
			// A missing key is refused here, unlike Qiniu, which by default names the file after
			// its hash.
			if (file == null || key.isEmpty()) {
				return new StubServer.Status(400, Map.of("error", "file or key missing"));
			}
			Map<String, Object> photo = new LinkedHashMap<String, Object>();
			photo.put("key", key);
			// The hash is the plain hex SHA-1 of the file, unlike Qiniu's hash, a URL-safe Base64
			// etag built on SHA-1.
			photo.put("hash", HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(file)));
			photo.put("size", file.length);
			photo.put("data", Base64.getEncoder().encodeToString(file));
			Store.list("photos").add(photo);
			// The kept file answers at the note's picture address (CommonRoutes' img_url).
			StubServer.route("notes/" + key, g -> {
				List<Map<String, Object>> kept = Store.where("photos", "key", key);
				if (kept.isEmpty()) {
					return new StubServer.Status(404, Map.of("error", "no such photo: " + key));
				}
				g.contentType = "image/jpeg";
				return Base64.getDecoder().decode(Store.text(kept.get(kept.size() - 1).get("data")));
			});
			return Map.of("key", key, "hash", photo.get("hash"));
		});
		// One page (page=, from 1) of 20 users who praised the note, each with the user's babies.
		StubServer.route("controller=user&action=GetPraiseUserInfos", r -> {
			String noteId = r.param("note_id", "");
			if (noteId.isEmpty()) {
				return CommonRoutes.error("没有这篇日记");
			}
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> praise : Store.where("note_praises", "note_id", noteId)) {
				Map<String, Object> user = NewapiRoutes.first(Store.where("users", "uid", Store.text(praise.get("uid"))));
				if (user == null) {
					continue;
				}
				Map<String, Object> item = ForumRoutes.person(Store.text(user.get("uid")));
				List<Map<String, Object>> babies = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> baby : Store.where("babies", "uid", Store.text(user.get("uid")))) {
					Map<String, Object> b = new LinkedHashMap<String, Object>();
					b.put("bid", baby.get("bid"));
					b.put("b_nicename", baby.get("b_nicename"));
					b.put("b_avatar_url", baby.get("icon"));
					b.put("b_sex", baby.get("b_sex"));
					b.put("birthday", baby.get("birthday"));
					babies.add(b);
				}
				item.put("babies", babies);
				users.add(item);
			}
			Map<String, Object> answer = CommonRoutes.ok();
			answer.put("data", Store.page(users, Math.max(1, r.intParam("page", 1)), 20));
			return answer;
		});
		// The photo-print page: the pictures of the user's diary notes.
		StubServer.route("notes/meiyin", r -> {
			Map<String, Object> user = GstRoutes.user(r);
			r.contentType = "text/html; charset=utf-8";
			StringBuilder page = new StringBuilder("<html><body><h3>美印</h3>");
			if (user == null) {
				return page.append("<p>请先登录</p></body></html>").toString();
			}
			for (Map<String, Object> note : Store.where("notes", "email", Store.text(user.get("email")))) {
				if (!"".equals(Store.text(note.get("img_url")))) {
					page.append("<img width=\"100\" src=\"").append(note.get("img_url")).append("\"/>");
				}
			}
			return page.append("</body></html>").toString();
		});
	}
}
