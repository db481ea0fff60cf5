// Part of the server stand-in (see StubServer): one request, with its query and form fields.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {

	public final String method;
	public final String host;
	public final String path;
	/** Query fields, then urlencoded form fields (or the text fields of a multipart body). */
	public final Map<String, String> params = new HashMap<String, String>();
	public final byte[] body;
	/** The request's cookies, by name. */
	public final Map<String, String> cookies = new HashMap<String, String>();
	/** A cookie that the answer sets ("name=value; Expires=..."), or null. */
	public String setCookie;
	/** The answer's content type; a route that answers a page sets its own. */
	public String contentType = "application/json; charset=utf-8";

	Request(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod();
		String hostHeader = exchange.getRequestHeaders().getFirst("Host");
		host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
		String rawPath = exchange.getRequestURI().getRawPath();
		path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
		parse(exchange.getRequestURI().getRawQuery());
		String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookieHeader != null) {
			for (String pair : cookieHeader.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			body = out.toByteArray();
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim());
		} else if (body.length > 0 && (type == null || type.contains("urlencoded"))) {
			parse(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void parse(String query) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			} else if (!pair.isEmpty()) {
				params.put(decode(pair), "");
			}
		}
	}

	private void parseMultipart(String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0 || part.contains("filename=")) {
				continue;
			}
			String head = part.substring(0, headEnd);
			int name = head.indexOf("name=\"");
			if (name < 0) {
				continue;
			}
			String field = head.substring(name + 6, head.indexOf('"', name + 6));
			String value = part.substring(headEnd + 4).replaceAll("\r\n$", "");
			params.put(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String otherwise) {
		String value = params.get(name);
		return value == null || value.isEmpty() ? otherwise : value;
	}

	public int intParam(String name, int otherwise) {
		try {
			return Integer.parseInt(params.get(name));
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** The route key: see StubServer.route. */
	String key() {
		if (params.containsKey("callback")) {
			return "callback=" + params.get("callback");
		}
		if (params.containsKey("controller") && params.containsKey("action")) {
			return "controller=" + params.get("controller") + "&action=" + params.get("action");
		}
		return path;
	}
}
