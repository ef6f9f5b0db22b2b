/*
 * A small working replacement of the shop's JSON API (the "candycart" routes the app calls), for the tests and the
 * start command. Runs on the JDK's own HTTP server, keeps its state in memory and seeds it from /seed.json
 * (stubs/server/seed.json). Every route is at path "/" with candycart=...&type=... in the query string; POSTs carry
 * form fields (or multipart for the profile image). Also serves placeholder or uploaded images at /img/NAME.png and
 * records push device ids at /StoreLuvCustomerService/Service.svc/Insert_Push_DeviceDetails.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopServer {

	private static final String BAD_LOGIN = "Invalid username or password";
	private static final int PAGE = 10;
	private static final int STORES_PAGE = 4;
	private static final int STORE_PRODUCTS_PAGE = 2;
	private static final Map<Integer, byte[]> PNGS = new java.util.concurrent.ConcurrentHashMap<>();

	private final HttpServer http;
	private final String base;

	// State, rebuilt from the seed by reset().
	private JSONObject seed;
	private final Map<Integer, JSONObject> products = new LinkedHashMap<>();
	private final Map<Integer, JSONObject> variants = new HashMap<>();
	private final Map<Integer, Integer> variantParent = new HashMap<>();
	private final Map<Integer, JSONObject> stores = new LinkedHashMap<>();
	private final List<JSONObject> users = new ArrayList<>();
	private final List<JSONObject> orders = new ArrayList<>();
	private final List<JSONObject> reviews = new ArrayList<>();
	private final List<JSONObject> notifications = new ArrayList<>();
	private final Map<Integer, Set<Integer>> likes = new HashMap<>();
	private final Map<Integer, Set<Integer>> storeFollowers = new HashMap<>();
	private final Map<Integer, Set<Integer>> reviewFollowers = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final List<String> pushDevices = new ArrayList<>();
	private long startMillis;
	private int uploadCount;

	private ShopServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		reset();
		http.start();
	}

	/** Starts on a free port and points the app's settings storelove.url and storelove.push at it. */
	public static ShopServer startForApp() {
		try {
			ShopServer server = new ShopServer(0);
			System.setProperty("storelove.url", server.base);
			System.setProperty("storelove.push", server.base);
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Start command: java shopserver.ShopServer [port], default 8080. */
	public static void main(String[] args) throws IOException {
		ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Shop server at " + server.base);
		try {
			Thread.currentThread().join();
		} catch (InterruptedException ignored) {
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized List<String> pushDevices() {
		return new ArrayList<>(pushDevices);
	}

	/** Reloads the seed state. */
	public synchronized void reset() {
		try {
			InputStream in = ShopServer.class.getResourceAsStream("/seed.json");
			byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/seed.json"));
			seed = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
			startMillis = System.currentTimeMillis();
			products.clear(); variants.clear(); variantParent.clear(); stores.clear(); users.clear(); orders.clear();
			reviews.clear(); notifications.clear(); likes.clear(); storeFollowers.clear(); reviewFollowers.clear();
			uploads.clear(); pushDevices.clear(); uploadCount = 0;
			for (JSONObject s : list(seed.getJSONArray("stores"))) {
				stores.put(s.getInt("id"), s);
				storeFollowers.put(s.getInt("id"), ints(s.getJSONArray("followers")));
			}
			for (JSONObject p : list(seed.getJSONArray("products"))) {
				products.put(p.getInt("id"), p);
				likes.put(p.getInt("id"), ints(p.getJSONArray("likes")));
				if (p.has("variants")) {
					for (JSONObject v : list(p.getJSONArray("variants"))) {
						variants.put(v.getInt("id"), v);
						variantParent.put(v.getInt("id"), p.getInt("id"));
					}
				}
			}
			users.addAll(list(seed.getJSONArray("users")));
			orders.addAll(list(seed.getJSONArray("orders")));
			for (JSONObject r : list(seed.getJSONArray("reviews"))) {
				r.put("time", startMillis - r.getLong("age") * 60000);
				reviews.add(r);
				reviewFollowers.put(r.getInt("id"), ints(r.getJSONArray("followers")));
			}
			for (JSONObject n : list(seed.getJSONArray("notifications"))) {
				n.put("time", startMillis - n.getLong("age") * 60000);
				notifications.add(0, n);
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read seed.json", e);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = parse(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> form = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), form, files);
			} else if (body.length > 0) {
				Charset cs = type != null && type.contains("charset=")
						? Charset.forName(type.substring(type.indexOf("charset=") + 8).trim()) : StandardCharsets.ISO_8859_1;
				form = parse(new String(body, StandardCharsets.ISO_8859_1), cs);
			}
			if (path.startsWith("/img/")) {
				byte[] img;
				synchronized (this) {
					img = uploads.get(path.substring(5));
				}
				send(ex, "image/png", img != null ? img : placeholder(path));
				return;
			}
			String reply;
			synchronized (this) {
				if (path.endsWith("/Insert_Push_DeviceDetails")) {
					pushDevices.add(q.get("Device_Id"));
					reply = "true";
				} else {
					reply = route(q, form, files);
				}
			}
			send(ex, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, "application/json; charset=utf-8",
					("{\"status\":1,\"reason\":" + JSONObject.quote("Server error: " + e) + "}").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parse(String s, Charset cs) {
		Map<String, String> map = new HashMap<>();
		if (s == null) return map;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
			} catch (IllegalArgumentException e) {
				map.put(k, v);
			}
		}
		return map;
	}

	/** Splits a multipart/form-data body into text fields and file parts. */
	private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = between(head, "name=\"", "\"");
			if (name != null) {
				if (head.contains("filename=")) files.put(name, content);
				else form.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static String between(String s, String a, String b) {
		int i = s.indexOf(a);
		if (i < 0) return null;
		int j = s.indexOf(b, i + a.length());
		return j < 0 ? null : s.substring(i + a.length(), j);
	}

	/** A 64x64 PNG in one colour, chosen from the image name. */
	private static byte[] placeholder(String name) throws IOException {
		int hue = name.hashCode() & 0xff;
		byte[] cached = PNGS.get(hue);
		if (cached != null) return cached;
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(hue / 255f, 0.4f, 0.9f);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		PNGS.put(hue, out.toByteArray());
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- routes

	private String route(Map<String, String> q, Map<String, String> f, Map<String, byte[]> files) throws JSONException {
		String key = q.get("candycart") + (q.containsKey("type") ? "/" + q.get("type") : "");
		String region = q.getOrDefault("location", "");
		switch (key) {
			case "json-api/get-settings": {
				JSONObject s = seed.getJSONObject("settings");
				return new JSONObject().put("currency", s.getString("currency")).put("currency_symbol", s.getString("currency_symbol"))
						.put("appearance_option", new JSONObject().put("category_browse_option", s.getString("category_browse_option"))).toString();
			}
			case "home-appearance-api":
				return new JSONObject().put("items", seed.getJSONArray("home")).toString();
			case "json-api/get-recent-items": {
				List<JSONObject> l = new ArrayList<>(products.values());
				Collections.reverse(l);
				return page(l, 1, 1000, true).toString();
			}
			case "json-api/get-random-items": {
				List<JSONObject> l = new ArrayList<>(products.values());
				Collections.shuffle(l, new Random(7));
				return page(l, 1, 1000, true).toString();
			}
			case "json-api/get-featured-product":
			case "json-api/get-feature-productbylocation": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject p : inRegion(region)) if (p.getBoolean("featured")) l.add(p);
				return page(l, num(q.get("page"), 1), PAGE, true).toString();
			}
			case "json-api/get-region": {
				JSONArray a = new JSONArray();
				JSONArray regions = seed.getJSONArray("regions");
				for (int i = 0; i < regions.length(); i++) a.put(new JSONObject().put("Region_name", regions.getString(i)));
				return a.toString();
			}
			case "json-api/product-categories":
			case "custom-category-appearance-api": {
				// The custom appearance lists the shop's chosen categories in its own order.
				List<JSONObject> cats = list(seed.getJSONArray("categories"));
				if (key.startsWith("custom")) {
					JSONArray ids = seed.getJSONArray("custom_categories");
					List<JSONObject> chosen = new ArrayList<>();
					for (int i = 0; i < ids.length(); i++)
						for (JSONObject c : cats) if (c.getInt("id") == ids.getInt(i)) chosen.add(c);
					cats = chosen;
				}
				JSONArray a = new JSONArray();
				for (JSONObject c : cats) {
					JSONArray kids = new JSONArray();
					for (JSONObject k : list(c.getJSONArray("children")))
						kids.put(new JSONObject().put("term_id", k.getInt("id")).put("name", k.getString("name")).put("count", inCategory(k.getInt("id"), "").size()));
					a.put(new JSONObject().put("term_id", c.getInt("id")).put("name", c.getString("name")).put("thumb", img(c.getString("thumb")))
							.put("count", inCategory(c.getInt("id"), "").size()).put("children", kids));
				}
				return a.toString();
			}
			case "json-api/product-by-category-id":
			case "json-api/product-by-category-id-and-location":
				return page(inCategory(num(q.get("id"), -1), region), num(q.get("page"), 1), PAGE, true).toString();
			case "json-api/search-product":
			case "json-api/search-productBylocation": {
				String kw = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject p : inRegion(region)) if (p.getString("title").toLowerCase(Locale.ROOT).contains(kw)) l.add(p);
				return page(l, num(q.get("page"), 1), PAGE, true).toString();
			}
			case "json-api/single-product": {
				JSONObject p = findProduct(num(q.get("id"), -1));
				return (p == null ? new JSONArray() : new JSONArray().put(product(p))).toString();
			}
			case "json-api/get-productByVendor": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject p : products.values()) if (p.getInt("store") == num(q.get("id"), -1)) l.add(p);
				return page(l, num(q.get("page"), 1), STORE_PRODUCTS_PAGE, true).toString();
			}
			case "json-api/get-vendors":
			case "json-api/get-vendorsByLocation": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject s : stores.values()) if (matches(region, s)) l.add(s);
				int from = num(q.get("page"), 0) * STORES_PAGE;
				if (from < 0 || from >= l.size()) return "null";
				JSONArray a = new JSONArray();
				for (JSONObject s : l.subList(from, Math.min(l.size(), from + STORES_PAGE))) a.put(store(s, false));
				return a.toString();
			}
			case "json-api/get-vendors_info-byid": {
				JSONObject s = stores.get(num(q.get("s_id"), -1));
				return s == null ? new JSONObject().put("reason", "No store found").toString() : store(s, true).toString();
			}
			case "json-api/get-vendorsBylatlong": {
				double lat = dbl(q.get("userlat")), lon = dbl(q.get("userlong"));
				JSONArray a = new JSONArray();
				for (JSONObject s : stores.values()) {
					if (km(lat, lon, s.getDouble("lat"), s.getDouble("long")) <= 50) {
						a.put(new JSONObject().put("storeID", String.valueOf(s.getInt("id"))).put("store_lat", String.valueOf(s.getDouble("lat")))
								.put("store_long", String.valueOf(s.getDouble("long"))).put("store_nickname", s.getString("name")).put("store_address", s.getString("address")));
					}
				}
				return a.length() == 0 ? "null" : a.toString();
			}
			case "json-api/get-followers": {
				JSONArray a = new JSONArray();
				for (JSONObject s : followedStores(num(q.get("user_id"), -1))) a.put(store(s, false));
				return a.toString();
			}
			case "json-api/addStore-follow": {
				Set<Integer> set = storeFollowers.get(num(q.get("s_id"), -1));
				if (set == null) return "No store found";
				return toggle(set, num(q.get("user_id"), -1)) ? "followed" : "unfollowed";
			}
			case "json-api/get-like": {
				JSONArray a = new JSONArray();
				int user = num(q.get("user_id"), -1);
				for (Map.Entry<Integer, Set<Integer>> e : new java.util.TreeMap<>(likes).entrySet())
					if (e.getValue().contains(user)) a.put(new JSONObject().put("product_id", String.valueOf(e.getKey())));
				return a.toString();
			}
			case "json-api/add-like": {
				int id = num(q.get("p_id"), -1);
				if (findProduct(id) == null) return new JSONObject().put("reason", "No product found").toString();
				boolean liked = toggle(likes.computeIfAbsent(id, k -> new HashSet<>()), num(q.get("user_id"), -1));
				return new JSONObject().put("reason", liked ? "liked" : "unliked").put("likecount", String.valueOf(likes.get(id).size())).toString();
			}
			case "json-api/get-UserLikedProducts": {
				List<JSONObject> l = new ArrayList<>();
				int user = num(q.get("user_id"), -1);
				for (Map.Entry<Integer, Set<Integer>> e : new java.util.TreeMap<>(likes).entrySet()) {
					JSONObject p = findProduct(e.getKey());
					if (e.getValue().contains(user) && p != null && !l.contains(p)) l.add(p);
				}
				int from = Math.min(l.size(), Math.max(0, num(q.get("row_count"), 0)));
				return new JSONObject().put("products", products(l.subList(from, Math.min(l.size(), from + PAGE)))).toString();
			}
			case "json-api/get-UserFollowedStoreProducts": {
				List<JSONObject> followed = followedStores(num(q.get("user_id"), -1));
				int from = Math.min(followed.size(), Math.max(0, num(q.get("store_limit"), 0)));
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject s : followed.subList(from, Math.min(followed.size(), from + 2)))
					for (JSONObject p : products.values()) if (p.getInt("store") == s.getInt("id")) l.add(p);
				return new JSONObject().put("products", products(l)).toString();
			}
			case "json-api/user-login": {
				JSONObject u = auth(f);
				if (u == null) return rejected();
				return new JSONObject().put("status", 0).put("reason", "Successful Log").put("user", user(u)).toString();
			}
			case "json-api/user-registration":
				return register(f);
			case "json-api/user-logout":
				return new JSONObject().put("status", "1").toString();
			case "json-api/user-profile-update": {
				JSONObject u = auth(f);
				if (u == null) return rejected();
				JSONObject owner = userByLogin(f.getOrDefault("email", ""));
				if (owner != null && owner != u) return new JSONObject().put("reason", "Email already exists").toString();
				u.put("first_name", f.getOrDefault("first_name", "")).put("last_name", f.getOrDefault("last_name", ""))
						.put("user_nickname", f.getOrDefault("display_name", "")).put("email", f.getOrDefault("email", ""));
				return updated("Succesful updated profile", u);
			}
			case "json-api/user-billing-update": {
				JSONObject u = auth(f);
				if (u == null) return rejected();
				u.put("billing_address", address("billing", f, true));
				return updated("Succesfull updated billing", u);
			}
			case "json-api/user-shipping-update": {
				JSONObject u = auth(f);
				if (u == null) return rejected();
				u.put("shipping_address", address("shipping", f, false));
				return updated("Succesfull updated shipping", u);
			}
			case "json-api/user-profile-image-update": {
				JSONObject u = auth(f);
				if (u == null) return rejected();
				if (files.containsKey("headshot")) {
					String name = "avatar-" + u.getInt("ID") + "-" + (++uploadCount);
					uploads.put(name + ".png", files.get("headshot"));
					u.put("avatar", name);
				}
				return updated("Succesful updated profile image", u);
			}
			case "json-api/change-password": {
				JSONObject u = auth(f.get("username"), f.get("currentpassword"));
				if (u == null) return new JSONObject().put("reason", "Current password is wrong").toString();
				u.put("password", f.getOrDefault("newpassword", ""));
				return new JSONObject().put("reason", "Password Updated").toString();
			}
			case "json-api/check-user":
				return userByLogin(q.getOrDefault("user_mail", "")) != null ? "exists" : "available";
			case "json-api/cart-api":
				return cart(f).toString();
			case "json-api/place-an-order-api":
				return placeOrder(f);
			case "json-api/get-my-order": {
				JSONObject u = auth(f);
				if (u == null) return rejected();
				String status = f.getOrDefault("status", "all");
				JSONArray a = new JSONArray();
				for (int i = orders.size() - 1; i >= 0; i--) {
					JSONObject o = orders.get(i);
					if (o.getInt("user") == u.getInt("ID") && (status.equals("all") || status.equals(o.getString("status")))) a.put(order(o));
				}
				return a.toString();
			}
			case "json-api/get-order": {
				JSONObject u = auth(f);
				for (JSONObject o : orders) {
					if (u != null && o.getInt("user") == u.getInt("ID") && o.getString("orderID").equals(f.get("orderID"))) return order(o).toString();
				}
				return new JSONObject().put("reason", "No order found").toString();
			}
			case "json-api/comment-by-post-id": {
				JSONObject p = findProduct(num(q.get("id"), -1));
				int postId = p == null ? num(q.get("id"), 0) : p.getInt("id");
				JSONObject u = auth(f);
				return new JSONObject().put("comments", comments(postId, 0, u == null ? -1 : u.getInt("ID"))).put("postID", postId).toString();
			}
			case "json-api/user-post-comment":
				return postComment(f);
			case "comment-follow/follow":
			case "comment-follow/unfollow": {
				JSONObject u = auth(f);
				if (u == null) return rejected();
				Set<Integer> set = reviewFollowers.get(num(f.get("commentID"), -1));
				if (set == null) return new JSONObject().put("reason", "No comment found").toString();
				if (key.endsWith("/follow")) set.add(u.getInt("ID"));
				else set.remove(u.getInt("ID"));
				return new JSONObject().put("reason", "Successful").toString();
			}
			case "notification/json":
				return notifications(auth(f), num(q.get("page"), 1), num(q.get("postPerPage"), PAGE)).toString();
			default:
				return new JSONObject().put("status", 1).put("reason", "Unknown route " + key).toString();
		}
	}

	// ---------------------------------------------------------------- products and stores

	private JSONObject findProduct(int id) {
		return products.get(variantParent.getOrDefault(id, id));
	}

	private boolean matches(String region, JSONObject store) throws JSONException {
		return region.isEmpty() || region.equals("All Regions") || region.equalsIgnoreCase(store.getString("region"));
	}

	private List<JSONObject> inRegion(String region) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : products.values()) if (matches(region, stores.get(p.getInt("store")))) l.add(p);
		return l;
	}

	/** Products of a category or of any of its children. */
	private List<JSONObject> inCategory(int id, String region) throws JSONException {
		Set<Integer> ids = new HashSet<>(Collections.singleton(id));
		for (JSONObject c : list(seed.getJSONArray("categories"))) {
			if (c.getInt("id") == id) for (JSONObject k : list(c.getJSONArray("children"))) ids.add(k.getInt("id"));
		}
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : inRegion(region)) {
			for (int c : ints(p.getJSONArray("cats"))) if (ids.contains(c)) { l.add(p); break; }
		}
		return l;
	}

	private JSONObject page(List<JSONObject> l, int page, int size, boolean withCurrent) throws JSONException {
		int total = (l.size() + size - 1) / size;
		int from = Math.max(0, (page - 1) * size);
		List<JSONObject> part = from >= l.size() ? Collections.emptyList() : l.subList(from, Math.min(l.size(), from + size));
		JSONObject o = new JSONObject().put("total_page", total).put("total_post", l.size()).put("products", products(part));
		return withCurrent ? o.put("current_page", page) : o;
	}

	private JSONArray products(List<JSONObject> l) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject p : l) a.put(product(p));
		return a;
	}

	/** The product object of a reply. */
	private JSONObject product(JSONObject p) throws JSONException {
		int id = p.getInt("id");
		JSONObject store = stores.get(p.getInt("store"));
		boolean variable = p.has("variants");
		JSONArray others = new JSONArray();
		for (int i = 1; i <= p.optInt("images", 0); i++) others.put(img("p" + id + "-" + i));
		JSONObject attrs = new JSONObject().put("has_attributes", variable).put("attributes", new JSONArray());
		JSONArray vars = new JSONArray();
		String min = p.getString("price");
		boolean inStock = !p.getString("qty").equals("0");
		if (variable) {
			StringBuilder sizes = new StringBuilder();
			inStock = false;
			for (JSONObject v : list(p.getJSONArray("variants"))) {
				sizes.append(sizes.length() > 0 ? "|" : "").append(v.getString("size"));
				inStock |= !v.getString("qty").equals("0");
				if (Double.parseDouble(v.getString("price")) < Double.parseDouble(min)) min = v.getString("price");
				vars.put(new JSONObject().put("product_ID", String.valueOf(v.getInt("id"))).put("post_title", p.getString("title") + " - " + v.getString("size"))
						.put("pricing", new JSONObject().put("regular_price", v.getString("price")))
						.put("inventory", new JSONObject().put("quantity", v.getString("qty")).put("stock_status", String.valueOf(!v.getString("qty").equals("0"))))
						.put("product_attribute", new JSONArray().put(new JSONObject().put("name", "Size").put("value", v.getString("size")))));
			}
			attrs.getJSONArray("attributes").put(new JSONObject().put("name", "Size").put("value", sizes.toString()));
		}
		String html = p.optString("html", "<p>" + p.getString("title") + " from " + store.getString("name") + ", " + store.getString("city") + ".</p>");
		return new JSONObject()
				.put("product_ID", id)
				.put("likecount", String.valueOf(likes.getOrDefault(id, Collections.emptySet()).size()))
				.put("store_id", String.valueOf(store.getInt("id")))
				.put("user_displayname", store.getString("name"))
				.put("general", new JSONObject().put("title", p.getString("title")).put("product_type", variable ? "variable" : "simple")
						.put("pricing", new JSONObject().put("regular_price", p.getString("price")))
						.put("content", new JSONObject().put("full_html", html)))
				.put("product_gallery", new JSONObject().put("featured_images", img("p" + id)).put("other_images", others))
				.put("inventory", new JSONObject().put("quantity", p.getString("qty")).put("stock_status", String.valueOf(inStock)))
				.put("attributes", attrs)
				.put("if_variants", new JSONObject().put("min_price", new JSONObject().put("price", min)).put("variables", vars));
	}

	/** The store object of a reply, in list form or by id. */
	private JSONObject store(JSONObject s, boolean byId) throws JSONException {
		JSONObject o = new JSONObject()
				.put("Store_Display_Name", s.getString("name"))
				.put("Store_Email", s.getString("email"))
				.put("Store_Phone", s.getString("phone"))
				.put("Store_Location", s.getString("region"))
				.put("store_City", s.getString("city"))
				.put("Store_Full_Address", s.getString("address"))
				.put("Store_ImageUrl", img("store-" + s.getInt("id")));
		if (byId) return o.put("Store_ID", s.getInt("id"));
		return o.put("Store_ID", s.getInt("id")).put("Store_Followers", String.valueOf(storeFollowers.get(s.getInt("id")).size()));
	}

	private List<JSONObject> followedStores(int user) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject s : stores.values()) if (storeFollowers.get(s.getInt("id")).contains(user)) l.add(s);
		return l;
	}

	// ---------------------------------------------------------------- users

	private JSONObject userByLogin(String login) throws JSONException {
		for (JSONObject u : users) {
			if (u.getString("user_login").equalsIgnoreCase(login) || u.getString("email").equalsIgnoreCase(login)) return u;
		}
		return null;
	}

	private JSONObject auth(Map<String, String> f) throws JSONException {
		return auth(f.get("username"), f.get("password"));
	}

	private JSONObject auth(String login, String password) throws JSONException {
		JSONObject u = login == null || login.isEmpty() ? null : userByLogin(login);
		return u != null && u.getString("password").equals(password) ? u : null;
	}

	private static String rejected() throws JSONException {
		return new JSONObject().put("status", 1).put("reason", BAD_LOGIN).toString();
	}

	/** The user object of a reply (no password). */
	private JSONObject user(JSONObject u) throws JSONException {
		JSONObject o = new JSONObject(u.toString());
		o.remove("password");
		o.put("avatar", img(u.getString("avatar")));
		int count = 0;
		for (JSONObject order : orders) if (order.getInt("user") == u.getInt("ID")) count++;
		return o.put("order_count", String.valueOf(count));
	}

	private String updated(String reason, JSONObject u) throws JSONException {
		return new JSONObject().put("reason", reason)
				.put("new_user_data", new JSONObject().put("status", 0).put("reason", "Successful Log").put("user", user(u))).toString();
	}

	private String register(Map<String, String> f) throws JSONException {
		String login = f.getOrDefault("username", "").trim(), mail = f.getOrDefault("email", "").trim();
		String reason = null;
		if (login.isEmpty() || mail.isEmpty() || f.getOrDefault("password", "").isEmpty()) reason = "Please fill in user name, e-mail and password";
		else if (userByLogin(login) != null) reason = "Username already exists";
		else if (userByLogin(mail) != null) reason = "Email already exists";
		if (reason != null) return new JSONObject().put("status", 1).put("reason", reason).toString();
		int id = 0;
		for (JSONObject u : users) id = Math.max(id, u.getInt("ID"));
		Map<String, String> b = new HashMap<>();
		b.put("billing_first_name", f.get("first_name"));
		b.put("billing_last_name", f.get("last_name"));
		b.put("billing_address_1", f.get("address"));
		b.put("billing_phone", f.get("phoneno"));
		b.put("billing_email", mail);
		JSONObject u = new JSONObject().put("ID", id + 1).put("user_login", login).put("password", f.get("password")).put("avatar", "avatar-new")
				.put("first_name", f.getOrDefault("first_name", "")).put("last_name", f.getOrDefault("last_name", "")).put("email", mail)
				.put("user_nicename", login.toLowerCase(Locale.ROOT)).put("user_nickname", login).put("user_status", "0")
				.put("date_of_birth", f.getOrDefault("date_of_birth", ""))
				.put("billing_address", address("billing", b, true)).put("shipping_address", address("shipping", new HashMap<>(), false));
		users.add(u);
		return new JSONObject().put("status", 0).put("reason", "Successful Registered").put("user", user(u)).toString();
	}

	/** A billing_ or shipping_ address from form fields; state and country may come as codes. */
	private JSONObject address(String kind, Map<String, String> f, boolean billing) throws JSONException {
		JSONObject a = new JSONObject();
		for (String k : new String[] {"first_name", "last_name", "company", "address_1", "address_2", "city", "postcode"})
			a.put(kind + "_" + k, f.getOrDefault(kind + "_" + k, ""));
		String state = f.getOrDefault(kind + "_state", ""), country = f.getOrDefault(kind + "_country", "IN");
		JSONObject states = seed.getJSONObject("states"), countries = seed.getJSONObject("countries");
		a.put(kind + "_state", states.optString(state, state)).put(kind + "_state_code", state).put(kind + "_has_state", !state.isEmpty());
		a.put(kind + "_country", countries.optString(country, country)).put(kind + "_country_code", country);
		if (billing) a.put("billing_phone", f.getOrDefault("billing_phone", "")).put("billing_email", f.getOrDefault("billing_email", ""));
		return a;
	}

	private static String addressText(JSONObject a, String kind) throws JSONException {
		StringBuilder sb = new StringBuilder((a.getString(kind + "_first_name") + " " + a.getString(kind + "_last_name")).trim());
		String city = a.getString(kind + "_city") + (a.getString(kind + "_postcode").isEmpty() ? "" : " - " + a.getString(kind + "_postcode"));
		for (String line : new String[] {a.getString(kind + "_company"), a.getString(kind + "_address_1"), a.getString(kind + "_address_2"), city,
				a.getString(kind + "_state"), a.getString(kind + "_country")}) {
			if (!line.isEmpty()) sb.append(sb.length() > 0 ? "<br/>" : "").append(line);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- cart and orders

	/** Prices productIDJson {id: qty} (variant ids too), adds shipping and applies a valid coupon from couponCodeJson. */
	private JSONObject cart(Map<String, String> f) throws JSONException {
		JSONObject ids = new JSONObject(f.getOrDefault("productIDJson", "{}").isEmpty() ? "{}" : f.get("productIDJson"));
		JSONArray lines = new JSONArray();
		double subtotal = 0;
		for (String key : new TreeSet<>(ids.keySet())) {
			int id = num(key, -1);
			JSONObject p = variants.containsKey(id) ? variants.get(id) : products.get(id);
			if (p == null) continue;
			int qty = num(ids.getString(key), 1);
			double price = Double.parseDouble(p.getString("price"));
			subtotal += price * qty;
			lines.put(new JSONObject().put("variationID", key).put("id", key).put("product-price", money(price)).put("quantity", String.valueOf(qty))
					.put("total-price", money(price * qty)));
		}
		String rawCoupon = f.getOrDefault("couponCodeJson", "{}").trim();
		List<String> codes = new ArrayList<>();
		if (rawCoupon.startsWith("{")) {
			JSONObject c = new JSONObject(rawCoupon);
			for (String k : c.keySet()) if (!c.getString(k).trim().isEmpty()) codes.add(c.getString(k).trim());
		} else if (!rawCoupon.isEmpty()) {
			codes.add(rawCoupon);
		}
		JSONArray applied = new JSONArray();
		double discount = 0;
		for (String code : codes) {
			JSONObject coupon = null;
			for (JSONObject c : list(seed.getJSONArray("coupons"))) if (c.getString("code").equalsIgnoreCase(code)) coupon = c;
			Object error = coupon == null ? "Coupon does not exist!" : coupon.getBoolean("expired") ? "This coupon has expired." : JSONObject.NULL;
			if (error == JSONObject.NULL) {
				discount += coupon.getString("type").equals("percent") ? subtotal * coupon.getDouble("amount") / 100 : coupon.getDouble("amount");
			}
			applied.put(new JSONObject().put("coupon_code", code).put("error_message", error));
		}
		discount = Math.min(discount, subtotal);
		JSONObject ship = seed.getJSONObject("shipping");
		double shipping = ship.getDouble("cost");
		return new JSONObject().put("cart", lines)
				.put("cart-subtotal", money(subtotal))
				.put("discount", money(discount))
				.put("shipping-method", ship.getString("method"))
				.put("shipping-cost", money(shipping))
				.put("grand-total", money(subtotal - discount + shipping))
				.put("payment-method", seed.getJSONArray("payment_methods"))
				.put("coupon", new JSONObject().put("coupon-array-inserted", applied));
	}

	private String placeOrder(Map<String, String> f) throws JSONException {
		JSONObject u = auth(f);
		if (u == null) return rejected();
		JSONObject cart = cart(f);
		String payment = f.getOrDefault("paymentMethodID", "");
		String title = payment;
		for (JSONObject m : list(seed.getJSONArray("payment_methods"))) if (m.getString("id").equals(payment)) title = m.getString("title");
		int id = 1000;
		for (JSONObject o : orders) id = Math.max(id, num(o.getString("orderID"), 0));
		JSONArray items = new JSONArray();
		for (JSONObject line : list(cart.getJSONArray("cart"))) {
			int pid = num(line.getString("id"), -1);
			JSONObject stock = variants.containsKey(pid) ? variants.get(pid) : products.get(pid);
			JSONObject parent = findProduct(pid);
			String name = parent.getString("title") + (variants.containsKey(pid) ? " - " + stock.getString("size") : "");
			if (!stock.getString("qty").isEmpty()) {
				stock.put("qty", String.valueOf(Math.max(0, num(stock.getString("qty"), 0) - num(line.getString("quantity"), 0))));
			}
			items.put(new JSONObject().put("product_info", new JSONObject().put("productID", line.getString("id")).put("productName", name)
					.put("featuredImages", "p" + parent.getInt("id")))
					.put("product_price", line.getString("product-price")).put("quantity", line.getString("quantity")).put("total_price", line.getString("total-price")));
		}
		JSONArray coupons = cart.getJSONObject("coupon").getJSONArray("coupon-array-inserted");
		JSONObject b = u.getJSONObject("billing_address");
		JSONObject o = new JSONObject().put("orderID", String.valueOf(id + 1)).put("user", u.getInt("ID")).put("status", "pending")
				.put("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
				.put("payment_method_id", payment).put("payment_method_title", title)
				.put("billing_email", b.getString("billing_email")).put("billing_phone", b.getString("billing_phone"))
				.put("billing_address", addressText(b, "billing")).put("shipping_address", addressText(u.getJSONObject("shipping_address"), "shipping"))
				.put("shipping_cost", cart.getString("shipping-cost")).put("subtotalWithTax", cart.getString("cart-subtotal"))
				.put("discount", cart.getString("discount")).put("order_total", cart.getString("grand-total"))
				.put("coupon", coupons.length() > 0 && coupons.getJSONObject(0).isNull("error_message") ? coupons.getJSONObject(0).getString("coupon_code") : "")
				.put("order_note", f.getOrDefault("orderNotes", "")).put("items", items);
		orders.add(o);
		notifications.add(0, new JSONObject().put("type", "status_changed").put("pushed_message", "Your order #" + (id + 1) + " is now pending")
				.put("objectID", String.valueOf(id + 1)).put("time", System.currentTimeMillis()).put("user", u.getInt("ID")));
		return order(o).toString();
	}

	/** The order object of a reply. */
	private JSONObject order(JSONObject o) throws JSONException {
		JSONObject out = new JSONObject(o.toString());
		out.remove("user");
		for (JSONObject item : list(out.getJSONArray("items"))) {
			JSONObject info = item.getJSONObject("product_info");
			info.put("featuredImages", img(info.getString("featuredImages")));
		}
		return out;
	}

	// ---------------------------------------------------------------- reviews and notifications

	private JSONArray comments(int postId, int parent, int user) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : reviews) if (r.getInt("product") == postId && r.getInt("parent") == parent) l.add(r);
		if (parent == 0) Collections.reverse(l); // newest review first, replies oldest first
		JSONArray a = new JSONArray();
		for (JSONObject r : l) {
			int id = r.getInt("id");
			a.put(new JSONObject().put("comment_id", String.valueOf(id)).put("comment_parent", String.valueOf(parent)).put("rating", r.getInt("rating"))
					.put("content", r.getString("content")).put("ago", ago(r.getLong("time")))
					.put("author", new JSONObject().put("author_name", r.getString("author")).put("avatar", img(r.getString("avatar"))))
					.put("childs", new JSONObject()
							.put("main_comment", new JSONObject().put("followed", reviewFollowers.get(id).contains(user) ? "followed" : "unfollowed"))
							.put("comments", comments(postId, id, user))));
		}
		return a;
	}

	private String postComment(Map<String, String> f) throws JSONException {
		JSONObject u = auth(f);
		if (u == null) return rejected();
		String text = f.getOrDefault("comment", "").trim();
		if (text.isEmpty()) return new JSONObject().put("reason", "Please enter a comment").toString();
		int parent = num(f.get("comment_parent"), 0);
		JSONObject product = findProduct(num(f.get("postID"), -1));
		if (product == null) product = findProduct(num(f.get("product_ID"), -1));
		if (product == null) return new JSONObject().put("reason", "No product found").toString();
		int id = 500;
		for (JSONObject r : reviews) id = Math.max(id, r.getInt("id"));
		String name = u.getString("user_nickname").isEmpty() ? u.getString("user_login") : u.getString("user_nickname");
		reviews.add(new JSONObject().put("id", id + 1).put("product", product.getInt("id")).put("parent", parent).put("author", name)
				.put("avatar", u.getString("avatar")).put("rating", parent == 0 ? Math.max(1, Math.min(5, num(f.get("starRating"), 5))) : 0)
				.put("content", text).put("time", System.currentTimeMillis()));
		reviewFollowers.put(id + 1, new HashSet<>());
		return new JSONObject().put("reason", "Successful").put("comment_id", String.valueOf(id + 1)).toString();
	}

	/** The seeded notifications for everyone, plus the order notifications of the given user; newest first. */
	private JSONObject notifications(JSONObject u, int page, int perPage) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject n : notifications) if (!n.has("user") || (u != null && n.getInt("user") == u.getInt("ID"))) l.add(n);
		perPage = Math.max(1, perPage);
		int from = Math.max(0, (page - 1) * perPage);
		JSONArray data = new JSONArray();
		for (JSONObject n : from >= l.size() ? Collections.<JSONObject>emptyList() : l.subList(from, Math.min(l.size(), from + perPage))) {
			data.put(new JSONObject().put("type", n.getString("type")).put("pushed_message", n.getString("pushed_message"))
					.put("ago", ago(n.getLong("time"))).put("objectID", n.getString("objectID")));
		}
		return new JSONObject().put("page", page).put("total_page", (l.size() + perPage - 1) / perPage).put("total_post", l.size()).put("data", data);
	}

	// ---------------------------------------------------------------- small helpers

	private String img(String name) {
		return name.startsWith("http") ? name : base + "img/" + name + ".png";
	}

	private static String ago(long time) {
		long min = Math.max(0, (System.currentTimeMillis() - time) / 60000);
		if (min < 1) return "just now";
		if (min < 60) return min + (min == 1 ? " minute ago" : " minutes ago");
		if (min < 1440) return min / 60 + (min / 60 == 1 ? " hour ago" : " hours ago");
		return min / 1440 + (min / 1440 == 1 ? " day ago" : " days ago");
	}

	private static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Adds the user to the set or removes him; true when he is in it afterwards. */
	private static boolean toggle(Set<Integer> set, int user) {
		if (set.remove(user)) return false;
		set.add(user);
		return true;
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private static Set<Integer> ints(JSONArray a) throws JSONException {
		Set<Integer> s = new HashSet<>();
		for (int i = 0; i < a.length(); i++) s.add(a.getInt(i));
		return s;
	}
}
