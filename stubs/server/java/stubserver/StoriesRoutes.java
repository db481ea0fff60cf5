// Part of the server stand-in (see StubServer): what the story part (com.renlavex.fm) asks beside
// the stories/* API of GstRoutes: the audio files of the stories (the mp3_url and mp3_hd_url of
// data/story_items.json), which the app keeps on the card, and the checks of
// fm.util.notify.PlayerHelper: the newest activity (data/exercises.json) and the number of games.
package stubserver;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoriesRoutes {

	private static final String[] AUDIO = { "mp3_url", "mp3_hd_url" };

	public static void register() {
		for (Map<String, Object> item : Store.list("story_items")) {
			for (String field : AUDIO) {
				StubServer.route(path(Store.text(item.get(field))), StoriesRoutes::audio);
			}
		}
		// api2.60.php?controller=exercise&action=GetAllExerciseID: {"exercise": the newest id}
		StubServer.route("controller=exercise&action=GetAllExerciseID", r -> {
			int newest = 0;
			for (Map<String, Object> row : Store.list("exercises")) {
				newest = Math.max(newest, Integer.parseInt(Store.text(row.get("exercise_information_id"))));
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("exercise", String.valueOf(newest));
			return answer;
		});
		StubServer.route("callback=game.getGameCount", r -> {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("errCode", "0");
			answer.put("info", String.valueOf(Store.list("games").size()));
			return answer;
		});
	}

	private static String path(String url) {
		return URI.create(url).getPath().substring(1);
	}

	/** The audio of the story whose file the request names: a few bytes that say which one. */
	private static Object audio(Request r) {
		for (Map<String, Object> item : Store.list("story_items")) {
			for (String field : AUDIO) {
				if (r.path.equals(path(Store.text(item.get(field))))) {
					r.contentType = "audio/mpeg";
					return "ID3 story " + item.get("id") + (field.equals("mp3_url") ? "" : " hd") + ": " + item.get("name");
				}
			}
		}
		return new StubServer.Status(404, "no such file: " + r.path);
	}
}
