/*
 * The replacement backend for this app: a stand-in for the real server, not the real one.
 * It serves version A's op= API on 127.0.0.1:8001 (with the images under stubs/data/img at /img/
 * and the videos and PDFs under stubs/data/files at /files/)
 * and version B's API on 127.0.0.1:80, from in-memory state seeded from stubs/data/a.json.
 * Tests and the start command start it in-process with StubServer.start(); it stops with the JVM.
 */
package com.bribetia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public class StubServer {

	public static final int PORT_A = 8001;
	public static final int PORT_B = 80;
	/** Page size of A's paged lists (the client sends none). */
	public static final int PAGE_SIZE = 10;
	public static final String DEFAULT_GROUP = "默认分组";
	/** Where the client reaches port 8001; the URLs of served files start with it. */
	public static final String BASE_A = "http://api.example:8001/";

	private static StubServer instance;

	private final Gson gson = new Gson();
	private final File dataDir;
	private final State state;
	/** op name -> handler; a handler returns the envelope or throws Fail. */
	private final Map<String, Function<Map<String, String>, JsonObject>> opsA = new HashMap<>();

	// ---- state (field names are the JSON keys of a.json) ----

	public static class State {
		public List<User> users = new ArrayList<>();
		public List<Device> devices = new ArrayList<>();
		public List<Group> groups = new ArrayList<>();
		public List<Appliance> appliances = new ArrayList<>();
		public List<Active> activities = new ArrayList<>();
		public List<Notice> notices = new ArrayList<>();
		public List<Category> categories = new ArrayList<>();
		public List<Product> products = new ArrayList<>();
		public List<Filter> filters = new ArrayList<>();
		public List<Play> plays = new ArrayList<>();
		public List<Download> downloads = new ArrayList<>();
	}

	public static class User {
		public String userid, uuid, nickname = "", logo = "", score = "0", sex = "0", phone = "", password = "";
		public int ispush = 1, iswifi, isouto;
	}

	/** A registered device: deviceid is what the client sent to StartApp, uuid the server's. */
	public static class Device {
		public String deviceid, uuid, userid, token;
	}

	public static class Group {
		public String userid;
		public int groupid;
		public String groupname;
	}

	public static class Appliance {
		public String userid, productid, productname, logo, qualitytimerate, ticketid = "0";
		public int groupid, isdef, qualitystate;
	}

	public static class Active {
		public String activeid, activename, logo;
		public int type, goodcount;
		public Set<String> likedby = new LinkedHashSet<>();
	}

	/** noticetype: 0 系统, 1 推荐, 2 维护. */
	public static class Notice {
		public String noticeid, userid, title, content, createtime;
		public int noticetype, idread;
	}

	/** parentid 0: a first-level type (as in res/raw/bigtype.json); else a second-level one under it. */
	public static class Category {
		public int typeid, parentid;
		public String typename, logo = "";
	}

	/**
	 * A catalogue product. saledate orders "New", clickcount "Hot"; selects are the filter values
	 * (Filter detail ids) it has; pdf and the videos' file are names under stubs/data/files.
	 */
	public static class Product {
		public String productid, productname, model, brandid, brandname, logo, saledate;
		public int typeid1, typeid2, clickcount;
		public String typeid3 = "0", typename3 = "", pdf = "";
		public String telphone = "400-800-1234", returnphone = "400-800-5678";
		public List<String> selects = new ArrayList<>();
		public List<Image> images = new ArrayList<>();
		public List<Attribute> attributes = new ArrayList<>();
		public List<Section> videos = new ArrayList<>();
	}

	public static class Image {
		public int imageid;
		public String imageurl, title;
	}

	public static class Attribute {
		public String attributetitle, attributecontent;
	}

	public static class Section {
		public String sectionname;
		public List<Video> sectionlist = new ArrayList<>();
	}

	public static class Video {
		public String videoid, title, timelen, file;
	}

	/** A filter of GetProductSelect; typeid2 0 applies to every type. */
	public static class Filter {
		public String recid, selectid, selectname;
		public int typeid2, istype;
		public List<FilterValue> detaillist = new ArrayList<>();
	}

	public static class FilterValue {
		public String selectdetailid, selectdetailname;
	}

	/** A play history row (one per user and video, the latest play). */
	public static class Play {
		public String recid, userid, productid, videoid, createtime;
	}

	/** A download row; filetype 1 video (sourceid = videoid), 3 PDF (sourceid = productid). */
	public static class Download {
		public String recid, userid, sourceid, title, fileurl, filesize, createtime;
		public int filetype;
	}

	/** An error reply: status 1, result the message. */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	// ---- start and accessors ----

	/** Starts the server once per JVM (class loader) and returns the same instance afterwards. */
	public static synchronized StubServer start() {
		if (instance == null) {
			StubServer s = new StubServer();
			s.listen();
			instance = s;
		}
		return instance;
	}

	/** The live in-memory state; lock on it while reading from a test. */
	public State state() {
		return state;
	}

	public List<String> deviceUuids() {
		synchronized (state) {
			List<String> list = new ArrayList<>();
			for (Device d : state.devices)
				list.add(d.uuid);
			return list;
		}
	}

	private StubServer() {
		String dir = System.getProperty("stub.data");
		dataDir = new File(dir != null ? dir : "stubs/data");
		try {
			String json = new String(Files.readAllBytes(new File(dataDir, "a.json").toPath()), StandardCharsets.UTF_8);
			state = gson.fromJson(json, State.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		registerOpsA();
	}

	private void listen() {
		try {
			HttpServer serverA = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT_A), 0);
			serverA.createContext("/API/interface3.aspx", ex -> {
				Map<String, String> p = params(ex);
				JsonObject reply;
				synchronized (state) {
					reply = callA(p);
				}
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			});
			serverA.createContext("/img/", ex -> file(ex, "img"));
			serverA.createContext("/files/", ex -> file(ex, "files"));
			serverA.start();
			HttpServer serverB = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT_B), 0);
			serverB.createContext("/", ex -> {
				JsonObject o = obj("rs", "0", "tips", "未知接口");
				o.add("data", JsonNull.INSTANCE);
				send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
			});
			serverB.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---- transport ----

	/** Query parameters, plus the form body of a POST. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equals(ex.getRequestMethod())) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (type == null || type.startsWith("application/x-www-form-urlencoded"))
				parseForm(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** A file of stubs/data/<dir>, served at /<dir>/<name> (the query is ignored). */
	private void file(HttpExchange ex, String dir) throws IOException {
		String name = new File(ex.getRequestURI().getPath().substring(dir.length() + 2)).getName();
		File f = new File(new File(dataDir, dir), name);
		if (name.isEmpty() || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
				: name.endsWith(".mp4") ? "video/mp4"
				: name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- A: envelope and helpers ----

	private JsonObject callA(Map<String, String> p) {
		try {
			String op = req(p, "op");
			Function<Map<String, String>, JsonObject> h = opsA.get(op);
			if (h == null)
				throw new Fail("未知接口 " + op);
			return h.apply(p);
		} catch (Fail f) {
			JsonObject o = envelope(1, 0, 0);
			o.addProperty("result", f.getMessage());
			return o;
		}
	}

	private static JsonObject envelope(int status, int hasNext, int totalcount) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("hasNext", hasNext);
		o.addProperty("totalcount", totalcount);
		return o;
	}

	private static JsonObject ok(JsonElement result) {
		JsonObject o = envelope(0, 0, 0);
		o.add("result", result);
		return o;
	}

	/** One page (1-based) of the list, with hasNext and totalcount. */
	private static <T> JsonObject page(List<T> all, int page, Function<T, JsonObject> row) {
		JsonArray arr = new JsonArray();
		int from = (page - 1) * PAGE_SIZE;
		for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++)
			arr.add(row.apply(all.get(i)));
		JsonObject o = envelope(0, from + PAGE_SIZE < all.size() ? 1 : 0, all.size());
		o.add("result", arr);
		return o;
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof Number)
				o.addProperty((String) kv[i], (Number) v);
			else
				o.addProperty((String) kv[i], v == null ? null : v.toString());
		}
		return o;
	}

	private static String req(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.isEmpty())
			throw new Fail("缺少参数 " + key);
		return v;
	}

	private static int reqInt(Map<String, String> p, String key) {
		String v = req(p, key);
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new Fail("参数错误 " + key);
		}
	}

	private static int reqPage(Map<String, String> p) {
		int page = reqInt(p, "page");
		if (page < 1)
			throw new Fail("参数错误 page");
		return page;
	}

	/** The user an op acts for: by userid when given, else the user bound to the uuid; null if none. */
	private User actingUser(Map<String, String> p) {
		String userid = p.get("userid");
		if (userid != null && !userid.isEmpty()) {
			User u = findUser(userid);
			if (u == null)
				throw new Fail("用户不存在");
			return u;
		}
		Device d = findDevice(p.get("uuid"));
		return d == null ? null : findUser(d.userid);
	}

	private User user(Map<String, String> p) {
		User u = actingUser(p);
		if (u == null)
			throw new Fail(p.get("uuid") == null || p.get("uuid").isEmpty() ? "缺少参数 userid" : "设备未注册");
		return u;
	}

	private User findUser(String userid) {
		for (User u : state.users)
			if (u.userid.equals(userid))
				return u;
		return null;
	}

	private Device findDevice(String uuid) {
		if (uuid != null)
			for (Device d : state.devices)
				if (uuid.equals(d.uuid))
					return d;
		return null;
	}

	private Active findActive(String activeid) {
		for (Active a : state.activities)
			if (a.activeid.equals(activeid))
				return a;
		return null;
	}

	private String nextUserid() {
		int max = 10000;
		for (User u : state.users)
			max = Math.max(max, Integer.parseInt(u.userid));
		return String.valueOf(max + 1);
	}

	/** The next free id of a list of rows with numeric ids, at least base + 1. */
	private static <T> String nextId(List<T> list, Function<T, String> id, int base) {
		int max = base;
		for (T t : list)
			max = Math.max(max, Integer.parseInt(id.apply(t)));
		return String.valueOf(max + 1);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private Product product(String productid) {
		for (Product pr : state.products)
			if (pr.productid.equals(productid))
				return pr;
		throw new Fail("产品不存在");
	}

	private static Video video(Product pr, String videoid) {
		for (Section sec : pr.videos)
			for (Video v : sec.sectionlist)
				if (v.videoid.equals(videoid))
					return v;
		return null;
	}

	private Product productOfVideo(String videoid) {
		for (Product pr : state.products)
			if (video(pr, videoid) != null)
				return pr;
		throw new Fail("视频不存在");
	}

	private String typename(int typeid) {
		for (Category c : state.categories)
			if (c.typeid == typeid)
				return c.typename;
		return "";
	}

	/** The user's catalogue appliance of this product, or null. */
	private Appliance myAppliance(User u, String productid) {
		if (u != null)
			for (Appliance a : state.appliances)
				if (a.userid.equals(u.userid) && a.isdef == 0 && a.productid.equals(productid))
					return a;
		return null;
	}

	private boolean downloaded(User u, int filetype, String sourceid) {
		if (u != null)
			for (Download d : state.downloads)
				if (d.userid.equals(u.userid) && d.filetype == filetype && d.sourceid.equals(sourceid))
					return true;
		return false;
	}

	private static String videoUrl(Video v) {
		return BASE_A + "files/" + v.file + "?v=" + v.videoid;
	}

	private static String pdfUrl(Product pr) {
		return pr.pdf.isEmpty() ? "" : BASE_A + "files/" + pr.pdf + "?id=" + pr.productid;
	}

	/** Size of a served file as shown to the user, e.g. "1.5KB". */
	private String fileSize(String name) {
		long n = new File(new File(dataDir, "files"), name).length();
		return n < 1024 ? n + "B" : n < 1024 * 1024 ? String.format(Locale.ROOT, "%.1fKB", n / 1024.0)
				: String.format(Locale.ROOT, "%.1fM", n / 1024.0 / 1024.0);
	}

	/** Name or model contains the key (no key: everything). */
	private static boolean matches(Product pr, String key) {
		if (key == null || key.isEmpty())
			return true;
		String k = key.toLowerCase();
		return pr.productname.toLowerCase().contains(k) || pr.model.toLowerCase().contains(k);
	}

	private static int optInt(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null || v.isEmpty() ? 0 : reqInt(p, key);
	}

	// ---- A: ops ----

	private void registerOpsA() {
		opsA.put("StartApp", this::startApp);
		opsA.put("GetAcceptPush", p -> {
			User u = user(p);
			return ok(obj("ispush", u.ispush, "iswifi", u.iswifi, "isouto", u.isouto));
		});
		opsA.put("GetNoticeCount", this::getNoticeCount);
		opsA.put("GetGroupList", p -> {
			User u = user(p);
			JsonArray arr = new JsonArray();
			arr.add(obj("groupid", 0, "groupname", DEFAULT_GROUP));
			for (Group g : state.groups)
				if (g.userid.equals(u.userid))
					arr.add(obj("groupid", g.groupid, "groupname", g.groupname));
			return ok(arr);
		});
		opsA.put("GetMyProduct", this::getMyProduct);
		opsA.put("DelProduct", p -> delProduct(p, 0));
		opsA.put("DelDefProduct", p -> delProduct(p, 1));
		opsA.put("GetActive", this::getActive);
		opsA.put("AddActiveGood", this::addActiveGood);
		opsA.put("GetUserInfo", p -> {
			User u = findUser(req(p, "userid"));
			if (u == null)
				throw new Fail("用户不存在");
			JsonArray arr = new JsonArray();
			arr.add(obj("userid", u.userid, "uuid", u.uuid, "nickname", u.nickname, "logo", u.logo,
					"score", u.score, "sex", u.sex, "phone", u.phone));
			return ok(arr);
		});
		opsA.put("GetProductType2", p -> {
			int typeid1 = reqInt(p, "typeid1");
			JsonArray arr = new JsonArray();
			for (Category c : state.categories)
				if (c.parentid != 0 && c.parentid == typeid1)
					arr.add(obj("typeid", c.typeid, "typename", c.typename, "logo", c.logo, "parentid", c.parentid));
			return ok(arr);
		});
		opsA.put("SearchProduct", this::searchProduct);
		opsA.put("GetProduct", this::getProduct);
		opsA.put("GetProductSelect", p -> {
			int typeid2 = reqInt(p, "typeid2");
			JsonArray arr = new JsonArray();
			for (Filter f : state.filters)
				if (f.typeid2 == 0 || f.typeid2 == typeid2) {
					JsonObject o = gson.toJsonTree(f).getAsJsonObject();
					o.remove("typeid2");
					arr.add(o);
				}
			return ok(arr);
		});
		opsA.put("GetProductDetail", this::getProductDetail);
		opsA.put("AddProduct", this::addProduct);
		opsA.put("AddPlayVideo", this::addPlayVideo);
		opsA.put("AddDownloadVideo", this::addDownloadVideo);
		opsA.put("AddDownloadPdf", this::addDownloadPdf);
	}

	/**
	 * Registers a device. A device seen before (by the id it sent, or by its server uuid) gets its
	 * binding again; a new one gets a fresh server uuid and a new device user.
	 */
	private JsonObject startApp(Map<String, String> p) {
		String id = req(p, "uuid");
		Device dev = findDevice(id);
		for (Device d : state.devices)
			if (dev == null && id.equals(d.deviceid))
				dev = d;
		if (dev == null) {
			User u = new User();
			u.userid = nextUserid();
			u.uuid = UUID.randomUUID().toString().replace("-", "");
			state.users.add(u);
			dev = new Device();
			dev.deviceid = id;
			dev.uuid = u.uuid;
			dev.userid = u.userid;
			state.devices.add(dev);
		}
		if (p.containsKey("token"))
			dev.token = p.get("token");
		JsonArray arr = new JsonArray();
		arr.add(obj("userid", dev.userid, "uuid", dev.uuid));
		return ok(arr);
	}

	/** Unread notices of the user, in total and per type. */
	private JsonObject getNoticeCount(Map<String, String> p) {
		User u = user(p);
		int[] byType = new int[3];
		int sum = 0;
		for (Notice n : state.notices)
			if (n.userid.equals(u.userid) && n.idread == 0) {
				sum++;
				if (n.noticetype >= 0 && n.noticetype < 3)
					byType[n.noticetype]++;
			}
		return ok(obj("sum", sum, "recommend", byType[1], "maintain", byType[2], "system", byType[0]));
	}

	private JsonObject getMyProduct(Map<String, String> p) {
		User u = user(p);
		int groupid = reqInt(p, "groupid");
		int page = reqPage(p);
		boolean known = groupid == 0;
		for (Group g : state.groups)
			known |= g.userid.equals(u.userid) && g.groupid == groupid;
		if (!known)
			throw new Fail("分组不存在");
		List<Appliance> list = new ArrayList<>();
		for (Appliance a : state.appliances)
			if (a.userid.equals(u.userid) && a.groupid == groupid)
				list.add(a);
		return page(list, page, a -> obj("productid", a.productid, "productname", a.productname, "logo", a.logo,
				"isdef", a.isdef, "qualitystate", a.qualitystate, "qualitytimerate", a.qualitytimerate,
				"ticketid", a.ticketid));
	}

	/** isdef 0: a catalogue product (DelProduct); 1: a custom one (DelDefProduct). */
	private JsonObject delProduct(Map<String, String> p, int isdef) {
		User u = user(p);
		String productid = req(p, "productid");
		boolean removed = state.appliances.removeIf(
				a -> a.userid.equals(u.userid) && a.productid.equals(productid) && a.isdef == isdef);
		if (!removed)
			throw new Fail("电器不存在");
		return ok(new JsonPrimitive("删除成功"));
	}

	private JsonObject getActive(Map<String, String> p) {
		int type = reqInt(p, "type");
		int page = reqPage(p);
		User u = actingUser(p);
		List<Active> list = new ArrayList<>();
		for (Active a : state.activities)
			if (a.type == type)
				list.add(a);
		return page(list, page, a -> obj("activeid", a.activeid, "activename", a.activename, "logo", a.logo,
				"goodcount", a.goodcount, "isgood", u != null && a.likedby.contains(u.userid) ? 1 : 0));
	}

	/** goodtype 1 likes, 2 takes the like back. */
	private JsonObject addActiveGood(Map<String, String> p) {
		User u = user(p);
		Active a = findActive(req(p, "activeid"));
		if (a == null)
			throw new Fail("活动不存在");
		int goodtype = reqInt(p, "goodtype");
		if (goodtype == 1) {
			if (!a.likedby.add(u.userid))
				throw new Fail("已经点过赞了");
			a.goodcount++;
		} else if (goodtype == 2) {
			if (!a.likedby.remove(u.userid))
				throw new Fail("还没有点赞");
			a.goodcount--;
		} else {
			throw new Fail("参数错误 goodtype");
		}
		return ok(new JsonPrimitive(a.goodcount + ""));
	}

	/**
	 * Encyclopedia entries (second-level types whose name contains the key, type 2) first, then
	 * the products whose name or model contains it (type 1); optionally within typeid1/typeid2.
	 */
	private JsonObject searchProduct(Map<String, String> p) {
		String key = req(p, "searchkey").toLowerCase();
		int page = reqPage(p);
		int typeid1 = optInt(p, "typeid1"), typeid2 = optInt(p, "typeid2");
		List<JsonObject> list = new ArrayList<>();
		for (Category c : state.categories)
			if (c.parentid != 0 && c.typename.toLowerCase().contains(key)
					&& (typeid1 == 0 || c.parentid == typeid1) && (typeid2 == 0 || c.typeid == typeid2))
				list.add(obj("productid", c.typeid + "", "productname", c.typename, "type", 2));
		for (Product pr : state.products)
			if (matches(pr, key) && (typeid1 == 0 || pr.typeid1 == typeid1) && (typeid2 == 0 || pr.typeid2 == typeid2))
				list.add(obj("productid", pr.productid, "productname", pr.productname, "type", 1));
		return page(list, page, o -> o);
	}

	/** selectarr "recid_id,id|recid_id": for every recid the product has one of the ids. */
	private JsonObject getProduct(Map<String, String> p) {
		int typeid1 = reqInt(p, "typeid1"), typeid2 = reqInt(p, "typeid2");
		String ord = req(p, "ord");
		int page = reqPage(p);
		List<Product> list = new ArrayList<>();
		for (Product pr : state.products)
			if ((typeid1 == 0 || pr.typeid1 == typeid1) && (typeid2 == 0 || pr.typeid2 == typeid2)
					&& matches(pr, p.get("searchkey")))
				list.add(pr);
		String sel = p.get("selectarr");
		if (sel != null && !sel.isEmpty())
			for (String group : sel.split("\\|")) {
				int i = group.indexOf('_');
				if (i < 1 || i == group.length() - 1)
					throw new Fail("参数错误 selectarr");
				List<String> ids = Arrays.asList(group.substring(i + 1).split(","));
				list.removeIf(pr -> Collections.disjoint(pr.selects, ids));
			}
		if ("New".equals(ord))
			list.sort(Comparator.comparing((Product pr) -> pr.saledate).reversed());
		else if ("Hot".equals(ord))
			list.sort(Comparator.comparingInt((Product pr) -> pr.clickcount).reversed());
		else
			throw new Fail("参数错误 ord");
		return page(list, page, pr -> obj("productid", pr.productid, "productname", pr.productname,
				"model", pr.model, "logo", pr.logo, "brandname", pr.brandname, "clickcount", pr.clickcount));
	}

	/** An array with the one product; isadd, ticketid and isdown are the acting user's. */
	private JsonObject getProductDetail(Map<String, String> p) {
		User u = actingUser(p);
		Product pr = product(req(p, "productid"));
		Appliance mine = myAppliance(u, pr.productid);
		JsonObject o = obj("productid", pr.productid, "productname", pr.productname,
				"detailproductname", pr.brandname + " " + pr.productname, "brandid", pr.brandid,
				"brandname", pr.brandname, "model", pr.model, "logo", pr.logo, "saledate", pr.saledate,
				"typeid1", pr.typeid1 + "", "typename1", typename(pr.typeid1), "typeid2", pr.typeid2 + "",
				"typename2", typename(pr.typeid2), "typeid3", pr.typeid3, "typename3", pr.typename3,
				"telphone", pr.telphone, "returnphone", pr.returnphone,
				"guideurl", BASE_A + "wap/guide.aspx?productid=" + pr.productid,
				"pdf", pdfUrl(pr), "pdffilesize", pr.pdf.isEmpty() ? "" : fileSize(pr.pdf),
				"isadd", mine != null ? 1 : 0, "ticketid", mine != null ? mine.ticketid : "0",
				"qualitytimerate", mine != null ? mine.qualitytimerate : "0%",
				"ticketlogo", "", "ticketprice", "", "buytime", "", "quanlityyear", "", "sn", "", "qualityendtime", "");
		JsonArray images = new JsonArray();
		if (pr.images.isEmpty())
			images.add(obj("imageid", 1, "imageurl", pr.logo, "title", pr.productname));
		for (Image im : pr.images)
			images.add(gson.toJsonTree(im));
		o.add("imagelist", images);
		JsonArray attrs = new JsonArray();
		attrs.add(obj("attributetitle", "品牌", "attributecontent", pr.brandname));
		attrs.add(obj("attributetitle", "型号", "attributecontent", pr.model));
		attrs.add(obj("attributetitle", "品类", "attributecontent", typename(pr.typeid2)));
		attrs.add(obj("attributetitle", "上市时间", "attributecontent", pr.saledate));
		for (Attribute a : pr.attributes)
			attrs.add(gson.toJsonTree(a));
		o.add("attributelist", attrs);
		JsonArray sections = new JsonArray();
		for (Section sec : pr.videos) {
			JsonArray videos = new JsonArray();
			for (Video v : sec.sectionlist)
				videos.add(obj("videoid", v.videoid, "videourl", videoUrl(v), "title", v.title, "timelen", v.timelen,
						"filesize", fileSize(v.file), "isdown", downloaded(u, 1, v.videoid) ? 1 : 0));
			JsonObject so = obj("sectionname", sec.sectionname);
			so.add("sectionlist", videos);
			sections.add(so);
		}
		o.add("videosectionlist", sections);
		JsonArray arr = new JsonArray();
		arr.add(o);
		return ok(arr);
	}

	private JsonObject addProduct(Map<String, String> p) {
		User u = user(p);
		Product pr = product(req(p, "productid"));
		int groupid = reqInt(p, "groupid");
		boolean known = groupid == 0;
		for (Group g : state.groups)
			known |= g.userid.equals(u.userid) && g.groupid == groupid;
		if (!known)
			throw new Fail("分组不存在");
		if (myAppliance(u, pr.productid) != null)
			throw new Fail("该电器已经添加过了");
		Appliance a = new Appliance();
		a.userid = u.userid;
		a.groupid = groupid;
		a.productid = pr.productid;
		a.productname = pr.productname;
		a.logo = pr.logo;
		a.qualitystate = 4; // 无卡正常
		a.qualitytimerate = "0%";
		state.appliances.add(a);
		return ok(new JsonPrimitive("添加成功"));
	}

	/** One history row per user and video: a replay moves it to the end with the new time. */
	private JsonObject addPlayVideo(Map<String, String> p) {
		User u = user(p);
		String videoid = req(p, "videoid");
		Product pr = productOfVideo(videoid);
		state.plays.removeIf(r -> r.userid.equals(u.userid) && r.videoid.equals(videoid));
		Play r = new Play();
		r.recid = nextId(state.plays, x -> x.recid, 6000);
		r.userid = u.userid;
		r.productid = pr.productid;
		r.videoid = videoid;
		r.createtime = now();
		state.plays.add(r);
		return ok(new JsonPrimitive("ok"));
	}

	private JsonObject addDownloadVideo(Map<String, String> p) {
		User u = user(p);
		String videoid = req(p, "videoid");
		Video v = video(productOfVideo(videoid), videoid);
		addDownload(u, 1, videoid, v.title, videoUrl(v), fileSize(v.file));
		return ok(new JsonPrimitive("ok"));
	}

	private JsonObject addDownloadPdf(Map<String, String> p) {
		User u = user(p);
		Product pr = product(req(p, "productid"));
		if (pr.pdf.isEmpty())
			throw new Fail("该产品没有说明书");
		addDownload(u, 3, pr.productid, pr.productname + " 说明书", pdfUrl(pr), fileSize(pr.pdf));
		return ok(new JsonPrimitive("ok"));
	}

	/** A download already recorded for the user is kept as it is. */
	private void addDownload(User u, int filetype, String sourceid, String title, String fileurl, String filesize) {
		if (downloaded(u, filetype, sourceid))
			return;
		Download d = new Download();
		d.recid = nextId(state.downloads, x -> x.recid, 6500);
		d.userid = u.userid;
		d.filetype = filetype;
		d.sourceid = sourceid;
		d.title = title;
		d.fileurl = fileurl;
		d.filesize = filesize;
		d.createtime = now();
		state.downloads.add(d);
	}
}
