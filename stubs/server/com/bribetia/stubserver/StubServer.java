/*
 * The replacement backend for this app: a stand-in for the real server, not the real one.
 * It serves version A's op= API on 127.0.0.1:8001 (with the images under stubs/data/img at /img/)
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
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
			serverA.createContext("/img/", this::image);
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

	private void image(HttpExchange ex) throws IOException {
		String name = new File(ex.getRequestURI().getPath().substring("/img/".length())).getName();
		File f = new File(new File(dataDir, "img"), name);
		if (name.isEmpty() || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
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
}
