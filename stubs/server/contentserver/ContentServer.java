/*
 * Stand-in for the app's content server, which cannot be had here. It loads its seed data from
 * data.json beside this file and answers every action HttpFactory sends (form field "action"),
 * doing the work on that data in memory: filtering, paging, publishing, deleting, counting calls
 * and views, storing comments and checking passwords. GET /show/<catid>/<id> serves an item's page.
 */
package contentserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ContentServer {

	private static final String SEED = "stubs/server/contentserver/data.json";
	private static ContentServer running;
	private JSONObject data;

	/** Starts the server on the port once per process; every call puts the seed data back. */
	public static synchronized ContentServer start(int port) throws IOException {
		if (running == null) {
			running = new ContentServer();
			HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
			http.createContext("/", running::handle);
			http.start();
		}
		running.reset();
		return running;
	}

	public synchronized void reset() throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
	}

	/** The seed or stored rows of one kind, e.g. "services" or "feedback", as they stand now. */
	public synchronized JSONArray table(String name) {
		return data.getJSONArray(name);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> f = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String site = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		String path = exchange.getRequestURI().getPath();
		String reply;
		int status = 200;
		synchronized (this) {
			if (path.startsWith("/show/")) {
				String[] key = path.substring(6).split("/");
				JSONObject item = find(key.length > 1 ? key[0] : "", key.length > 1 ? key[1] : "");
				reply = item == null ? "" : "<html><body><h1>" + item.getString("title") + "</h1><p>"
						+ item.getString("content") + "</p></body></html>";
				status = item == null ? 404 : 200;
			} else {
				reply = answer(f.getOrDefault("action", ""), f, site);
				status = reply == null ? 404 : 200;
			}
		}
		byte[] out = (reply == null ? "unknown action" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private String answer(String action, Map<String, String> f, String site) {
		String userid = f.getOrDefault("userid", "");
		switch (action) {
		case "get_category_by_model":
			return data.getJSONArray("categories").toJSONString();
		case "zixun_slide":
			return data.getJSONArray("slides").toJSONString();
		case "select_fw_type":
			return data.getJSONArray("types").toJSONString();
		case "neary":
			return data.getJSONArray("neary").toJSONString();
		case "model_list":
			return page(rows("articles", r -> r.getString("catid").equals(f.get("catid"))), f,
					"id", "catid", "modelid", "title", "description", "thumb", "jg", "danwei");
		case "service_list":
			return page(rows("services", r -> matches(r, "catid", f.get("catid")) && matches(r, "thecity", f.get("city"))),
					f, "id", "catid", "title", "shopname", "money", "tel", "telcount");
		case "publish_list":
			return page(rows("services", r -> !userid.isEmpty() && r.getString("userid").equals(userid)
					&& matches(r, "thecity", f.get("city"))), f, "id", "catid", "title", "shopname", "money", "tel", "telcount");
		case "article_show": {
			boolean service = "54".equals(f.get("modelid"));
			JSONObject item = first(service ? "services" : "articles", r -> r.getString("id").equals(f.get("id")));
			if (item == null) {
				return "0";
			}
			if (service) {
				count(item, "viewcount");
			}
			JSONObject details = (JSONObject) item.clone();
			details.remove("userid");
			String commentid = item.getString("catid") + "-" + item.getString("id");
			details.put("commentid", commentid);
			details.put("commentcount", String.valueOf(rows("comments", c -> c.getString("commentid").equals(commentid)).size()));
			details.put("urls", site + "show/" + item.getString("catid") + "/" + item.getString("id"));
			return details.toJSONString();
		}
		case "addtelnum": {
			JSONObject item = first("services", r -> r.getString("id").equals(f.get("id")));
			return item == null ? "0" : count(item, "telcount");
		}
		case "publish": {
			for (String required : Arrays.asList("userid", "title", "catid", "shopname", "address", "tel", "money")) {
				if (f.getOrDefault(required, "").isEmpty()) {
					return "0";
				}
			}
			JSONObject row = new JSONObject();
			for (String key : Arrays.asList("userid", "title", "catid", "shopname", "thecity", "address", "tel", "money")) {
				row.put(key, f.getOrDefault(key, ""));
			}
			int id = 0;
			for (Object r : data.getJSONArray("services")) {
				id = Math.max(id, ((JSONObject) r).getIntValue("id"));
			}
			row.put("id", String.valueOf(id + 1));
			row.put("description", f.getOrDefault("notice", ""));
			row.put("content", f.getOrDefault("notice", ""));
			row.put("thumb", "");
			row.put("telcount", "0");
			row.put("viewcount", "0");
			row.put("inputtime", today());
			data.getJSONArray("services").add(row);
			return "1";
		}
		case "publish_del": {
			List<String> ids = Arrays.asList(f.getOrDefault("ids", "").split(","));
			boolean removed = data.getJSONArray("services").removeIf(r -> !userid.isEmpty()
					&& ((JSONObject) r).getString("userid").equals(userid) && ids.contains(((JSONObject) r).getString("id")));
			return removed ? "1" : "0";
		}
		case "login": {
			JSONObject user = first("users", u -> u.getString("username").equals(f.get("username"))
					&& u.getString("password").equals(f.get("password")));
			if (user == null) {
				return "0";
			}
			JSONObject reply = new JSONObject();
			reply.put("userid", user.getString("userid"));
			reply.put("username", user.getString("username"));
			return reply.toJSONString();
		}
		case "comment_list":
			return JSON.toJSONString(rows("comments", c -> c.getString("commentid").equals(f.get("goodsid"))));
		case "comment": {
			JSONObject item = find(f.getOrDefault("catid", ""), f.getOrDefault("goodsid", ""));
			if (item == null || f.getOrDefault("content", "").isEmpty()) {
				return "0";
			}
			JSONObject comment = new JSONObject();
			comment.put("commentid", f.get("catid") + "-" + f.get("goodsid"));
			comment.put("username", f.getOrDefault("username", ""));
			comment.put("content", f.get("content"));
			comment.put("inputtime", today());
			data.getJSONArray("comments").add(comment);
			return "1";
		}
		case "feedback": {
			if (f.getOrDefault("content", "").isEmpty()) {
				return "0";
			}
			JSONObject advice = new JSONObject();
			advice.put("userid", userid);
			advice.put("content", f.get("content"));
			data.getJSONArray("feedback").add(advice);
			return "1";
		}
		case "tel":
			return new JSONObject().fluentPut("tel", data.getString("tel")).toJSONString();
		case "version":
			return new JSONObject().fluentPut("version", data.getString("version")).toJSONString();
		default:
			return null;
		}
	}

	/** An empty filter value matches every row. */
	private static boolean matches(JSONObject row, String key, String value) {
		return value == null || value.isEmpty() || value.equals(row.getString(key));
	}

	private JSONArray rows(String table, Predicate<JSONObject> filter) {
		JSONArray out = new JSONArray();
		for (Object row : data.getJSONArray(table)) {
			if (filter.test((JSONObject) row)) {
				out.add(row);
			}
		}
		return out;
	}

	private JSONObject first(String table, Predicate<JSONObject> filter) {
		JSONArray found = rows(table, filter);
		return found.isEmpty() ? null : found.getJSONObject(0);
	}

	/** An article or a service by its category and id. */
	private JSONObject find(String catid, String id) {
		Predicate<JSONObject> key = r -> r.getString("catid").equals(catid) && r.getString("id").equals(id);
		JSONObject article = first("articles", key);
		return article != null ? article : first("services", key);
	}

	/** Page "page" (from 1) of "pagesize" rows, each with just the given fields. */
	private static String page(JSONArray rows, Map<String, String> f, String... fields) {
		int size = Integer.parseInt(f.getOrDefault("pagesize", "10"));
		int from = (Integer.parseInt(f.getOrDefault("page", "1")) - 1) * size;
		JSONArray out = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
			JSONObject row = new JSONObject(true);
			for (String field : fields) {
				row.put(field, rows.getJSONObject(i).getString(field));
			}
			out.add(row);
		}
		return out.toJSONString();
	}

	private static String count(JSONObject item, String field) {
		item.put(field, String.valueOf(item.getIntValue(field) + 1));
		return "1";
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
