// Part of the server stand-in (see StubServer): what the server holds. Each named list starts as
// the sample data in stubs/server/data/NAME.json (a JSON array) and keeps what requests add.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	private static final Map<String, List<Map<String, Object>>> lists = new HashMap<String, List<Map<String, Object>>>();

	/** The folder of the sample data: stubs/server/data from the project's root. */
	static File dataDir() {
		return new File(System.getProperty("stubserver.data", "stubs/server/data"));
	}

	public static synchronized List<Map<String, Object>> list(String name) {
		List<Map<String, Object>> list = lists.get(name);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			File file = new File(dataDir(), name + ".json");
			if (file.exists()) {
				try {
					String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					List<Map<String, Object>> read = new Gson().fromJson(json,
							new TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType());
					list.addAll(read);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			lists.put(name, list);
		}
		return list;
	}

	/** Adds a row, giving it the next "id" when it has none, and returns it. */
	public static synchronized Map<String, Object> add(String name, Map<String, Object> row) {
		List<Map<String, Object>> list = list(name);
		if (!row.containsKey("id")) {
			int max = 0;
			for (Map<String, Object> r : list) {
				try {
					max = Math.max(max, (int) Double.parseDouble(String.valueOf(r.get("id"))));
				} catch (NumberFormatException e) {
					// ids that are not numbers take no part in the numbering
				}
			}
			row.put("id", String.valueOf(max + 1));
		}
		list.add(row);
		return row;
	}

	/** The rows whose field equals the value, compared as text. */
	public static synchronized List<Map<String, Object>> where(String name, String field, String value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : list(name)) {
			if (value != null && value.equals(text(row.get(field)))) {
				out.add(row);
			}
		}
		return out;
	}

	/** A value as the app wrote it: 3.0 read back from JSON is "3". */
	public static String text(Object value) {
		if (value instanceof Double && (Double) value == Math.floor((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return value == null ? null : String.valueOf(value);
	}

	/** One page of rows, pages counted from 1. */
	public static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	static synchronized void clear() {
		lists.clear();
	}
}
