// Stand-in for the app's servers (api.service.example, oauth.service.example, api.forum.example and
// the other hosts in stubs/server/hosts). A JDK HttpServer on 127.0.0.1:80; the JVM setting
// -Djdk.net.hosts.file=stubs/server/hosts points those names at it. Answers come from what is
// stored (Store) and from the sample data under stubs/server/data, written for this project.
// Routes come from the classes named *Routes beside this one, each with a static register().
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	/** One request's answer: a String or byte[] goes out as it is, anything else as JSON. */
	public interface Route {
		Object answer(Request request) throws Exception;
	}

	/** An answer sent with another status than 200 (a refused request: 400, 401...). */
	public static final class Status {
		final int code;
		final Object body;

		public Status(int code, Object body) {
			this.code = code;
			this.body = body;
		}
	}

	private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private static final Gson gson = new Gson();
	private static HttpServer server;
	/** Each request as "METHOD key", newest last, for tests that check what a screen sent. */
	public static final List<String> log = new ArrayList<String>();

	/**
	 * Routes by key: "callback=NAME" for the forum API, "controller=NAME&action=NAME" (lower
	 * case) for the query API, else the path without its leading slash ("stories/list").
	 */
	public static void route(String key, Route route) {
		routes.put(key.toLowerCase(), route);
	}

	/** Starts the server once per JVM, with the routes of every *Routes class beside this one. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			URL here = StubServer.class.getResource("StubServer.class");
			File dir = new File(here.toURI()).getParentFile();
			for (String name : dir.list()) {
				if (name.endsWith("Routes.class")) {
					Class.forName("stubserver." + name.substring(0, name.length() - 6))
							.getMethod("register").invoke(null);
				}
			}
			// The address that the hosts file gives the app's hosts: 127.0.0.1 unless a build
			// beside another one takes a hosts file of its own.
			InetAddress address = InetAddress.getByName("api.service.example");
			server = HttpServer.create(new InetSocketAddress(address, 80), 50);
			server.createContext("/", StubServer::handle);
			server.start();
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	/** Forgets what was stored since the start, so each test begins from the sample data. */
	public static synchronized void reset() {
		Store.clear();
		synchronized (log) {
			log.clear();
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange);
		String key = request.key();
		synchronized (log) {
			log.add(request.method + " " + key);
		}
		Route route = routes.get(key.toLowerCase());
		int status = 200;
		String body;
		byte[] raw = null;
		if (route == null) {
			status = 404;
			body = gson.toJson(Map.of("error", "no such request: " + key));
		} else {
			try {
				Object answer = route.answer(request);
				if (answer instanceof Status) {
					status = ((Status) answer).code;
					answer = ((Status) answer).body;
				}
				raw = answer instanceof byte[] ? (byte[]) answer : null;
				body = answer instanceof String ? (String) answer : gson.toJson(answer);
			} catch (Exception e) {
				status = 500;
				body = gson.toJson(Map.of("error", String.valueOf(e)));
			}
		}
		byte[] bytes = raw != null ? raw : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", request.contentType);
		if (request.setCookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", request.setCookie);
		}
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
