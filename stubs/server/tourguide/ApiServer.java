package tourguide;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the tourism API server (json.do) and the file hosts of its data: it answers every
 * view the app's ports ask for from the small data file stubs/server/data.json, filtering, paging
 * and sorting it, and serves generated pictures and audio bytes. It listens on port 80 of the
 * address the hosts file gives api.tourguide.example (stubs/hosts: this machine). One instance
 * serves the whole JVM. It also stands for the complaint service (service.example,
 * doAddComplaint.do), which keeps each complaint under target/complaints/<n>/.
 */
public class ApiServer {

	public static final File DATA = new File("stubs/server/data.json");
	/** One numbered folder per accepted complaint, a file per form part named after the part. */
	public static final File COMPLAINTS = new File("target/complaints");

	private static HttpServer sServer;
	private final JSONObject mData;

	ApiServer(JSONObject data) {
		this.mData = data;
	}

	/**
	 * Starts the server once per JVM; a second call (also from another class loader, which finds
	 * port 80 taken) leaves the running one.
	 */
	public static synchronized void start() throws IOException {
		if (sServer != null) {
			return;
		}
		JSONObject data;
		try {
			data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		final ApiServer api = new ApiServer(data);
		try {
			sServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.tourguide.example"), 80), 50);
		} catch (BindException e) {
			return;
		}
		sServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					api.handle(exchange);
				} catch (Exception e) {
					send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		sServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "api-server");
				t.setDaemon(true);
				return t;
			}
		}));
		sServer.start();
	}

	void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String lower = path.toLowerCase();
		if (path.endsWith("/json.do")) {
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			JSONObject answer = view(q.get("view"), q);
			if (answer == null) {
				send(exchange, 404, "text/plain", "unknown view".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} else if (path.endsWith("/doAddComplaint.do") && "POST".equals(exchange.getRequestMethod())) {
			complaint(exchange);
		} else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".gif")) {
			send(exchange, 200, "image/" + lower.substring(lower.length() - 3), picture(path));
		} else if (lower.endsWith(".mp3") || lower.endsWith(".amr") || lower.endsWith(".apk")) {
			send(exchange, 200, "application/octet-stream", bytes(path));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Keeps a multipart complaint (fields person, mobile, memo, lng, lat and the file complaintFile)
	 * when it names a person and a mobile; answers {"data": ...} either way.
	 */
	private static void complaint(HttpExchange exchange) throws Exception {
		Map<String, byte[]> parts = multipart(exchange);
		String reason = null;
		if (!notEmpty(text(parts.get("person")))) {
			reason = "投诉人姓名不能为空";
		} else if (!notEmpty(text(parts.get("mobile")))) {
			reason = "手机号不能为空";
		}
		if (reason != null) {
			send(exchange, 400, "application/json;charset=UTF-8",
					new JSONObject().put("data", reason).toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		File dir;
		synchronized (ApiServer.class) {
			COMPLAINTS.mkdirs();
			int n = 1;
			while (new File(COMPLAINTS, String.valueOf(n)).exists()) {
				n++;
			}
			dir = new File(COMPLAINTS, String.valueOf(n));
			dir.mkdirs();
		}
		for (Map.Entry<String, byte[]> part : parts.entrySet()) {
			Files.write(new File(dir, part.getKey()).toPath(), part.getValue());
		}
		send(exchange, 200, "application/json;charset=UTF-8",
				new JSONObject().put("data", "投诉已受理，编号" + dir.getName()).toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String text(byte[] value) {
		return value == null ? null : new String(value, StandardCharsets.UTF_8).trim();
	}

	/**
	 * The parts of a multipart/form-data body by name, split at the boundary its Content-Type gives.
	 */
	static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			throw new IOException("not multipart: " + type);
		}
		String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		java.io.InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int len; (len = in.read(buffer)) != -1;) {
			all.write(buffer, 0, len);
		}
		byte[] body = all.toByteArray();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int from = start + delimiter.length;
			if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
				break;
			}
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), from);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				throw new IOException("broken multipart body");
			}
			String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				parts.put(name.group(1), java.util.Arrays.copyOfRange(body, headersEnd + 4, next));
			}
			start = next + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * The answer of one json.do view, or null for a view the server does not know.
	 */
	JSONObject view(String view, Map<String, String> q) throws Exception {
		if ("mlyhd".equals(view) || "mcxts".equals(view) || "mzysx".equals(view) || "myzmc".equals(view)) {
			return page(articles(view, q), q);
		} else if ("mlyzx".equals(view) || "mlygl".equals(view)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : articles(view, q)) {
				if (matches(q.get("ccid"), a.getString("cc_id"), a.getString("cc_supid"))
						&& matches(q.get("city"), a.getString("city"), "1300")) {
					list.add(a);
				}
			}
			return page(list, q);
		} else if ("minfo".equals(view)) {
			for (String kind : names(mData.getJSONObject("articles"))) {
				for (JSONObject a : articles(kind, q)) {
					if (a.getString("cd_id").equals(q.get("cdid"))) {
						return a;
					}
				}
			}
			return new JSONObject().put("error", "1");
		} else if ("mtsdh".equals(view)) {
			return page(list("phones", null, null), q);
		} else if ("mlyxl".equals(view)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : list("routes", null, null)) {
				if (r.getString("lvl_type").equals(q.get("type")) || q.get("type") == null) {
					list.add(r);
				}
			}
			return page(keyed(list, "lvl_title", q), q);
		} else if ("mjqdq".equals(view) || "mjqdl".equals(view) || "mzbjq".equals(view)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject s : list("spots", null, null)) {
				if (matches(q.get("level"), s.getString("ss_level"), "0")
						&& matches(q.get("rcmd"), s.getString("ss_citycode"), "0", "1300")
						&& (!"mjqdl".equals(view) || s.getString("ss_map").length() > 0)) {
					list.add(s);
				}
			}
			list = keyed(list, "ss_name", q);
			if ("mzbjq".equals(view) && notEmpty(q.get("lng")) && notEmpty(q.get("lat"))) {
				final double lng = Double.parseDouble(q.get("lng"));
				final double lat = Double.parseDouble(q.get("lat"));
				Collections.sort(list, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Double.compare(distance(a, lng, lat), distance(b, lng, lat));
					}
				});
			}
			return page(list, q);
		} else if ("mxljq".equals(view)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : list("routes", null, null)) {
				if (r.getString("lvl_id").equals(q.get("lvlid"))) {
					JSONArray ids = r.getJSONArray("spots");
					for (int i = 0; i < ids.length(); i++) {
						list.addAll(list("spots", "ss_id", ids.getString(i)));
					}
				}
			}
			return page(list, q);
		} else if ("mjqtp".equals(view)) {
			return page(list("pictures", "ss_id", q.get("ssid")), q);
		} else if ("mdzdl".equals(view)) {
			List<JSONObject> list = list("voices", "ss_id", q.get("ssid"));
			return new JSONObject().put("totalSize", String.valueOf(list.size())).put("list", new JSONArray(list));
		} else if ("mtqyb".equals(view)) {
			return weather(q);
		} else if ("mversion".equals(view)) {
			JSONObject newest = null;
			for (JSONObject v : list("versions", "os", q.get("os"))) {
				if (newest == null || Integer.parseInt(v.getString("version")) > Integer.parseInt(newest.getString("version"))) {
					newest = v;
				}
			}
			return newest == null ? new JSONObject().put("error", "1").put("version", "").put("url", "").put("desc", "")
					: new JSONObject().put("error", "0").put("version", newest.getString("version"))
							.put("url", newest.getString("url")).put("desc", newest.getString("desc"));
		} else if ("mbdzb".equals(view)) {
			double x = Double.parseDouble(q.get("lng"));
			double y = Double.parseDouble(q.get("lat"));
			double xPi = Math.PI * 3000.0 / 180.0;
			double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
			double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
			double lng = z * Math.cos(theta) + 0.0065;
			double lat = z * Math.sin(theta) + 0.006;
			return new JSONObject().put("lng", lng).put("lat", lat)
					.put("url", "http://map.tourguide.example/marker?location=" + lat + "," + lng);
		}
		return null;
	}

	private JSONObject weather(Map<String, String> q) throws Exception {
		String city = q.get("city");
		JSONObject found = null;
		if (notEmpty(city)) {
			if (city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			for (JSONObject w : list("weather", "currentCity", city)) {
				found = w;
			}
		} else if (notEmpty(q.get("lng")) && notEmpty(q.get("lat"))) {
			double lng = Double.parseDouble(q.get("lng"));
			double lat = Double.parseDouble(q.get("lat"));
			for (JSONObject w : list("weather", null, null)) {
				if (found == null || distance(w, lng, lat) < distance(found, lng, lat)) {
					found = w;
				}
			}
		}
		if (found == null) {
			return new JSONObject().put("error", -3).put("status", "No result available");
		}
		JSONObject result = new JSONObject(found.toString());
		result.remove("lng");
		result.remove("lat");
		return new JSONObject().put("error", 0).put("status", "success").put("date", mData.getString("date"))
				.put("results", new JSONArray().put(result));
	}

	/**
	 * True when the filter is absent, one of the values that mean "all", or equal to a value.
	 */
	private static boolean matches(String filter, String value, String... all) {
		if (!notEmpty(filter) || filter.equals(value)) {
			return true;
		}
		for (String a : all) {
			if (filter.equals(a)) {
				return true;
			}
		}
		return false;
	}

	private static List<JSONObject> keyed(List<JSONObject> list, String field, Map<String, String> q) throws Exception {
		String keys = q.get("keys");
		if (!notEmpty(keys)) {
			return list;
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (o.getString(field).contains(keys.trim())) {
				found.add(o);
			}
		}
		return found;
	}

	private List<JSONObject> articles(String kind, Map<String, String> q) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject defaults = mData.getJSONObject("articleDefaults");
		JSONArray array = mData.getJSONObject("articles").optJSONArray(kind);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject a = new JSONObject(defaults.toString());
			JSONObject given = array.getJSONObject(i);
			for (String name : names(given)) {
				a.put(name, given.get(name));
			}
			list.add(a);
		}
		return "mlyhd".equals(kind) || "minfo".equals(q.get("view")) ? list : keyed(list, "ci_title", q);
	}

	/**
	 * The items of a data list, with the list's defaults for the keys an item leaves out; only
	 * those whose field equals value when a field is given.
	 */
	private List<JSONObject> list(String name, String field, String value) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = mData.getJSONArray(name);
		JSONObject defaults = mData.optJSONObject(name + "Defaults");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = new JSONObject(array.getJSONObject(i).toString());
			if (defaults != null) {
				for (String key : names(defaults)) {
					if (!o.has(key)) {
						o.put(key, defaults.get(key));
					}
				}
			}
			if (field == null || o.getString(field).equals(value)) {
				list.add(o);
			}
		}
		return list;
	}

	private JSONObject page(List<JSONObject> list, Map<String, String> q) throws Exception {
		int size = mData.getInt("pageSize");
		int page = notEmpty(q.get("page")) ? Integer.parseInt(q.get("page")) : 1;
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
			items.put(list.get(i));
		}
		return new JSONObject().put("totalSize", String.valueOf(list.size())).put("list", items);
	}

	private static double distance(JSONObject o, double lng, double lat) {
		double dx = o.optDouble(o.has("ss_lng") ? "ss_lng" : "lng") - lng;
		double dy = o.optDouble(o.has("ss_lat") ? "ss_lat" : "lat") - lat;
		return dx * dx + dy * dy;
	}

	private static List<String> names(JSONObject o) {
		List<String> names = new ArrayList<String>();
		Iterator<String> it = o.keys();
		while (it.hasNext()) {
			names.add(it.next());
		}
		return names;
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	/**
	 * A picture whose size (a WxH in the name, else 160x120) and colour come from its path.
	 */
	static byte[] picture(String path) throws IOException {
		int w = 160;
		int h = 120;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)x(\\d+)").matcher(path);
		if (m.find()) {
			w = Integer.parseInt(m.group(1));
			h = Integer.parseInt(m.group(2));
		}
		String format = path.substring(path.length() - 3).toLowerCase();
		BufferedImage image = new BufferedImage(w, h, "png".equals(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg".equals(format) ? "jpeg" : format, out);
		return out.toByteArray();
	}

	/**
	 * Bytes standing for an audio or package file: the path repeated to 4 KB.
	 */
	static byte[] bytes(String path) {
		byte[] seed = path.getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[4096];
		for (int i = 0; i < data.length; i++) {
			data[i] = seed[i % seed.length];
		}
		return data;
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
