/*
 * Stand-in for the recipes web API that AppConfig.buildUrl names, which can't be had here. JDK only:
 *   java stubs/api/recipesapi/RecipesApi.java [port] [newest version]
 * from the project's root, then point the app at it with AppConfig.baseUrl = "http://127.0.0.1:PORT/api/".
 * Dishes come from stubs/api/dishes.txt, their images from stubs/api/images; accounts are kept in memory
 * while it runs. Each call is <base>/<call>.php?<query>, its fields in the query or in a form body (POST),
 * answered with plain ASCII JSON.
 */
package recipesapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class RecipesApi {
	/** The API's message for a register call with a username it holds already. */
	public static final String ACCOUNT_EXIST = "Account already exists";
	public static final int PAGE_SIZE = 5;

	private static final int ID = 0, CATEGORY = 1, HOT = 2, IMAGE = 3, NAME = 4, CONTENT = 5;

	private final HttpServer server;
	private final String version;
	private final File dir;
	private final List<String[]> dishes = new ArrayList<String[]>();
	/** username -> {id_user, password, display_name} */
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private final Random random = new Random();
	/** The URL of each request answered, in order, as a server's access log keeps them. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public RecipesApi(int port, String version, File dir) throws IOException {
		this.version = version;
		this.dir = dir;
		for (String line : Files.readAllLines(new File(dir, "dishes.txt").toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				dishes.add(line.split("\\|", 6));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/", this::call);
		server.createContext("/images/", this::image);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		RecipesApi api = new RecipesApi(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "1.0", new File("stubs/api"));
		System.out.println("Recipes API stand-in on http://127.0.0.1:" + api.port() + "/api/");
	}

	private void call(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String call = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
		requests.add(exchange.getRequestURI().toString());
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		String form = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.US_ASCII)).readLine();
		raw = form == null ? raw : raw == null ? form : raw + "&" + form;
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String imageBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
		String body;
		synchronized (this) {
			body = answer(call, query, imageBase);
		}
		if (body == null) {
			send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.US_ASCII));
		} else {
			send(exchange, 200, "application/json", body.getBytes(StandardCharsets.US_ASCII));
		}
	}

	private void image(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(new File(dir, "images"), path.substring(path.lastIndexOf('/') + 1));
		if (file.isFile()) {
			send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String answer(String call, Map<String, String> q, String imageBase) throws UnsupportedEncodingException {
		String[] user = users.get(q.get("username"));
		if (call.equals("update_checker")) {
			return json("success", 1, "version", version);
		} else if (call.equals("register")) {
			if (user != null) {
				return json("success", 0, "message", ACCOUNT_EXIST);
			}
			users.put(q.get("username"), new String[] { String.valueOf(users.size() + 1), q.get("password"), q.get("display_name") });
			return json("success", 1);
		} else if (call.equals("login")) {
			if (user == null || !user[1].equals(q.get("password"))) {
				return json("success", 0);
			}
			return json("success", 1, "id_user", user[0], "display_name", user[2]);
		} else if (call.equals("change_password")) {
			if (user == null || !user[1].equals(q.get("password"))) {
				return json("success", 0);
			}
			user[1] = q.get("new_password");
			return json("success", 1);
		} else if (call.equals("category_detail") || call.equals("create_menu")) {
			List<String[]> found = dishesOf(q.get("id"));
			int[] fields = call.equals("create_menu") ? new int[] { ID, NAME, IMAGE, CONTENT } : new int[] { ID, NAME, IMAGE };
			return page(found, q.get("page"), imageBase, fields, false);
		} else if (call.equals("random_menu")) {
			List<String> data = new ArrayList<String>();
			for (String category : q.get("list_id").split(",")) {
				List<String[]> found = dishesOf(category);
				if (found.isEmpty()) {
					return json("success", 0);
				}
				data.add(dish(found.get(random.nextInt(found.size())), imageBase, ID, NAME, IMAGE, CONTENT));
			}
			return json("success", 1, "data", data);
		} else if (call.equals("food_detail")) {
			for (String[] dish : dishes) {
				if (dish[ID].equals(q.get("id"))) {
					return json("success", 1, "content", dish[CONTENT]);
				}
			}
			return json("success", 0);
		} else if (call.equals("hot_list")) {
			List<String> data = new ArrayList<String>();
			for (String[] dish : dishes) {
				if (dish[HOT].equals("1")) {
					data.add(dish(dish, imageBase, ID, NAME, CATEGORY, IMAGE));
				}
			}
			return json("success", 1, "data", data);
		} else if (call.equals("search_food")) {
			String keyword = q.get("keyword").toLowerCase();
			String category = q.get("category");
			List<String[]> found = new ArrayList<String[]>();
			for (String[] dish : dishes) {
				if (dish[NAME].toLowerCase().contains(keyword) && (category.equals("-1") || dish[CATEGORY].equals(category))) {
					found.add(dish);
				}
			}
			return page(found, q.get("page"), imageBase, new int[] { ID, NAME, IMAGE, CATEGORY }, true);
		}
		return null;
	}

	private List<String[]> dishesOf(String category) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] dish : dishes) {
			if (dish[CATEGORY].equals(category)) {
				found.add(dish);
			}
		}
		return found;
	}

	private String page(List<String[]> found, String page, String imageBase, int[] fields, boolean withRows) {
		int number = page == null ? 1 : Integer.parseInt(page);
		List<String> data = new ArrayList<String>();
		for (int i = (number - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), number * PAGE_SIZE); i++) {
			data.add(dish(found.get(i), imageBase, fields));
		}
		int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		return withRows ? json("success", 1, "total_row", found.size(), "total_page", pages, "data", data)
				: json("success", 1, "total_page", pages, "data", data);
	}

	private static final String[] FIELD_NAMES = { "id", "category", "hot", "image", "name", "content" };

	private static String dish(String[] dish, String imageBase, int... fields) {
		Object[] pairs = new Object[fields.length * 2];
		for (int i = 0; i < fields.length; i++) {
			pairs[2 * i] = FIELD_NAMES[fields[i]];
			pairs[2 * i + 1] = fields[i] == IMAGE ? imageBase + dish[IMAGE] : dish[fields[i]];
		}
		return json(pairs);
	}

	/** A JSON object from keys and values: Integer as a number, a List as an array of JSON texts, else a string. */
	@SuppressWarnings("unchecked")
	private static String json(Object... pairs) {
		StringBuilder out = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			out.append(i == 0 ? "" : ",").append(quote(pairs[i].toString())).append(':');
			Object value = pairs[i + 1];
			if (value instanceof Integer) {
				out.append(value);
			} else if (value instanceof List) {
				out.append('[').append(String.join(",", (List<String>) value)).append(']');
			} else {
				out.append(quote(String.valueOf(value)));
			}
		}
		return out.append('}').toString();
	}

	private static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}
}
