/*
 * The replacement backend for this app: a stand-in for the real server, not the real one.
 * It serves version A's op= API on 127.0.0.1:8001 (with the images under stubs/data/img at /img/
 * and the videos and PDFs under stubs/data/files at /files/, and the uploaded images at /upload/)
 * and version B's API on 127.0.0.1:80 (with the same images at /img/, the same files at /files/, B's
 * uploads at /upload/ and a product's shop page at /shop/<id>), from in-memory state seeded
 * from stubs/data/a.json (A) and stubs/data/b.json (B, kept apart in BState). On 127.0.0.1:443 it
 * also stands in for WeChat's sign-in server (HTTPS with the self-signed certificate in
 * stubs/data/weixin.p12), for the WeChat accounts of a.json.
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
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	public static final int PORT_A = 8001;
	public static final int PORT_B = 80;
	/** WeChat's sign-in server, api.weixin.qq.com. */
	public static final int PORT_WX = 443;
	/** Page size of A's paged lists (the client sends none). */
	public static final int PAGE_SIZE = 10;
	public static final String DEFAULT_GROUP = "默认分组";
	/** Where the client reaches port 8001; the URLs of served files start with it. */
	public static final String BASE_A = "http://api.example:8001/";
	/** Where the client reaches port 80 (B); the URLs of B's served files start with it. */
	public static final String BASE_B = "http://mobile.shop.example/";
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
	/** A mobile number as the client checks it (ValidationUtil.isPhoneNo). */
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");

	private static StubServer instance;

	private final Gson gson = new Gson();
	private final File dataDir;
	private final State state;
	/** op name -> handler; a handler returns the envelope or throws Fail. */
	private final Map<String, Function<Map<String, String>, JsonObject>> opsA = new HashMap<>();
	private final BState stateB;
	/** B path (no leading slash, e.g. "api/index/search") -> handler; a handler returns the reply or throws Fail. */
	private final Map<String, Function<CallB, JsonElement>> opsB = new HashMap<>();
	/** The file parts (name -> bytes) of the request being handled; set and read under the state lock. */
	private Map<String, byte[]> files = new HashMap<>();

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
		public List<Brand> brands = new ArrayList<>();
		public List<Ticket> tickets = new ArrayList<>();
		public List<DelayPlan> delayPlans = new ArrayList<>();
		public List<DelayOrder> delayOrders = new ArrayList<>();
		public List<Upload> uploads = new ArrayList<>();
		public List<RepairPoint> repairPoints = new ArrayList<>();
		public List<Comment> comments = new ArrayList<>();
		public List<RepairOrder> repairOrders = new ArrayList<>();
		public List<RefundReason> refundReasons = new ArrayList<>();
		public List<Refund> refunds = new ArrayList<>();
		public List<RepeatRepair> repeatRepairs = new ArrayList<>();
		public List<Address> addresses = new ArrayList<>();
		public List<ScoreProduct> scoreProducts = new ArrayList<>();
		public List<ScoreOrder> scoreOrders = new ArrayList<>();
		public List<Feedback> feedbacks = new ArrayList<>();
		public Version version = new Version();
		/** phone -> the last verification code sent to it. */
		public Map<String, String> codes = new HashMap<>();
		public List<WxAccount> wxAccounts = new ArrayList<>();
		/** WeChat access_token -> the openid it was given for. */
		public Map<String, String> wxTokens = new HashMap<>();
	}

	/** A WeChat account; code is what its next sign-in answer carries, good for one token. */
	public static class WxAccount {
		public String openid, nickname, headimgurl, code;
	}

	public static class User {
		public String userid, uuid, nickname = "", logo = "", score = "0", sex = "0", phone = "", password = "";
		public int ispush = 1, iswifi, isouto;
		/** The third-party account of a Login2 user; logintype 1 WeChat, 2 Weibo, 0 none. */
		public String account = "";
		public int logintype;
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
	 * (Filter detail ids) it has; pdf and the videos' file are names under stubs/data/files;
	 * qualityyear is the warranty in years.
	 */
	public static class Product {
		public String productid, productname, model, brandid, brandname, logo, saledate;
		public int typeid1, typeid2, clickcount, qualityyear = 1;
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

	public static class Brand {
		public String brandid, brandname;
	}

	/**
	 * A cloud invoice of one of the user's catalogue appliances. checkstatus as the screen reads it:
	 * "0" pending, "1" approved, "2" rejected. The warranty runs qualityyear years from buytime.
	 */
	public static class Ticket {
		public String recid, userid, productid, brandid, model, sn = "", price, buytime, logo = "", checkstatus = "0";
		public int typeid1, typeid2, qualityyear;
	}

	/** An extended-warranty plan, offered for every product. */
	public static class DelayPlan {
		public String recid, price;
		public int buyyear;
	}

	/** An extended-warranty order; paystate 0 unpaid, 1 paid (paying happens on the phone). */
	public static class DelayOrder {
		public String orderid, userid, productid, recid, price, createtime;
		public int buyyear, paystate;
	}

	/** An uploaded image (userid "" for UploadPic), served at url = BASE_A + "upload/" + file. */
	public static class Upload {
		public String recid, userid, file, url;
		public byte[] data;
	}

	public static class RepairPoint {
		public String repairid, repairname, address;
		public double longitude, latitude;
	}

	/** A comment on a repair point, listed in seed order. */
	public static class Comment {
		public String commentid, repairid, nickname, logo = "", content, createtime;
	}

	/**
	 * A repair order. orderstatus as the strings orderstatus_N name it: 0 待处理 (a new order), 1 待付款,
	 * 2 待评价, 3 已完成. repairfee is the repair price, servicefee the site fee, createtime the order time.
	 */
	public static class RepairOrder {
		public String orderid, repairorderno, userid, productid, phone, realname = "", address = "", addressid = "";
		public String lontitude = "", latitude = "", repairfee, servicefee, createtime;
		public int orderstatus;
	}

	public static class RefundReason {
		public String reasonid, reasonname;
	}

	/** A refund request of an order; isrepair 1 when it is about the repair itself. */
	public static class Refund {
		public String recid, orderid, userid, reasonid = "", reason, money, explanation = "", createtime;
		public int isrepair;
	}

	/** A request to repair an order's appliance again. */
	public static class RepeatRepair {
		public String recid, orderid, userid, reason, explanation = "", createtime;
	}

	/** A delivery address; isdefault 1 marks the user's one default address. */
	public static class Address {
		public String addressid, userid, realname, phone, provinceid, cityid, cityname = "", regionid, regionname = "", address;
		public int isdefault;
	}

	/** A points-shop product; type as the detail screen uses it: 1 physical (needs an address), 2 direct. */
	public static class ScoreProduct {
		public String productid, productname, logo, score, productdetail = "", scope = "", starttime = "", endtime = "", exchangenote = "";
		public int type;
	}

	/** A redemption; score is what it cost, addressid "" for a type 2 product. */
	public static class ScoreOrder {
		public String orderid, userid, productid, addressid = "", score, createtime;
	}

	/** userid "" when the request named no known user; link is the optional contact. */
	public static class Feedback {
		public String recid, userid, content, link = "", createtime;
	}

	/** The newest app version; url is where the apk is served. */
	public static class Version {
		public int versioncode;
		public String versionname = "", url = "", content = "";
	}

	/** An error reply: status 1 (or the status given), result the message. */
	static class Fail extends RuntimeException {
		final int status;

		Fail(String msg) {
			this(1, msg);
		}

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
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
			json = new String(Files.readAllBytes(new File(dataDir, "b.json").toPath()), StandardCharsets.UTF_8);
			stateB = gson.fromJson(json, BState.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		registerOpsA();
		registerOpsB();
	}

	private void listen() {
		try {
			HttpServer serverA = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT_A), 0);
			serverA.createContext("/API/interface3.aspx", ex -> {
				Map<String, byte[]> parts = new HashMap<>();
				Map<String, String> p = params(ex, parts);
				JsonObject reply;
				synchronized (state) {
					files = parts;
					reply = callA(p);
				}
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			});
			serverA.createContext("/img/", ex -> file(ex, "img"));
			serverA.createContext("/files/", ex -> file(ex, "files"));
			serverA.createContext("/upload/", this::upload);
			serverA.start();
			HttpServer serverB = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT_B), 0);
			serverB.createContext("/", this::handleB);
			serverB.createContext("/img/", ex -> file(ex, "img"));
			serverB.createContext("/files/", ex -> file(ex, "files"));
			serverB.createContext("/upload/", this::uploadedB);
			serverB.start();
			HttpsServer serverWx = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT_WX), 0);
			serverWx.setHttpsConfigurator(new HttpsConfigurator(ssl()));
			serverWx.createContext("/sns/oauth2/access_token", ex -> wx(ex, this::wxToken));
			serverWx.createContext("/sns/userinfo", ex -> wx(ex, this::wxUserInfo));
			serverWx.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** TLS with the key and self-signed certificate of api.weixin.qq.com; the tests' JVM trusts the same file. */
	private SSLContext ssl() throws IOException {
		try (InputStream in = new FileInputStream(new File(dataDir, "weixin.p12"))) {
			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			return ssl;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	// ---- transport ----

	/** Query parameters, plus the form fields of a POST; the file parts of a multipart POST go to files. */
	private static Map<String, String> params(HttpExchange ex, Map<String, byte[]> files) throws IOException {
		Map<String, String> p = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equals(ex.getRequestMethod())) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (type == null || type.startsWith("application/x-www-form-urlencoded"))
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			else if (type.startsWith("multipart/form-data"))
				parseMultipart(body, type, p, files);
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
			p.put(decode(k), decode(v));
		}
	}

	/** UpdLoadHttp sends its query unencoded, so a value that does not decode is taken as it is. */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Splits a multipart/form-data body at its boundary: parts with a filename go to files, the others to p. */
	private static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!m.find())
			return;
		// With a CRLF in front, every delimiter is CRLF--boundary and a part's data ends right before it.
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		byte[] delim = ("\r\n--" + m.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int at = indexOf(all, delim, 0), next; at >= 0; at = next) {
			int from = at + delim.length;
			next = indexOf(all, delim, from);
			int head = next < 0 ? -1 : indexOf(all, blank, from);
			if (head < 0 || head > next)
				continue;
			String headers = new String(all, from, head - from, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(all, head + 4, next);
			String name = attr(headers, "name");
			if (name != null && attr(headers, "filename") != null)
				files.put(name, data);
			else if (name != null)
				p.put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	/** A quoted attribute of a part's Content-Disposition, e.g. name="img". */
	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** An uploaded image, by its file name. */
	private void upload(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/upload/".length());
		byte[] data = null;
		synchronized (state) {
			for (Upload u : state.uploads)
				if (u.file.equals(name))
					data = u.data;
		}
		if (data == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "image/jpeg", data);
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
				: name.endsWith(".pdf") ? "application/pdf"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- WeChat's sign-in server: plain JSON, errors as errcode/errmsg ----

	private void wx(HttpExchange ex, Function<Map<String, String>, JsonObject> op) throws IOException {
		Map<String, String> p = params(ex, new HashMap<>());
		JsonObject reply;
		synchronized (state) {
			reply = op.apply(p);
		}
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** An account's code answers a new access_token and its openid, once; any other code is refused. */
	private JsonObject wxToken(Map<String, String> p) {
		for (WxAccount a : state.wxAccounts)
			if (a.code != null && a.code.equals(opt(p, "code"))) {
				a.code = null;
				String token = UUID.randomUUID().toString();
				state.wxTokens.put(token, a.openid);
				return obj("access_token", token, "expires_in", 7200, "openid", a.openid, "scope", "snsapi_userinfo");
			}
		return obj("errcode", 40029, "errmsg", "invalid code");
	}

	/** The name and avatar of the account the token was given for. */
	private JsonObject wxUserInfo(Map<String, String> p) {
		String openid = state.wxTokens.get(opt(p, "access_token"));
		for (WxAccount a : state.wxAccounts)
			if (a.openid.equals(openid) && openid.equals(opt(p, "openid")))
				return obj("openid", a.openid, "nickname", a.nickname, "headimgurl", a.headimgurl);
		return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid");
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
			JsonObject o = envelope(f.status, 0, 0);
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

	/** One page of the list when a page is sent, else all of it. */
	private static <T> JsonObject rows(Map<String, String> p, List<T> all, Function<T, JsonObject> row) {
		if (!opt(p, "page").isEmpty())
			return page(all, reqPage(p), row);
		JsonArray arr = new JsonArray();
		for (T t : all)
			arr.add(row.apply(t));
		JsonObject o = envelope(0, 0, all.size());
		o.add("result", arr);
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

	/** The user named by the required userid. */
	private User userById(Map<String, String> p) {
		User u = findUser(req(p, "userid"));
		if (u == null)
			throw new Fail("用户不存在");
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

	/** The trimmed value, "" when absent. */
	private static String opt(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	/** The user's group, null for the default group 0; a group the user does not have fails. */
	private Group group(User u, int groupid) {
		if (groupid == 0)
			return null;
		for (Group g : state.groups)
			if (g.userid.equals(u.userid) && g.groupid == groupid)
				return g;
		throw new Fail("分组不存在");
	}

	/** A new group name: not empty and not the name of another of the user's groups. */
	private String groupName(User u, Map<String, String> p, int groupid) {
		String name = req(p, "groupname").trim();
		boolean taken = name.equals(DEFAULT_GROUP);
		for (Group g : state.groups)
			taken |= g.userid.equals(u.userid) && g.groupid != groupid && g.groupname.equals(name);
		if (name.isEmpty())
			throw new Fail("分组名称不能为空");
		if (taken)
			throw new Fail("分组名称已存在");
		return name;
	}

	private String brandname(String brandid) {
		for (Brand b : state.brands)
			if (b.brandid.equals(brandid))
				return b.brandname;
		return "";
	}

	/** The ticket of the user's appliance, or null. */
	private Ticket ticketOf(Appliance a) {
		if (a != null)
			for (Ticket t : state.tickets)
				if (t.recid.equals(a.ticketid) && t.userid.equals(a.userid))
					return t;
		return null;
	}

	private Ticket ticket(User u, String recid) {
		for (Ticket t : state.tickets)
			if (t.recid.equals(recid) && t.userid.equals(u.userid))
				return t;
		throw new Fail("发票不存在");
	}

	/** A positive amount of money as sent, else fails with msg. */
	private static String amount(String s, String msg) {
		try {
			if (new BigDecimal(s).signum() > 0)
				return s;
		} catch (NumberFormatException e) {
			// falls through
		}
		throw new Fail(msg);
	}

	/** A period of years from start, as of today: {start, end, days left in it, elapsed "NN%"}. */
	private static String[] period(LocalDate start, int years) {
		LocalDate end = start.plusYears(years);
		long total = Math.max(1, ChronoUnit.DAYS.between(start, end));
		long left = Math.min(total, Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end)));
		return new String[] { start.format(DAY), end.format(DAY), left + "", (total - left) * 100 / total + "%" };
	}

	/** A decimal parameter (a coordinate or a distance). */
	private static double num(Map<String, String> p, String key) {
		try {
			double d = Double.parseDouble(req(p, key).trim());
			if (!Double.isNaN(d) && !Double.isInfinite(d))
				return d;
		} catch (NumberFormatException e) {
			// falls through
		}
		throw new Fail("参数错误 " + key);
	}

	/** Great-circle distance in km from (lat, lng) to the repair point (haversine). */
	private static double km(double lat, double lng, RepairPoint r) {
		double dLat = Math.toRadians(r.latitude - lat), dLng = Math.toRadians(r.longitude - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(r.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(a));
	}

	private static JsonObject repairRow(RepairPoint r, double km) {
		return obj("repairid", r.repairid, "repairname", r.repairname, "address", r.address,
				"distance", String.format(Locale.ROOT, "%.2f", km), "longitude", r.longitude + "", "latitude", r.latitude + "");
	}

	private RepairPoint repairPoint(String repairid) {
		for (RepairPoint r : state.repairPoints)
			if (r.repairid.equals(repairid))
				return r;
		throw new Fail("维修点不存在");
	}

	/** The acting user's repair order named by repairorderid (or orderid). */
	private RepairOrder repairOrder(Map<String, String> p) {
		User u = user(p);
		String id = p.containsKey("repairorderid") ? req(p, "repairorderid") : req(p, "orderid");
		for (RepairOrder o : state.repairOrders)
			if (o.orderid.equals(id) && o.userid.equals(u.userid))
				return o;
		throw new Fail("订单不存在");
	}

	/** The fields of an order that the list and the detail share; product fields come from the catalogue. */
	private JsonObject orderRow(RepairOrder o) {
		Product pr = product(o.productid);
		return obj("repairorderid", o.orderid, "orderid", o.orderid, "repairorderno", o.repairorderno,
				"orderstatus", o.orderstatus, "productname", pr.productname, "model", pr.model, "brandname", pr.brandname,
				"logo", pr.logo, "typeid1", pr.typeid1 + "", "typename1", typename(pr.typeid1), "typeid2", pr.typeid2 + "",
				"typename2", typename(pr.typeid2), "typeid3", pr.typeid3, "typename3", pr.typename3,
				"repairfee", o.repairfee, "servicefee", o.servicefee, "repairtime", o.createtime);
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
		opsA.put("GetUserInfo", p -> ok(userRows(userById(p))));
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
		opsA.put("GetProductBrand", p -> {
			String key = opt(p, "searchkey").toLowerCase();
			List<Brand> list = new ArrayList<>();
			for (Brand b : state.brands)
				if (b.brandname.toLowerCase().contains(key))
					list.add(b);
			// the brand picker asks for page 0
			return page(list, Math.max(1, optInt(p, "page")), b -> obj("brandid", b.brandid, "brandname", b.brandname));
		});
		opsA.put("AddDefProduct", this::addDefProduct);
		opsA.put("EditProduct", this::editProduct);
		opsA.put("AddGroup", p -> {
			User u = user(p);
			Group g = new Group();
			g.groupname = groupName(u, p, 0);
			g.userid = u.userid;
			g.groupid = Integer.parseInt(nextId(state.groups, x -> x.groupid + "", 0));
			state.groups.add(g);
			return ok(new JsonPrimitive("添加成功"));
		});
		opsA.put("EditGroup", p -> {
			User u = user(p);
			int groupid = reqInt(p, "groupid");
			if (groupid == 0)
				throw new Fail("默认分组不能修改");
			group(u, groupid).groupname = groupName(u, p, groupid);
			return ok(new JsonPrimitive("修改成功"));
		});
		opsA.put("DelGroup", this::delGroup);
		opsA.put("UploadPic", p -> ok(new JsonPrimitive(store(null, "pic"))));
		opsA.put("UploadLogo", p -> {
			User u = user(p);
			u.logo = store(u, "logo");
			return ok(new JsonPrimitive(u.logo));
		});
		opsA.put("GetTicket", this::getTicket);
		opsA.put("AddTicket", p -> saveTicket(p, false));
		opsA.put("EditTicket", p -> saveTicket(p, true));
		opsA.put("GetDelayQuality", p -> {
			user(p);
			product(req(p, "productid"));
			JsonArray arr = new JsonArray();
			for (DelayPlan d : state.delayPlans)
				arr.add(obj("recid", d.recid, "buyyear", d.buyyear + "", "price", d.price));
			return ok(arr);
		});
		opsA.put("AddDelayQualityOrder", this::addDelayQualityOrder);
		opsA.put("GetRepair", this::getRepair);
		opsA.put("GetRepairDetail", p -> {
			RepairPoint r = repairPoint(req(p, "repairid"));
			JsonArray arr = new JsonArray();
			arr.add(repairRow(r, km(num(p, "latitude"), num(p, "longitude"), r)));
			return ok(arr);
		});
		opsA.put("GetRepairComment", p -> {
			String repairid = repairPoint(req(p, "repairid")).repairid;
			List<Comment> list = new ArrayList<>();
			for (Comment c : state.comments)
				if (c.repairid.equals(repairid))
					list.add(c);
			return page(list, reqPage(p), c -> obj("logo", c.logo, "nickname", c.nickname, "content", c.content,
					"createtime", c.createtime));
		});
		opsA.put("AddRepairOrder", this::addRepairOrder);
		opsA.put("GetMyRepairOrder", this::getMyRepairOrder);
		opsA.put("GetMyRepairOrderDetail", p -> {
			RepairOrder o = repairOrder(p);
			JsonObject d = orderRow(o);
			d.addProperty("realname", o.realname);
			d.addProperty("phone", o.phone);
			d.addProperty("address", o.address);
			d.addProperty("telephone", product(o.productid).telphone);
			return ok(d);
		});
		opsA.put("DelRepairOrder", p -> {
			state.repairOrders.remove(repairOrder(p));
			return ok(new JsonPrimitive("删除成功"));
		});
		opsA.put("GetBackReason", p -> {
			JsonArray arr = new JsonArray();
			for (RefundReason r : state.refundReasons)
				arr.add(obj("reasonid", r.reasonid, "reasonname", r.reasonname));
			return ok(arr);
		});
		opsA.put("AddRefund", this::addRefund);
		opsA.put("AddRepeatRepair", this::addRepeatRepair);
		opsA.put("Login", p -> {
			User u = byPhone(req(p, "phone"));
			if (u == null || u.password.isEmpty() || !u.password.equals(req(p, "pass")))
				throw new Fail("用户名或密码错误");
			return ok(userRows(bind(u, p)));
		});
		opsA.put("Login2", this::login2);
		opsA.put("SendVertifyCode", p -> sendCode(p, true));
		opsA.put("SendVertifyCodeByGetPass", p -> sendCode(p, false));
		opsA.put("Reg", this::reg);
		opsA.put("EditPass", p -> {
			User u = userById(p);
			String pass = req(p, "pass");
			checkCode(p, u.phone);
			u.password = pass;
			return ok(new JsonPrimitive("密码修改成功"));
		});
		opsA.put("EditUserInfo", this::editUserInfo);
		opsA.put("GetAddress", p -> {
			User u = user(p);
			JsonArray arr = new JsonArray();
			for (Address a : state.addresses)
				if (a.userid.equals(u.userid))
					arr.add(gson.toJsonTree(a));
			return ok(arr);
		});
		opsA.put("AddAddress", p -> saveAddress(p, false));
		opsA.put("EditAddress", p -> saveAddress(p, true));
		opsA.put("DelAddress", p -> {
			state.addresses.remove(address(user(p), req(p, "addressid")));
			return ok(new JsonPrimitive("删除成功"));
		});
		opsA.put("GetScoreProduct", p -> page(state.scoreProducts, reqPage(p), sp -> obj("productid", sp.productid,
				"productname", sp.productname, "logo", sp.logo, "score", sp.score, "type", sp.type)));
		opsA.put("GetScoreProductDetail", p -> {
			ScoreProduct sp = scoreProduct(req(p, "productid"));
			JsonArray arr = new JsonArray();
			arr.add(obj("productid", sp.productid, "productname", sp.productname, "logo", sp.logo, "score", sp.score,
					"type", sp.type, "isconvert", scoreOrder(actingUser(p), sp) != null ? 1 : 0,
					"productdetail", sp.productdetail, "scope", sp.scope, "starttime", sp.starttime, "endtime", sp.endtime,
					"exchangenote", sp.exchangenote));
			return ok(arr);
		});
		opsA.put("AddScoreProductOrder", this::addScoreProductOrder);
		opsA.put("GetMyScoreOrder", p -> {
			User u = user(p);
			List<ScoreOrder> list = new ArrayList<>();
			for (ScoreOrder o : state.scoreOrders)
				if (o.userid.equals(u.userid))
					list.add(0, o);
			return page(list, reqPage(p), o -> {
				ScoreProduct sp = scoreProduct(o.productid);
				return obj("orderid", o.orderid, "productid", sp.productid, "productname", sp.productname, "logo", sp.logo,
						"score", o.score, "type", sp.type, "isconvert", 1, "createtime", o.createtime);
			});
		});
		opsA.put("GetNotice", p -> {
			User u = user(p);
			String type = opt(p, "noticetype");
			int t = type.isEmpty() ? -1 : reqInt(p, "noticetype");
			List<Notice> list = new ArrayList<>();
			for (Notice n : state.notices)
				if (n.userid.equals(u.userid) && (t < 0 || n.noticetype == t))
					list.add(n);
			list.sort(Comparator.comparing((Notice n) -> n.createtime).reversed());
			return page(list, reqPage(p), n -> obj("noticeid", n.noticeid, "noticetype", n.noticetype, "title", n.title,
					"content", n.content, "idread", n.idread, "createtime", n.createtime));
		});
		opsA.put("ReadNotice", p -> {
			notice(p).idread = 1;
			return ok(new JsonPrimitive("ok"));
		});
		opsA.put("DelNotice", p -> {
			state.notices.remove(notice(p));
			return ok(new JsonPrimitive("删除成功"));
		});
		opsA.put("GetDownload", p -> {
			User u = user(p);
			List<Download> list = new ArrayList<>();
			for (Download d : state.downloads)
				if (d.userid.equals(u.userid))
					list.add(0, d);
			return rows(p, list, d -> obj("recid", d.recid, "title", d.title, "fileurl", d.fileurl, "filesize", d.filesize,
					"filetype", d.filetype, "sourceid", d.sourceid, "createtime", d.createtime));
		});
		opsA.put("DelDownload", p -> {
			User u = user(p);
			String id = p.containsKey("recid") ? req(p, "recid") : req(p, "sourceid");
			int filetype = optInt(p, "filetype");
			if (!state.downloads.removeIf(d -> d.userid.equals(u.userid) && d.recid.equals(id)
					&& (filetype == 0 || d.filetype == filetype)))
				throw new Fail("下载记录不存在");
			return ok(new JsonPrimitive("删除成功"));
		});
		opsA.put("DelAllDownload", p -> {
			User u = user(p);
			state.downloads.removeIf(d -> d.userid.equals(u.userid));
			return ok(new JsonPrimitive("清除成功"));
		});
		opsA.put("GetPlayVideo", p -> {
			User u = user(p);
			List<Play> list = new ArrayList<>();
			for (Play r : state.plays)
				if (r.userid.equals(u.userid))
					list.add(0, r);
			return rows(p, list, r -> {
				Product pr = product(r.productid);
				Video v = video(pr, r.videoid);
				return obj("recid", r.recid, "productid", pr.productid, "productname", pr.productname, "logo", pr.logo,
						"videoid", r.videoid, "videoname", v == null ? "" : v.title, "fileurl", v == null ? "" : videoUrl(v),
						"filesize", v == null ? "" : fileSize(v.file), "createtime", r.createtime);
			});
		});
		opsA.put("DelPlayVideo", p -> {
			User u = user(p);
			boolean byRec = p.containsKey("recid");
			String id = req(p, byRec ? "recid" : "videoid");
			if (!state.plays.removeIf(r -> r.userid.equals(u.userid) && (byRec ? r.recid : r.videoid).equals(id)))
				throw new Fail("播放记录不存在");
			return ok(new JsonPrimitive("删除成功"));
		});
		opsA.put("DelAllVideo", p -> {
			User u = user(p);
			state.plays.removeIf(r -> r.userid.equals(u.userid));
			return ok(new JsonPrimitive("清除成功"));
		});
		opsA.put("UserFeedBack", p -> {
			User u = actingUser(p);
			Feedback f = new Feedback();
			f.content = opt(p, "content");
			if (f.content.isEmpty())
				throw new Fail("反馈内容不能为空");
			f.recid = nextId(state.feedbacks, x -> x.recid, 1600);
			f.userid = u == null ? "" : u.userid;
			f.link = opt(p, "link");
			f.createtime = now();
			state.feedbacks.add(f);
			return ok(new JsonPrimitive("提交成功"));
		});
		opsA.put("SetAcceptPush", this::setAcceptPush);
		opsA.put("GetVersion", p -> {
			Version v = state.version;
			return ok(obj("versioncode", v.versioncode, "versionname", v.versionname, "url", v.url, "content", v.content));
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
		group(u, groupid);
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

	/** An array with the one product; isadd, ticketid, the ticket fields and isdown are the acting user's. */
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
		Ticket t = ticketOf(mine);
		if (t != null) {
			o.addProperty("ticketlogo", t.logo);
			o.addProperty("ticketprice", t.price);
			o.addProperty("buytime", t.buytime);
			o.addProperty("quanlityyear", t.qualityyear + "");
			o.addProperty("sn", t.sn);
			o.addProperty("qualityendtime", period(LocalDate.parse(t.buytime, DAY), t.qualityyear)[1]);
		}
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
		group(u, groupid);
		if (myAppliance(u, pr.productid) != null)
			throw new Fail("该电器已经添加过了");
		Appliance a = new Appliance();
		a.userid = u.userid;
		a.groupid = groupid;
		a.productid = pr.productid;
		a.productname = pr.productname;
		a.logo = pr.logo;
		a.qualitystate = 1; // no invoice yet: its tag opens CloudTicketAddAct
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

	/** A custom appliance (isdef 1) under a new productid, named after its type and model. */
	private JsonObject addDefProduct(Map<String, String> p) {
		User u = user(p);
		String model = opt(p, "model");
		if (model.isEmpty())
			throw new Fail("请输入产品型号");
		int groupid = optInt(p, "groupid");
		group(u, groupid);
		String type = typename(optInt(p, "typeid2"));
		Appliance a = new Appliance();
		a.userid = u.userid;
		a.groupid = groupid;
		a.productid = nextId(state.appliances, x -> x.productid, 9000);
		a.productname = "自定义 " + (type.isEmpty() ? "" : type + " ") + model;
		a.logo = opt(p, "logo");
		a.isdef = 1;
		a.qualitystate = 1; // no invoice yet: its tag opens CloudTicketAddAct
		a.qualitytimerate = "0%";
		state.appliances.add(a);
		return ok(new JsonPrimitive("添加成功"));
	}

	/** Moves one of the user's appliances to another of the user's groups. */
	private JsonObject editProduct(Map<String, String> p) {
		User u = user(p);
		String productid = req(p, "productid");
		int groupid = reqInt(p, "groupid");
		group(u, groupid);
		for (Appliance a : state.appliances)
			if (a.userid.equals(u.userid) && a.productid.equals(productid)) {
				a.groupid = groupid;
				return ok(new JsonPrimitive("修改成功"));
			}
		throw new Fail("电器不存在");
	}

	/** The default group 0 stays; the appliances of a deleted group move to it. */
	private JsonObject delGroup(Map<String, String> p) {
		User u = user(p);
		int groupid = reqInt(p, "groupid");
		if (groupid == 0)
			throw new Fail("默认分组不能删除");
		state.groups.remove(group(u, groupid));
		for (Appliance a : state.appliances)
			if (a.userid.equals(u.userid) && a.groupid == groupid)
				a.groupid = 0;
		return ok(new JsonPrimitive("删除成功"));
	}

	/** Keeps the request's img part and returns its public URL. */
	private String store(User u, String prefix) {
		byte[] data = files.get("img");
		if (data == null || data.length == 0)
			throw new Fail("缺少文件 img");
		Upload up = new Upload();
		up.recid = nextId(state.uploads, x -> x.recid, 8500);
		up.userid = u == null ? "" : u.userid;
		up.file = prefix + up.recid + ".jpg";
		up.url = BASE_A + "upload/" + up.file;
		up.data = data;
		state.uploads.add(up);
		return up.url;
	}

	/** An array with the one ticket; the delay_ period follows the paid extension orders of the product. */
	private JsonObject getTicket(Map<String, String> p) {
		User u = user(p);
		Ticket t = ticket(u, req(p, "recid"));
		Product pr = product(t.productid);
		String[] q = period(LocalDate.parse(t.buytime, DAY), t.qualityyear);
		int delay = 0;
		for (DelayOrder o : state.delayOrders)
			if (o.paystate == 1 && o.userid.equals(u.userid) && o.productid.equals(t.productid))
				delay += o.buyyear;
		String[] d = delay > 0 ? period(LocalDate.parse(q[1], DAY), delay) : new String[] { "", "", "0", "0%" };
		JsonArray arr = new JsonArray();
		arr.add(obj("recid", t.recid, "productid", t.productid, "userid", t.userid, "productname", pr.productname,
				"typeid", t.typeid1 + "", "typename1", typename(t.typeid1), "typeid2", t.typeid2 + "", "typename2", typename(t.typeid2),
				"brandid", t.brandid, "brandname", brandname(t.brandid), "model", t.model, "sn", t.sn, "buytime", t.buytime,
				"ticketlogo", t.logo, "price", t.price, "checkstatus", t.checkstatus, "qualityyear", t.qualityyear + "",
				"qualitystarttime", q[0], "quantityendtime", q[1], "quantitytimeday", q[2], "quantitytimerate", q[3],
				"delay_qualityyear", delay + "", "delay_qualitystarttime", d[0], "delay_qualityendtime", d[1],
				"delay_qualitytimeday", d[2], "delay_qualitytimerate", d[3]));
		return ok(arr);
	}

	/**
	 * AddTicket / EditTicket: the invoice of the user's catalogue appliance of productid, waiting for review
	 * ("0") again after an edit. Types, brand and model default to the product's; the warranty is the product's
	 * qualityyear from buytime. An edit keeps the old logo and sn when none is sent.
	 */
	private JsonObject saveTicket(Map<String, String> p, boolean edit) {
		User u = user(p);
		Ticket t = edit ? ticket(u, req(p, "recid")) : new Ticket();
		Product pr = product(edit ? t.productid : req(p, "productid"));
		Appliance a = myAppliance(u, pr.productid);
		if (a == null)
			throw new Fail("请先把该电器添加到我的电器");
		if (!edit && !"0".equals(a.ticketid))
			throw new Fail("该电器已经有云发票了");
		String price = amount(req(p, "price"), "发票价格有误");
		LocalDate day;
		try {
			day = LocalDate.parse(req(p, "buytime").trim(), DAY);
		} catch (DateTimeParseException e) {
			throw new Fail("购买时间格式有误");
		}
		if (day.isAfter(LocalDate.now()))
			throw new Fail("购买时间不能晚于今天");
		int typeid1 = optInt(p, "typeid1"), typeid2 = optInt(p, "typeid2");
		t.userid = u.userid;
		t.productid = pr.productid;
		t.typeid1 = typeid1 != 0 ? typeid1 : pr.typeid1;
		t.typeid2 = typeid2 != 0 ? typeid2 : pr.typeid2;
		t.brandid = opt(p, "brandid").isEmpty() ? pr.brandid : opt(p, "brandid");
		t.model = opt(p, "model").isEmpty() ? pr.model : opt(p, "model");
		if (!opt(p, "sn").isEmpty() || !edit)
			t.sn = opt(p, "sn");
		if (!opt(p, "logo").isEmpty() || !edit)
			t.logo = opt(p, "logo");
		t.price = price;
		t.buytime = day.format(DAY);
		t.qualityyear = pr.qualityyear;
		t.checkstatus = "0";
		if (!edit) {
			t.recid = nextId(state.tickets, x -> x.recid, 7000);
			state.tickets.add(t);
		}
		// 1过质保, 2今日过质保, 5有效卡加急 (a month or less left), 6有效卡正常
		LocalDate end = day.plusYears(t.qualityyear), today = LocalDate.now();
		a.ticketid = t.recid;
		a.qualitystate = end.isBefore(today) ? 1 : end.equals(today) ? 2 : end.isAfter(today.plusDays(30)) ? 6 : 5;
		a.qualitytimerate = period(day, t.qualityyear)[3];
		return ok(new JsonPrimitive(edit ? "修改成功" : "添加成功"));
	}

	/**
	 * An unpaid (paystate 0) extension order for a plan, chosen by recid or else buyyear; a price sent must be
	 * the plan's. Needs an approved invoice of the product. Answers the order id.
	 */
	private JsonObject addDelayQualityOrder(Map<String, String> p) {
		User u = user(p);
		Product pr = product(req(p, "productid"));
		String recid = opt(p, "recid");
		int buyyear = recid.isEmpty() ? reqInt(p, "buyyear") : 0;
		DelayPlan plan = null;
		for (DelayPlan d : state.delayPlans)
			if (recid.isEmpty() ? d.buyyear == buyyear : d.recid.equals(recid))
				plan = d;
		if (plan == null)
			throw new Fail("延保套餐不存在");
		String price = opt(p, "price");
		if (!price.isEmpty() && new BigDecimal(amount(price, "价格有误")).compareTo(new BigDecimal(plan.price)) != 0)
			throw new Fail("价格有误");
		Ticket t = ticketOf(myAppliance(u, pr.productid));
		if (t == null || !"1".equals(t.checkstatus))
			throw new Fail("请先上传云发票并通过审核");
		DelayOrder o = new DelayOrder();
		o.orderid = nextId(state.delayOrders, x -> x.orderid, 8100);
		o.userid = u.userid;
		o.productid = pr.productid;
		o.recid = plan.recid;
		o.buyyear = plan.buyyear;
		o.price = plan.price;
		o.createtime = now();
		state.delayOrders.add(o);
		return ok(new JsonPrimitive(o.orderid));
	}

	/** Repair points within seldistance km of the position sent, nearest first. */
	private JsonObject getRepair(Map<String, String> p) {
		product(req(p, "productid"));
		double lat = num(p, "latitude"), lng = num(p, "longitude"), max = num(p, "seldistance");
		List<RepairPoint> list = new ArrayList<>();
		for (RepairPoint r : state.repairPoints)
			if (km(lat, lng, r) <= max)
				list.add(r);
		list.sort(Comparator.comparingDouble(r -> km(lat, lng, r)));
		JsonArray arr = new JsonArray();
		for (RepairPoint r : list)
			arr.add(repairRow(r, km(lat, lng, r)));
		return ok(arr);
	}

	/**
	 * A new order (status 0 待处理) of a catalogue product. The repair price goes by the first-level type
	 * (大家电 150, 厨房电器 100, others 80), the site fee is 30. realname defaults to the nickname; an addressid of
	 * the user's gives the order that address's name and address, the sent phone stays. Answers the order id.
	 */
	private JsonObject addRepairOrder(Map<String, String> p) {
		User u = user(p);
		Product pr = product(req(p, "productid"));
		RepairOrder o = new RepairOrder();
		o.phone = opt(p, "phone");
		if (o.phone.isEmpty())
			throw new Fail("请输入联系电话");
		o.orderid = nextId(state.repairOrders, x -> x.orderid, 8200);
		o.userid = u.userid;
		o.productid = pr.productid;
		o.realname = opt(p, "realname").isEmpty() ? u.nickname : opt(p, "realname");
		o.address = opt(p, "address");
		o.addressid = opt(p, "addressid");
		for (Address a : state.addresses)
			if (a.addressid.equals(o.addressid) && a.userid.equals(u.userid)) {
				o.realname = a.realname;
				o.address = a.address;
			}
		o.lontitude = opt(p, p.containsKey("lontitude") ? "lontitude" : "longitude");
		o.latitude = opt(p, "latitude");
		o.repairfee = pr.typeid1 == 1 ? "150" : pr.typeid1 == 2 ? "100" : "80";
		o.servicefee = "30";
		o.createtime = now();
		o.repairorderno = "WX" + o.createtime.replaceAll("\\D", "") + o.orderid;
		state.repairOrders.add(o);
		return ok(new JsonPrimitive(o.orderid));
	}

	/** orderstatus 0 (the tab 全部) lists all the user's orders, 1 and 2 those in that status; newest first. */
	private JsonObject getMyRepairOrder(Map<String, String> p) {
		User u = user(p);
		int status = reqInt(p, "orderstatus");
		int page = reqPage(p);
		List<RepairOrder> list = new ArrayList<>();
		for (RepairOrder o : state.repairOrders)
			if (o.userid.equals(u.userid) && (status == 0 || o.orderstatus == status))
				list.add(o);
		list.sort(Comparator.comparing((RepairOrder o) -> o.createtime).reversed());
		return page(list, page, this::orderRow);
	}

	/**
	 * One refund request per order: isrepair 是/1 or 否/0, the reason by reasonid or as text, and an amount
	 * of at most the order's repair and site fees.
	 */
	private JsonObject addRefund(Map<String, String> p) {
		RepairOrder o = repairOrder(p);
		for (Refund x : state.refunds)
			if (x.orderid.equals(o.orderid))
				throw new Fail("该订单已申请过退款");
		Refund r = new Refund();
		String isrepair = req(p, "isrepair");
		r.isrepair = "是".equals(isrepair) || "1".equals(isrepair) ? 1 : "否".equals(isrepair) || "0".equals(isrepair) ? 0 : -1;
		if (r.isrepair < 0)
			throw new Fail("参数错误 isrepair");
		r.reasonid = opt(p, "reasonid");
		r.reason = r.reasonid.isEmpty() ? opt(p, "reason") : "";
		for (RefundReason x : state.refundReasons)
			if (x.reasonid.equals(r.reasonid))
				r.reason = x.reasonname;
		if (r.reason.isEmpty())
			throw new Fail(r.reasonid.isEmpty() ? "请选择退款原因" : "退款原因不存在");
		r.money = amount(opt(p, "money"), "请输入正确的退款金额");
		if (new BigDecimal(r.money).compareTo(new BigDecimal(o.repairfee).add(new BigDecimal(o.servicefee))) > 0)
			throw new Fail("退款金额不能超过订单金额");
		r.recid = nextId(state.refunds, x -> x.recid, 8600);
		r.orderid = o.orderid;
		r.userid = o.userid;
		r.explanation = opt(p, "explanation");
		r.createtime = now();
		state.refunds.add(r);
		return ok(new JsonPrimitive("退款申请已提交"));
	}

	private JsonObject addRepeatRepair(Map<String, String> p) {
		RepairOrder o = repairOrder(p);
		RepeatRepair r = new RepeatRepair();
		r.reason = opt(p, "reason");
		if (r.reason.isEmpty())
			throw new Fail("请输入维修原因");
		r.recid = nextId(state.repeatRepairs, x -> x.recid, 8700);
		r.orderid = o.orderid;
		r.userid = o.userid;
		r.explanation = opt(p, "explanation");
		r.createtime = now();
		state.repeatRepairs.add(r);
		return ok(new JsonPrimitive("提交成功"));
	}

	// ---- A: account and addresses ----

	/** The UserBean array that GetUserInfo, Login and Reg answer. */
	private static JsonArray userRows(User u) {
		JsonArray arr = new JsonArray();
		arr.add(obj("userid", u.userid, "uuid", u.uuid, "nickname", u.nickname, "logo", u.logo,
				"score", u.score, "sex", u.sex, "phone", u.phone));
		return arr;
	}

	/** The user registered with this phone, or null. */
	private User byPhone(String phone) {
		for (User u : state.users)
			if (!phone.isEmpty() && u.phone.equals(phone))
				return u;
		return null;
	}

	private User newUser() {
		User u = new User();
		u.userid = nextUserid();
		state.users.add(u);
		return u;
	}

	/**
	 * Logs the user in on the device of the request's uuid (the server uuid from StartApp): the user's
	 * uuid becomes that one and the device keeps the push token sent. The device's own user stays, so
	 * StartApp after a logout still answers the device user.
	 */
	private User bind(User u, Map<String, String> p) {
		Device d = findDevice(p.get("uuid"));
		if (d != null) {
			u.uuid = d.uuid;
			if (p.containsKey("token"))
				d.token = p.get("token");
		} else if (u.uuid == null) {
			u.uuid = UUID.randomUUID().toString().replace("-", "");
		}
		return u;
	}

	/** A WeChat (logintype 1) or Weibo (2) account: its user, made on the first login with the nickname and logo sent. */
	private JsonObject login2(Map<String, String> p) {
		String account = req(p, "account");
		int type = reqInt(p, "logintype");
		if (type != 1 && type != 2)
			throw new Fail("参数错误 logintype");
		User u = null;
		for (User x : state.users)
			if (x.logintype == type && x.account.equals(account))
				u = x;
		if (u == null) {
			// the client sends "null" for a missing nickname or logo
			String nickname = opt(p, "nickname"), logo = opt(p, "logo");
			u = newUser();
			u.account = account;
			u.logintype = type;
			u.nickname = "null".equals(nickname) ? "" : nickname;
			u.logo = "null".equals(logo) ? "" : logo;
		}
		bind(u, p);
		JsonArray arr = new JsonArray();
		arr.add(obj("userid", u.userid, "uuid", u.uuid));
		return ok(arr);
	}

	/**
	 * A new 6-digit code for the phone, kept in codes; the client compares it with the typed one.
	 * Registering (status -1: no or a malformed phone, -2: phone taken) answers [{vertifycode}];
	 * resetting the password needs a registered phone and answers [{vertifycode, userid}].
	 */
	private JsonObject sendCode(Map<String, String> p, boolean reg) {
		String phone = opt(p, "phone");
		User u = byPhone(phone);
		if (reg && !PHONE.matcher(phone).matches())
			throw new Fail(-1, phone.isEmpty() ? "手机号不能为空" : "手机号格式不正确");
		if (reg && u != null)
			throw new Fail(-2, "手机号已存在");
		if (!reg && u == null)
			throw new Fail(phone.isEmpty() ? "手机号不能为空" : "该手机号未注册");
		String code = String.format(Locale.ROOT, "%06d", ThreadLocalRandom.current().nextInt(1000000));
		state.codes.put(phone, code);
		JsonObject o = obj("vertifycode", code);
		if (!reg)
			o.addProperty("userid", u.userid);
		JsonArray arr = new JsonArray();
		arr.add(o);
		return ok(arr);
	}

	/** A code sent with the request must be the last one sent to the phone. */
	private void checkCode(Map<String, String> p, String phone) {
		String code = opt(p, "code");
		if (!code.isEmpty() && !code.equals(state.codes.get(phone)))
			throw new Fail("验证码不正确");
	}

	/** A new user of the phone and password, named after the phone's last 4 digits and logged in on the request's device. */
	private JsonObject reg(Map<String, String> p) {
		String phone = req(p, "phone"), pass = req(p, "pass");
		if (!PHONE.matcher(phone).matches())
			throw new Fail("手机号格式不正确");
		if (byPhone(phone) != null)
			throw new Fail("手机号已存在");
		checkCode(p, phone);
		state.codes.remove(phone);
		User u = newUser();
		u.phone = phone;
		u.password = pass;
		u.nickname = "用户" + phone.substring(7);
		return ok(userRows(bind(u, p)));
	}

	/** Sets the nickname, sex, phone and logo sent; an absent or empty one stays. A phone must be nobody else's. */
	private JsonObject editUserInfo(Map<String, String> p) {
		User u = userById(p);
		String phone = opt(p, "phone"), sex = opt(p, "sex");
		User other = byPhone(phone);
		if (other != null && other != u)
			throw new Fail("手机号已存在");
		if (!sex.isEmpty() && !sex.matches("[012]"))
			throw new Fail("参数错误 sex");
		if (!phone.isEmpty())
			u.phone = phone;
		if (!sex.isEmpty())
			u.sex = sex;
		if (!opt(p, "nickname").isEmpty())
			u.nickname = opt(p, "nickname");
		if (!opt(p, "logo").isEmpty())
			u.logo = opt(p, "logo");
		return ok(new JsonPrimitive("修改成功"));
	}

	private Address address(User u, String addressid) {
		for (Address a : state.addresses)
			if (a.addressid.equals(addressid) && a.userid.equals(u.userid))
				return a;
		throw new Fail("地址不存在");
	}

	/** AddAddress / EditAddress with AddressEditAct's fields; isdefault 1 clears the user's other default. */
	private JsonObject saveAddress(Map<String, String> p, boolean edit) {
		User u = user(p);
		Address a = edit ? address(u, req(p, "addressid")) : new Address();
		for (String k : new String[] { "realname", "phone", "provinceid", "cityid", "regionid", "address" })
			if (opt(p, k).isEmpty())
				throw new Fail("缺少参数 " + k);
		int isdefault = optInt(p, "isdefault") == 1 ? 1 : 0;
		a.realname = opt(p, "realname");
		a.phone = opt(p, "phone");
		a.provinceid = opt(p, "provinceid");
		a.cityid = opt(p, "cityid");
		a.cityname = opt(p, "cityname");
		a.regionid = opt(p, "regionid");
		a.regionname = opt(p, "regionname");
		a.address = opt(p, "address");
		a.isdefault = isdefault;
		if (!edit) {
			a.addressid = nextId(state.addresses, x -> x.addressid, 1300);
			a.userid = u.userid;
			state.addresses.add(a);
		}
		if (a.isdefault == 1)
			for (Address x : state.addresses)
				if (x != a && x.userid.equals(u.userid))
					x.isdefault = 0;
		return ok(new JsonPrimitive(edit ? "修改成功" : "添加成功"));
	}

	// ---- A: points shop, messages and settings ----

	private ScoreProduct scoreProduct(String productid) {
		for (ScoreProduct sp : state.scoreProducts)
			if (sp.productid.equals(productid))
				return sp;
		throw new Fail("商品不存在");
	}

	/** The user's redemption of the product, or null. */
	private ScoreOrder scoreOrder(User u, ScoreProduct sp) {
		if (u != null)
			for (ScoreOrder o : state.scoreOrders)
				if (o.userid.equals(u.userid) && o.productid.equals(sp.productid))
					return o;
		return null;
	}

	/**
	 * One redemption per user and product: the product's type decides (1 needs one of the user's
	 * addresses), the cost comes off the user's score.
	 */
	private JsonObject addScoreProductOrder(Map<String, String> p) {
		User u = user(p);
		ScoreProduct sp = scoreProduct(req(p, "productid"));
		if (scoreOrder(u, sp) != null)
			throw new Fail("您已经兑换过此商品了");
		int have = Integer.parseInt(u.score), cost = Integer.parseInt(sp.score);
		if (have < cost)
			throw new Fail("积分不足");
		ScoreOrder o = new ScoreOrder();
		if (sp.type == 1) {
			if (opt(p, "addressid").isEmpty())
				throw new Fail("请选择收货地址");
			o.addressid = address(u, opt(p, "addressid")).addressid;
		}
		o.orderid = nextId(state.scoreOrders, x -> x.orderid, 1500);
		o.userid = u.userid;
		o.productid = sp.productid;
		o.score = sp.score;
		o.createtime = now();
		state.scoreOrders.add(o);
		u.score = String.valueOf(have - cost);
		return ok(new JsonPrimitive("兑换成功，已扣除" + cost + "积分"));
	}

	/** The acting user's notice named by noticeid. */
	private Notice notice(Map<String, String> p) {
		User u = user(p);
		String id = req(p, "noticeid");
		for (Notice n : state.notices)
			if (n.noticeid.equals(id) && n.userid.equals(u.userid))
				return n;
		throw new Fail("消息不存在");
	}

	/**
	 * ispush (and iswifi, isouto when sent), 0 or 1. The settings are the phone's: they go to the acting
	 * user and to the user of the uuid's device, whom GetAcceptPush (sent with the uuid only) answers.
	 */
	private JsonObject setAcceptPush(Map<String, String> p) {
		User u = user(p);
		int[] v = new int[3];
		String[] keys = { "ispush", "iswifi", "isouto" };
		for (int i = 0; i < 3; i++) {
			v[i] = i == 0 || p.containsKey(keys[i]) ? reqInt(p, keys[i]) : -1;
			if (v[i] != 0 && v[i] != 1 && (i == 0 || p.containsKey(keys[i])))
				throw new Fail("参数错误 " + keys[i]);
		}
		Device d = findDevice(p.get("uuid"));
		for (User x : new User[] { u, d == null ? null : findUser(d.userid) })
			if (x != null) {
				x.ispush = v[0];
				x.iswifi = v[1] < 0 ? x.iswifi : v[1];
				x.isouto = v[2] < 0 ? x.isouto : v[2];
			}
		return ok(new JsonPrimitive("设置成功"));
	}

	// ---- B: state (field names are the JSON keys of b.json) ----

	/** Version B's state; lock on it while reading from a test. */
	public static class BState {
		public BAppScreen appScreen = new BAppScreen();
		public List<BUser> bUsers = new ArrayList<>();
		public List<BBrand> brands = new ArrayList<>();
		public List<BCategory> categorys = new ArrayList<>();
		public List<BProduct> products = new ArrayList<>();
		/** Product ids shown as "体验" (try it) machines to a user who is not logged in. */
		public List<String> demoProducts = new ArrayList<>();
		public List<BUserProduct> userProducts = new ArrayList<>();
		public List<BBanner> banners = new ArrayList<>();
		public List<BDiscover> discovers = new ArrayList<>();
		public List<BExplore> explores = new ArrayList<>();
		public List<BGuide> guides = new ArrayList<>();
		public List<BService> services = new ArrayList<>();
		public List<BShop> repairShops = new ArrayList<>();
		public List<BAddress> addresses = new ArrayList<>();
		public List<BRepair> repairs = new ArrayList<>();
		public List<BOrder> orders = new ArrayList<>();
		public List<BUpload> uploads = new ArrayList<>();
		/** Province, city and region id (as in Province.db) -> name. */
		public Map<String, String> regions = new HashMap<>();
		/** sncode (the token get_code and forget_code answer) -> the SMS code sent and its phone, in sending order. */
		public Map<String, BCode> codes = new LinkedHashMap<>();
		/** Likes and collections of discovers, explores and baike entries (kind "discover", "explore", "baike"). */
		public List<BMark> likes = new ArrayList<>();
		public List<BMark> collects = new ArrayList<>();
		/** Comments of every kind, in the order they were written. */
		public List<BComment> comments = new ArrayList<>();
		public List<BMessage> messages = new ArrayList<>();
		/** The points shop, the exchanges made in it and the feedback sent. */
		public List<BMall> mallItems = new ArrayList<>();
		public List<BExchange> exchanges = new ArrayList<>();
		public List<BFeedback> feedbacks = new ArrayList<>();
	}

	/** The splash picture: after time seconds the app goes on, a tap opens url. */
	public static class BAppScreen {
		public String picture = "", url = "";
		public int time = 3;
	}

	/** A B account: username is the phone, password the plain one (the client sends it as Basic auth). */
	public static class BUser {
		public String id, username, password = "", nickname = "", gender = "0", phone = "", avatar = "";
		/** Points to spend in the mall. */
		public int score;
	}

	/** A brand as parseBrandList reads it; hot 1 puts it in index/hot_brand. */
	public static class BBrand {
		public String id, cn_name = "", en_name = "", index_name = "", brand_logo = "", creator = "", office_phone = "";
		public String remark = "", site_url = "", status = "1", addtime = "", sort = "0", old_id = "", is_publish = "1";
		public int hot;
	}

	/** A category; logo is relative to the client's image root (http://www.shop.example:8001/). A brand's categories are those of its products. */
	public static class BCategory {
		public String id, name = "", logo = "", old_id = "", child_num = "0", level = "1", parent_id = "0", sort = "0", status = "1";
	}

	/** A catalogue product; hit orders sort=hit, addtime (unix seconds) sort=new. */
	public static class BProduct {
		public String id, brand_id = "", category_id = "", name = "", show_name = "", model = "", thumb = "", pdf = "";
		public String guide_url = "", hit = "0", is_commend = "0", is_publish = "1", status = "1", sort = "0", addtime = "";
	}

	/**
	 * A user's machine (my appliances) with its invoice and extended warranty. buy_date, extend_start
	 * and extend_end are unix seconds, 0 when unset (the client reads buy_date < 100 as "no invoice"
	 * and extend_start <= 10 as "no extension"); ticket_status "0" 待审核, "1" 通过, "2" 未通过, "" none.
	 */
	public static class BUserProduct {
		public String id, uid, product_id, addtime = "";
		public String ticket_status = "", ticket_result = "", ticket_picture = "", money = "", sn = "";
		public long buy_date, extend_start, extend_end;
		public String extend_order_id = "", product_extend_id = "", status = "1";
	}

	/** A banner of a module (index, discover, mall); status "1" shows it. */
	public static class BBanner {
		public String id, module = "index", title = "", picture = "", url = "", sort = "0", status = "1", addtime = "";
	}

	/**
	 * What discovers and explores share: up (likes) and comment_num follow the likes and comments;
	 * content is the HTML of the detail page, video a file name under stubs/data/files or "".
	 */
	public static class BItem {
		public String id, title = "", addtime = "", background = "", up = "0", comment_num = "0", content = "", video = "";
	}

	/** A discover post; tips is its summary, addtime unix seconds. */
	public static class BDiscover extends BItem {
		public String type = "", tips = "", icon = "";
	}

	/** An SMS code sent to a phone; forget marks one of forget_code. */
	public static class BCode {
		public String phone, code;
		public boolean forget;
	}

	/** An explore article or baike entry of a category: type "0" 新鲜事, "1" 好奇心, "2" 造物者, "3" 百科 (with the four HTML tabs). */
	public static class BExplore extends BItem {
		public String category_id = "", type = "3";
		public BCover cover = new BCover();
		public String general = "", guide = "", use = "", repair = "";
	}

	public static class BCover {
		public String src = "";
	}

	/**
	 * A page of a product guide (detail.html): parent_id "0" is a chapter, else a page under it;
	 * product_id "0" pages make the guide of every product without pages of its own. video is a
	 * file name under stubs/data/files, or "".
	 */
	public static class BGuide {
		public String id, product_id = "0", parent_id = "0", title = "", content = "", video = "";
	}

	/** An extended-warranty package, offered for every product. */
	public static class BService {
		public String id, name = "", price = "0.00";
		public int years;
	}

	/** A repair shop as the client's RepariShop reads it; brand_id / category_id "0" serve every brand / category. */
	public static class BShop {
		public String id, name = "", address = "", phone = "", Latitude = "0", Longitude = "0";
		public float grade;
		public String category_id = "0", brand_id = "0", ProvinceID = "", CityID = "", RegionID = "";
		public String is_official = "0", RepairType = "", addtime = "", employ = "", status = "1";
	}

	/** A delivery address of user uid; is_default "1" marks the user's one default. */
	public static class BAddress {
		public String id, uid, name = "", phone = "", ProvinceID = "", CityID = "", RegionID = "", address = "";
		public String is_default = "0", gender = "";
	}

	/**
	 * A repair request. status 1 待受理, 2 待付款, 3 已付款, 4 维修中, 5 已完成 (can be rated),
	 * 6 已评价; contact_* copy the address it was sent with; logs run oldest first.
	 */
	public static class BRepair {
		public String id, uid, product_id, address_id = "", contact_name = "", contact_phone = "", contact_address = "";
		public int status = 1;
		public String repair_fee = "0.00", addtime = "";
		public int comment_grade;
		public String comment = "";
		public List<BLog> logs = new ArrayList<>();
	}

	public static class BLog {
		public String addtime = "", content = "";
	}

	/** An order to pay with Alipay: type "extend" (target_id a product, service_id the package) or "repair" (target_id a repair); status "0" unpaid, "1" paid. */
	public static class BOrder {
		public String order_sn, uid, type, target_id, service_id = "", total, status = "0", addtime = "";
	}

	/** A like or collection of user uid on an item of the kind. */
	public static class BMark {
		public String kind, target_id, uid;
	}

	/** A comment on an item of the kind; upUsers are the users who liked it (each once), up its like count. */
	public static class BComment {
		public String id, kind, target_id, uid, nickname = "", avatar = "", content = "", addtime = "";
		public int up;
		public List<String> upUsers = new ArrayList<>();
	}

	/** A message to user uid; type "0".."3". */
	public static class BMessage {
		public String id, uid, addtime = "", title = "", content = "", type = "0";
	}

	/** A points-shop item; score is the points it costs, content its HTML. */
	public static class BMall {
		public String id, name = "", picture = "", score = "0", content = "";
	}

	/** An exchange of user uid (name, picture and score copied from the item). */
	public static class BExchange {
		public String id, uid, mall_id, name = "", picture = "", score = "0";
		public int num = 1;
		public String status = "", addtime = "";
	}

	/** Feedback from sign/feekback_do; uid "" when nobody was logged in. */
	public static class BFeedback {
		public String id, uid = "", contact = "", content = "", addtime = "";
	}

	/** A file sent to admin/upload, served at BASE_B + "upload/" + name. */
	public static class BUpload {
		public String name, type;
		public byte[] data;
	}

	/** The live B state. */
	public BState stateB() {
		return stateB;
	}

	/** The last SMS code sent to the phone (what the user would type), or null. */
	public String codeOf(String phone) {
		synchronized (stateB) {
			String code = null;
			for (BCode c : stateB.codes.values())
				if (c.phone.equals(phone))
					code = c.code;
			return code;
		}
	}

	// ---- B: transport ----

	/** One B request: its form fields and its Authorization header. */
	private class CallB {
		final Map<String, String> p;
		final String auth;
		/** The file parts of a multipart POST (name -> bytes). */
		Map<String, byte[]> files = new HashMap<>();

		CallB(Map<String, String> p, String auth) {
			this.p = p;
			this.auth = auth;
		}

		/** The trimmed value; missing, empty and the text "null" (what the client sends for null) are all "". */
		String opt(String key) {
			String v = p.get(key);
			return v == null || v.trim().equals("null") ? "" : v.trim();
		}

		String req(String key) {
			String v = opt(key);
			if (v.isEmpty())
				throw new Fail("缺少参数 " + key);
			return v;
		}

		/** A positive number, else def. */
		int num(String key, int def) {
			try {
				int n = Integer.parseInt(opt(key));
				return n > 0 ? n : def;
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** {name, password} of the Basic auth; {"", ""} when there is none. */
		String[] credentials() {
			String a = auth == null ? "" : auth.trim(), cred = "";
			if (a.regionMatches(true, 0, "Basic ", 0, 6)) {
				try {
					cred = new String(Base64.getDecoder().decode(a.substring(6).trim()), StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					// not base64: no credentials
				}
			}
			int i = cred.indexOf(':');
			return i < 0 ? new String[] { cred, "" } : new String[] { cred.substring(0, i), cred.substring(i + 1) };
		}

		/** The user of the Basic auth; none or a wrong one fails (with rs "0", as the client reads only 200 replies). */
		BUser user() {
			String[] c = credentials();
			if (c[0].isEmpty())
				throw new Fail("请先登录");
			BUser u = bUser(c[0]);
			if (u == null || !u.password.equals(c[1]))
				throw new Fail("用户名或密码错误");
			return u;
		}
	}

	private void handleB(HttpExchange ex) throws IOException {
		Map<String, byte[]> parts = new HashMap<>();
		Map<String, String> p = params(ex, parts);
		// the client may send double or trailing slashes and follows no redirect; a target that
		// starts with "//" (as ROOT_USER + "/admin/upload") parses as authority "admin", path "/upload"
		URI uri = ex.getRequestURI();
		String path = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getPath();
		path = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
		Matcher shop = Pattern.compile("shop/(\\d+)").matcher(path);
		if (shop.matches()) {
			send(ex, 200, "text/html; charset=utf-8", shopPage(shop.group(1)));
			return;
		}
		CallB c = new CallB(p, ex.getRequestHeaders().getFirst("Authorization"));
		c.files = parts;
		JsonElement reply;
		synchronized (stateB) {
			reply = callB(path, c);
		}
		// pages loaded from file:///android_asset (mall.html) read replies cross-origin
		ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The handler of the path; a path ending in /id/{id} goes to the handler of ".../id" with the id as param "id". */
	private JsonElement callB(String path, CallB c) {
		try {
			Function<CallB, JsonElement> h = opsB.get(path);
			int i = path.lastIndexOf("/id/");
			if (h == null && i >= 0) {
				h = opsB.get(path.substring(0, i + 3));
				c.p.put("id", path.substring(i + 4));
			}
			if (h == null)
				throw new Fail("未知接口");
			return h.apply(c);
		} catch (Fail f) {
			return envB("0", f.getMessage(), JsonNull.INSTANCE);
		}
	}

	/** B's envelope; every reply has all three keys (parseModel and the org.json parsers need them). */
	private static JsonObject envB(String rs, String tips, JsonElement data) {
		JsonObject o = obj("rs", rs, "tips", tips);
		o.add("data", data == null ? JsonNull.INSTANCE : data);
		return o;
	}

	private static JsonObject okB(String tips, JsonElement data) {
		return envB("1", tips, data);
	}

	/** One page (page, size; 1 and 10 when not sent) as {total, totalPage, data}. */
	private static <T> JsonObject pageB(CallB c, List<T> all, Function<T, JsonElement> row) {
		int page = c.num("page", 1), size = c.num("size", 10);
		JsonArray arr = new JsonArray();
		long from = (long) (page - 1) * size;
		for (long i = from; i < all.size() && i < from + size; i++)
			arr.add(row.apply(all.get((int) i)));
		JsonObject o = obj("total", all.size(), "totalPage", (all.size() + size - 1) / size);
		o.add("data", arr);
		return o;
	}

	private static int intOf(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long longOf(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean has(String s, String key) {
		return s != null && s.toLowerCase().contains(key.toLowerCase());
	}

	// ---- B: lookups and rows ----

	private BUser bUser(String username) {
		for (BUser u : stateB.bUsers)
			if (u.username.equals(username))
				return u;
		return null;
	}

	private BBrand brandB(String id) {
		for (BBrand b : stateB.brands)
			if (b.id.equals(id))
				return b;
		return null;
	}

	private BCategory categoryB(String id) {
		for (BCategory c : stateB.categorys)
			if (c.id.equals(id))
				return c;
		return null;
	}

	private BProduct productB(String id) {
		for (BProduct pr : stateB.products)
			if (pr.id.equals(id))
				return pr;
		return null;
	}

	private JsonObject userJson(BUser u) {
		return gson.toJsonTree(u).getAsJsonObject();
	}

	private JsonObject brandJson(BBrand b) {
		JsonObject o = gson.toJsonTree(b).getAsJsonObject();
		o.remove("hot");
		return o;
	}

	/** A product with its brand name, brand phone and category name. */
	private JsonObject productJson(BProduct pr) {
		JsonObject o = gson.toJsonTree(pr).getAsJsonObject();
		BBrand b = brandB(pr.brand_id);
		BCategory c = categoryB(pr.category_id);
		o.addProperty("brand_name", b == null ? "" : b.cn_name);
		o.addProperty("brand_phone", b == null ? "" : b.office_phone);
		o.addProperty("category_name", c == null ? "" : c.name);
		// pdf is a file name under stubs/data/files, served at /files/
		if (!pr.pdf.isEmpty() && !pr.pdf.startsWith("http"))
			o.addProperty("pdf", BASE_B + "files/" + pr.pdf + "?id=" + pr.id);
		return o;
	}

	private List<BBrand> brandsSorted() {
		List<BBrand> list = new ArrayList<>(stateB.brands);
		list.sort(Comparator.comparingInt((BBrand b) -> intOf(b.sort)));
		return list;
	}

	/** A random code of digits. */
	private static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(ThreadLocalRandom.current().nextInt(10));
		return sb.toString();
	}

	// ---- B: endpoints ----

	private void registerOpsB() {
		opsB.put("api/index/app_screen", c -> okB("", gson.toJsonTree(stateB.appScreen)));
		opsB.put("api/index/carousel", c -> {
			// the URL always says module=index; the form's module (read after the query) wins
			String module = c.opt("module").isEmpty() ? "index" : c.opt("module");
			List<BBanner> list = new ArrayList<>();
			for (BBanner b : stateB.banners)
				if (b.module.equals(module) && "1".equals(b.status))
					list.add(b);
			list.sort(Comparator.comparingInt((BBanner b) -> intOf(b.sort)));
			JsonArray arr = new JsonArray();
			for (BBanner b : list)
				arr.add(gson.toJsonTree(b));
			return okB("", arr);
		});
		opsB.put("api/index/hot_brand", c -> {
			JsonArray arr = new JsonArray();
			for (BBrand b : brandsSorted())
				if (b.hot == 1)
					arr.add(brandJson(b));
			return okB("", arr);
		});
		opsB.put("api/index/search", this::searchB);
		opsB.put("api/brand/brand_ajax", c -> okB("", pageB(c, brandsSorted(), this::brandJson)));
		opsB.put("api/brand/brand_categorys", c -> {
			BBrand b = brandB(c.req("id"));
			if (b == null)
				throw new Fail("品牌不存在");
			Set<String> ids = new LinkedHashSet<>();
			for (BProduct pr : stateB.products)
				if (pr.brand_id.equals(b.id))
					ids.add(pr.category_id);
			JsonArray arr = new JsonArray();
			for (BCategory cat : stateB.categorys)
				if (ids.contains(cat.id))
					arr.add(gson.toJsonTree(cat));
			return okB("", arr);
		});
		opsB.put("api/product/product_list", this::productList);
		opsB.put("api/user/user_products2", this::userProducts);
		opsB.put("api/discover/List", c -> {
			String type = c.opt("type");
			List<BDiscover> list = new ArrayList<>();
			for (BDiscover d : stateB.discovers)
				if (type.isEmpty() || d.type.equals(type))
					list.add(d);
			list.sort(Comparator.comparingLong((BDiscover d) -> longOf(d.addtime)).reversed());
			return okB("", pageB(c, list, d -> gson.toJsonTree(d)));
		});
		opsB.put("api/sign/sign_do", c -> {
			BUser u = bUser(c.opt("username"));
			if (u == null || u.password.isEmpty() || !u.password.equals(c.opt("password")))
				throw new Fail("用户名或密码错误");
			return okB("登录成功", userJson(u));
		});
		opsB.put("api/sign/get_code", c -> sendCodeB(c, false));
		opsB.put("api/sign/forget_code", c -> sendCodeB(c, true));
		opsB.put("api/sign/validyzm", c -> {
			String phone = checkCodeB(c, false);
			if (bUser(phone) != null)
				throw new Fail("该手机号已注册");
			BUser u = new BUser();
			int max = 500;
			for (BUser x : stateB.bUsers)
				max = Math.max(max, intOf(x.id));
			u.id = String.valueOf(max + 1);
			u.username = phone;
			u.phone = phone;
			// a temporary password until sign_do_set; the app authenticates with it meanwhile
			u.password = digits(8);
			u.nickname = "用户" + phone.substring(phone.length() - 4);
			stateB.bUsers.add(u);
			return okB("注册成功", userJson(u));
		});
		opsB.put("api/sign/validforgetyzm", c -> okB("验证成功", userJson(bUser(checkCodeB(c, true)))));
		opsB.put("api/sign/sign_do_set", c -> {
			BUser u = c.user();
			String nickname = c.req("nickname"), password = c.req("password");
			u.nickname = nickname;
			u.password = password;
			return okB("设置成功", userJson(u));
		});
		opsB.put("api/user/set_password", c -> {
			BUser u = c.user();
			u.password = c.req("password");
			return okB("修改成功", JsonNull.INSTANCE);
		});
		registerOpsB2();
		registerOpsB3();
	}

	/** Brands (type "1") and products (type "2") whose names contain the name. */
	private JsonElement searchB(CallB c) {
		String name = c.opt("name");
		JsonArray arr = new JsonArray();
		if (name.isEmpty())
			return envB("0", "请输入搜索内容", arr);
		for (BBrand b : brandsSorted())
			if (has(b.cn_name, name) || has(b.en_name, name))
				arr.add(obj("id", b.id, "name", b.cn_name, "type", "1"));
		for (BProduct pr : stateB.products)
			if (has(pr.name, name) || has(pr.show_name, name) || has(pr.model, name))
				arr.add(obj("id", pr.id, "name", pr.name, "type", "2"));
		return okB(arr.size() == 0 ? "没有找到相关内容" : "", arr);
	}

	/** Products of the brand and category sent (either may be "null"), sorted by sort: hit, new, or the catalogue order. Data is {data: [...]} with the page fields. */
	private JsonElement productList(CallB c) {
		String brandId = c.opt("brandId"), categoryId = c.opt("categoryId"), sort = c.opt("sort");
		List<BProduct> list = new ArrayList<>();
		for (BProduct pr : stateB.products)
			if ((brandId.isEmpty() || pr.brand_id.equals(brandId)) && (categoryId.isEmpty() || pr.category_id.equals(categoryId)))
				list.add(pr);
		if (sort.equals("hit"))
			list.sort(Comparator.comparingLong((BProduct pr) -> longOf(pr.hit)).reversed());
		else if (sort.equals("new"))
			list.sort(Comparator.comparingLong((BProduct pr) -> longOf(pr.addtime)).reversed());
		else
			list.sort(Comparator.comparingInt((BProduct pr) -> intOf(pr.sort)));
		return okB("", pageB(c, list, this::productJson));
	}

	/**
	 * The logged-in user's machines, filtered by search. Without credentials (the client sends ":")
	 * the demo machines, which FragmentMy shows with the 体验 badge; wrong ones get rs "0" and an empty page.
	 */
	private JsonElement userProducts(CallB c) {
		List<BProduct> list = new ArrayList<>();
		if (c.credentials()[0].isEmpty()) {
			for (String id : stateB.demoProducts)
				if (productB(id) != null)
					list.add(productB(id));
			return okB("", pageB(c, list, this::productJson));
		}
		BUser u;
		try {
			u = c.user();
		} catch (Fail f) {
			return envB("0", f.getMessage(), pageB(c, list, this::productJson));
		}
		String search = c.opt("search");
		for (BUserProduct up : stateB.userProducts) {
			BProduct pr = productB(up.product_id);
			if (up.uid.equals(u.id) && pr != null && (search.isEmpty() || has(pr.name, search) || has(pr.model, search)))
				list.add(pr);
		}
		return okB("", pageB(c, list, this::productJson));
	}

	/**
	 * A new 6-digit SMS code for the phone under a new random sncode, which is the reply's data.
	 * Registering refuses a registered phone, forget_code an unknown one.
	 */
	private JsonElement sendCodeB(CallB c, boolean forget) {
		String phone = c.opt("phone");
		if (!PHONE.matcher(phone).matches())
			throw new Fail(phone.isEmpty() ? "手机号不能为空" : "手机号格式不正确");
		if (!forget && bUser(phone) != null)
			throw new Fail("该手机号已注册");
		if (forget && bUser(phone) == null)
			throw new Fail("该手机号未注册");
		BCode code = new BCode();
		code.phone = phone;
		code.code = digits(6);
		code.forget = forget;
		String sncode = UUID.randomUUID().toString().replace("-", "");
		stateB.codes.put(sncode, code);
		// its SMS delivery
		System.out.println("SMS to " + phone + ": " + code.code);
		return okB("验证码已发送", new JsonPrimitive(sncode));
	}

	/** The phone whose code (yzm) was sent under sncode for this flow; the code is used up. */
	private String checkCodeB(CallB c, boolean forget) {
		String phone = c.req("phone"), sncode = c.opt("sncode");
		BCode code = stateB.codes.get(sncode);
		if (code == null || code.forget != forget || !code.phone.equals(phone) || !code.code.equals(c.opt("yzm")))
			throw new Fail("验证码错误");
		if (forget && bUser(phone) == null)
			throw new Fail("该手机号未注册");
		stateB.codes.remove(sncode);
		return phone;
	}

	// ---- B: product tools, invoices, warranty, repair shops, addresses, repairs, upload ----

	private static final String[] REPAIR_STATUS = { "", "待受理", "待付款", "已付款", "维修中", "已完成", "已评价" };

	private static String nowB() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** The product named by the param; an unknown one fails. */
	private BProduct productOf(CallB c, String key) {
		BProduct pr = productB(c.req(key));
		if (pr == null)
			throw new Fail("产品不存在");
		return pr;
	}

	/** The user's machine of the product, or null. */
	private BUserProduct machineB(BUser u, String productId) {
		for (BUserProduct up : stateB.userProducts)
			if (up.uid.equals(u.id) && up.product_id.equals(productId))
				return up;
		return null;
	}

	private BUserProduct addMachineB(BUser u, BProduct pr) {
		BUserProduct up = new BUserProduct();
		up.id = nextId(stateB.userProducts, x -> x.id, 700);
		up.uid = u.id;
		up.product_id = pr.id;
		up.addtime = nowB();
		stateB.userProducts.add(up);
		return up;
	}

	/**
	 * The machine as parseUserProduct and invoice_index.html read it, with the product's name, model,
	 * thumb, brand and category and the official warranty end (a year after buy_date). A product the
	 * user has not added gives an empty row (id "", status "0", buy_date 0).
	 */
	private JsonObject machineJson(BUser u, BProduct pr, BUserProduct up) {
		if (up == null) {
			up = new BUserProduct();
			up.id = "";
			up.uid = u.id;
			up.product_id = pr.id;
			up.status = "0";
		}
		JsonObject o = gson.toJsonTree(up).getAsJsonObject();
		BBrand b = brandB(pr.brand_id);
		BCategory cat = categoryB(pr.category_id);
		o.addProperty("product_name", pr.name);
		o.addProperty("product_model", pr.model);
		o.addProperty("product_thumb", pr.thumb);
		o.addProperty("brand_name", b == null ? "" : b.cn_name);
		o.addProperty("category_name", cat == null ? "" : cat.name);
		o.addProperty("official_service_date", up.buy_date < 100 ? ""
				: Instant.ofEpochSecond(up.buy_date).atZone(ZONE_B).toLocalDate().plusYears(1).format(DAY));
		return o;
	}

	private static final ZoneId ZONE_B = ZoneId.of("Asia/Shanghai");

	/** Guide pages of the product, else the common ones. */
	private List<BGuide> guidesOf(String productId) {
		List<BGuide> list = new ArrayList<>();
		for (BGuide g : stateB.guides)
			if (g.product_id.equals(productId))
				list.add(g);
		if (list.isEmpty())
			for (BGuide g : stateB.guides)
				if (g.product_id.equals("0"))
					list.add(g);
		return list;
	}

	/** Region names (Province.db ids) joined, e.g. "上海市 市辖区 黄浦区". */
	private String cityText(BAddress a) {
		StringBuilder sb = new StringBuilder();
		for (String id : new String[] { a.ProvinceID, a.CityID, a.RegionID }) {
			String name = stateB.regions.get(id);
			if (name != null)
				sb.append(sb.length() == 0 ? "" : " ").append(name);
		}
		return sb.toString();
	}

	private JsonObject addressJson(BAddress a) {
		JsonObject o = gson.toJsonTree(a).getAsJsonObject();
		o.remove("uid");
		o.addProperty("city", cityText(a));
		return o;
	}

	/** The user's addresses, the default first, then in the order they were added. */
	private List<BAddress> addressesOf(BUser u) {
		List<BAddress> list = new ArrayList<>();
		for (BAddress a : stateB.addresses)
			if (a.uid.equals(u.id))
				list.add(a);
		list.sort(Comparator.comparingInt((BAddress a) -> "1".equals(a.is_default) ? 0 : 1));
		return list;
	}

	private BAddress addressB(BUser u, String id) {
		for (BAddress a : stateB.addresses)
			if (a.id.equals(id) && a.uid.equals(u.id))
				return a;
		throw new Fail("地址不存在");
	}

	/** create_address_do / update_address_do; is_default "1" clears the user's other default. */
	private JsonElement saveAddressB(CallB c, boolean edit) {
		BUser u = c.user();
		BAddress a = edit ? addressB(u, c.req("id")) : new BAddress();
		for (String k : new String[] { "name", "phone", "RegionID", "address" })
			if (c.opt(k).isEmpty())
				throw new Fail("请输入完整信息");
		a.name = c.opt("name");
		a.phone = c.opt("phone");
		a.ProvinceID = c.opt("ProvinceID");
		a.CityID = c.opt("CityID");
		a.RegionID = c.opt("RegionID");
		a.address = c.opt("address");
		a.is_default = "1".equals(c.opt("is_default")) ? "1" : "0";
		a.gender = c.opt("gender");
		if (!edit) {
			a.id = nextId(stateB.addresses, x -> x.id, 1000);
			a.uid = u.id;
			stateB.addresses.add(a);
		}
		if (a.is_default.equals("1"))
			for (BAddress x : stateB.addresses)
				if (x != a && x.uid.equals(u.id))
					x.is_default = "0";
		return okB(edit ? "修改成功" : "添加成功", addressJson(a));
	}

	private BRepair repairB(BUser u, String id) {
		for (BRepair r : stateB.repairs)
			if (r.id.equals(id) && r.uid.equals(u.id))
				return r;
		throw new Fail("报修不存在");
	}

	private static BLog logB(String content) {
		BLog l = new BLog();
		l.addtime = nowB();
		l.content = content;
		return l;
	}

	/** A repair row as parseRepairList reads it (status is a number). */
	private JsonObject repairJson(BRepair r) {
		BProduct pr = productB(r.product_id);
		return obj("id", r.id, "status", r.status, "status_text", r.status >= 0 && r.status < REPAIR_STATUS.length ? REPAIR_STATUS[r.status] : "",
				"product_id", r.product_id, "product_name", pr == null ? "" : pr.name, "product_model", pr == null ? "" : pr.model,
				"product_thumb", pr == null ? "" : pr.thumb, "repair_fee", r.repair_fee, "addtime", r.addtime);
	}

	/** The body of repairLog and over: the row plus brand, category, contact, rating and the log with readable times. */
	private JsonObject repairDetail(BRepair r) {
		JsonObject o = repairJson(r);
		BProduct pr = productB(r.product_id);
		BBrand b = pr == null ? null : brandB(pr.brand_id);
		BCategory cat = pr == null ? null : categoryB(pr.category_id);
		o.addProperty("brand_name", b == null ? "" : b.cn_name);
		o.addProperty("category_name", cat == null ? "" : cat.name);
		o.addProperty("contact_name", r.contact_name);
		o.addProperty("contact_phone", r.contact_phone);
		o.addProperty("contact_address", r.contact_address);
		o.addProperty("comment_grade", r.comment_grade);
		o.addProperty("comment", r.comment);
		JsonArray logs = new JsonArray();
		for (BLog l : r.logs)
			logs.add(obj("addtime", l.addtime, "time", Instant.ofEpochSecond(longOf(l.addtime)).atZone(ZONE_B)
					.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "content", l.content));
		o.add("logs", logs);
		return o;
	}

	/** A new unpaid order; order_sn is the prefix, today's date and a sequence number. */
	private BOrder newOrderB(BUser u, String type, String targetId, String total) {
		BOrder o = new BOrder();
		o.order_sn = (type.equals("repair") ? "WX" : "YB") + LocalDate.now(ZONE_B).format(DateTimeFormatter.BASIC_ISO_DATE)
				+ String.format(Locale.ROOT, "%04d", stateB.orders.size() + 1);
		o.uid = u.id;
		o.type = type;
		o.target_id = targetId;
		o.total = total;
		o.addtime = nowB();
		stateB.orders.add(o);
		return o;
	}

	private static JsonObject orderJson(BOrder o) {
		return obj("order_sn", o.order_sn, "total", o.total);
	}

	/** Great-circle distance in km (haversine). */
	private static double kmB(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(a));
	}

	private static double dblOf(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/**
	 * Shops serving the product's brand and category, nearest first, with distance "N.NNkm" from
	 * lat/lon; without a usable position in the catalogue order and distance "".
	 */
	private JsonElement repairShops(CallB c) {
		BProduct pr = productOf(c, "id");
		double lat = dblOf(c.opt("lat")), lng = dblOf(c.opt("lon"));
		boolean at = !Double.isNaN(lat) && !Double.isNaN(lng) && !(lat == 0 && lng == 0);
		List<BShop> list = new ArrayList<>();
		Map<BShop, Double> km = new HashMap<>();
		for (BShop s : stateB.repairShops)
			if ("1".equals(s.status) && (s.brand_id.equals("0") || s.brand_id.equals(pr.brand_id))
					&& (s.category_id.equals("0") || s.category_id.equals(pr.category_id))) {
				list.add(s);
				km.put(s, at ? kmB(lat, lng, dblOf(s.Latitude), dblOf(s.Longitude)) : 0);
			}
		if (at)
			list.sort(Comparator.comparingDouble(km::get));
		return okB("", pageB(c, list, s -> {
			JsonObject o = gson.toJsonTree(s).getAsJsonObject();
			o.addProperty("distance", at ? String.format(Locale.ROOT, "%.2fkm", km.get(s)) : "");
			return o;
		}));
	}

	/** The files of a multipart POST (any part name; the client sends files[]), as jQuery-File-Upload answers: {"files": [...]}. */
	private JsonElement uploadB(CallB c) {
		if (c.files.isEmpty())
			throw new Fail("没有上传文件");
		JsonArray arr = new JsonArray();
		for (byte[] data : c.files.values()) {
			boolean png = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
			BUpload up = new BUpload();
			up.name = "b" + (stateB.uploads.size() + 1) + (png ? ".png" : ".jpg");
			up.type = png ? "image/png" : "image/jpeg";
			up.data = data;
			stateB.uploads.add(up);
			String url = BASE_B + "upload/" + up.name;
			arr.add(obj("name", up.name, "size", data.length, "type", up.type, "url", url, "thumbnailUrl", url,
					"deleteUrl", BASE_B + "admin/upload?file=" + up.name, "deleteType", "DELETE"));
		}
		JsonObject o = new JsonObject();
		o.add("files", arr);
		return o;
	}

	/** An uploaded B file, by its name. */
	private void uploadedB(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/upload/".length());
		BUpload found = null;
		synchronized (stateB) {
			for (BUpload u : stateB.uploads)
				if (u.name.equals(name))
					found = u;
		}
		if (found == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, found.type, found.data);
	}

	/** The shop page of a product (guide_url, opened by the tools tab's 推荐 in a WebView). */
	private byte[] shopPage(String productId) {
		BProduct pr;
		synchronized (stateB) {
			pr = productB(productId);
		}
		String body = pr == null ? "<p>商品不存在</p>"
				: "<h3>" + html(pr.name) + "</h3><p>型号：" + html(pr.model) + "</p><img src=\"" + html(pr.thumb) + "\" width=\"200\">";
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>产品推荐</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Product page, tools tab, warranty, repair shops, addresses, repairs and the upload. Replies
	 * marked raw are pushed whole into a local page by the client:
	 * guide_tree2 {rs, tips, data: [{id, title, children: [{id, title}]}]} into getGuideTree('…'),
	 * page {rs, tips, data: {id, title, content (HTML), video (URL or "")}} into getProductPage('…'),
	 * repairLog and over {rs, tips, data: repairDetail} into vvload(…).
	 */
	private void registerOpsB2() {
		opsB.put("api/product/product_detail2", c -> okB("", productJson(productOf(c, "id"))));
		opsB.put("api/product/isuser_product", c -> {
			BUser u = c.user();
			return okB("", new JsonPrimitive(String.valueOf(machineB(u, productOf(c, "id").id) != null)));
		});
		opsB.put("api/product/addUserProduct", c -> {
			BUser u = c.user();
			BProduct pr = productOf(c, "id");
			if (machineB(u, pr.id) != null)
				return okB("已在我的家电中", new JsonPrimitive("true"));
			addMachineB(u, pr);
			return okB("添加成功", new JsonPrimitive("true"));
		});
		opsB.put("api/product/guide_tree2", c -> {
			List<BGuide> pages = guidesOf(productOf(c, "id").id);
			JsonArray tree = new JsonArray();
			for (BGuide g : pages)
				if (g.parent_id.equals("0")) {
					JsonObject node = obj("id", g.id, "title", g.title);
					JsonArray children = new JsonArray();
					for (BGuide k : pages)
						if (k.parent_id.equals(g.id))
							children.add(obj("id", k.id, "title", k.title));
					node.add("children", children);
					tree.add(node);
				}
			return okB("", tree);
		});
		opsB.put("api/product/page", c -> {
			String id = c.req("id");
			for (BGuide g : stateB.guides)
				if (g.id.equals(id))
					return okB("", obj("id", g.id, "title", g.title, "content", g.content,
							"video", g.video.isEmpty() ? "" : BASE_B + "files/" + g.video));
			throw new Fail("页面不存在");
		});
		opsB.put("api/product/repairList", this::repairShops);
		opsB.put("api/explore/explore_list", c -> {
			String cat = c.opt("categoryId"), title = c.opt("title");
			String type = c.opt("exploreType").isEmpty() ? c.opt("type") : c.opt("exploreType");
			List<BExplore> list = new ArrayList<>();
			for (BExplore e : stateB.explores) {
				String t = e.type.isEmpty() ? "3" : e.type;
				if ((cat.isEmpty() || e.category_id.equals(cat)) && (title.isEmpty() || has(e.title, title))
						&& (type.isEmpty() || t.equals(type)))
					list.add(e);
			}
			list.sort(Comparator.comparingLong((BExplore e) -> longOf(e.addtime)).reversed());
			return okB("", pageB(c, list, e -> gson.toJsonTree(e)));
		});

		// invoices and extended warranty
		opsB.put("api/invoice/product_invoice", c -> {
			BUser u = c.user();
			BProduct pr = productOf(c, "id");
			return okB("", machineJson(u, pr, machineB(u, pr.id)));
		});
		opsB.put("api/product/get_user_product2", c -> {
			BUser u = c.user();
			BProduct pr = productOf(c, "id");
			return okB("", machineJson(u, pr, machineB(u, pr.id)));
		});
		opsB.put("api/invoice/add_do", c -> {
			BUser u = c.user();
			BProduct pr = productOf(c, "product_id");
			long buy = longOf(c.opt("buy_date"));
			if (buy < 100)
				throw new Fail("请选择购买日期");
			String money = amount(c.opt("money"), "请输入正确的购买金额");
			if (c.opt("thumb").isEmpty())
				throw new Fail("请上传发票照片");
			BUserProduct up = machineB(u, pr.id);
			if (up == null)
				up = addMachineB(u, pr);
			up.buy_date = buy;
			up.money = money;
			up.sn = c.opt("sn");
			up.ticket_picture = c.opt("thumb");
			up.ticket_status = "0";
			up.ticket_result = "";
			return okB("提交成功", machineJson(u, pr, up));
		});
		opsB.put("api/invoice/product_service", c -> {
			productOf(c, "id");
			JsonArray arr = new JsonArray();
			for (BService s : stateB.services)
				arr.add(gson.toJsonTree(s));
			return okB("", arr);
		});
		opsB.put("api/invoice/buyrepair_do", c -> {
			BUser u = c.user();
			BProduct pr = productOf(c, "productId");
			String sid = c.req("serviceId");
			for (BService s : stateB.services)
				if (s.id.equals(sid)) {
					BOrder o = newOrderB(u, "extend", pr.id, s.price);
					o.service_id = s.id;
					return okB("下单成功", orderJson(o));
				}
			throw new Fail("延保服务不存在");
		});
		opsB.put("api/user/user_product_extend", c -> {
			BUser u = c.user();
			List<BProduct> list = new ArrayList<>();
			for (BUserProduct up : stateB.userProducts)
				if (up.uid.equals(u.id) && up.extend_start > 10 && productB(up.product_id) != null)
					list.add(productB(up.product_id));
			return okB("", pageB(c, list, this::productJson));
		});

		// addresses
		opsB.put("api/user/address_list", c -> okB("", pageB(c, addressesOf(c.user()), this::addressJson)));
		opsB.put("api/user/create_address_do", c -> saveAddressB(c, false));
		opsB.put("api/user/update_address_do", c -> saveAddressB(c, true));
		opsB.put("api/user/delete_address", c -> {
			BUser u = c.user();
			stateB.addresses.remove(addressB(u, c.req("id")));
			return okB("删除成功", JsonNull.INSTANCE);
		});
		opsB.put("api/user/setaddress_do", c -> {
			BUser u = c.user();
			BAddress a = addressB(u, c.req("id"));
			for (BAddress x : stateB.addresses)
				if (x.uid.equals(u.id))
					x.is_default = x == a ? "1" : "0";
			return okB("设置成功", JsonNull.INSTANCE);
		});

		// repairs
		opsB.put("api/repair/addRepair_do", c -> {
			BUser u = c.user();
			BProduct pr = productOf(c, "productId");
			BAddress a = addressB(u, c.req("addressId"));
			BRepair r = new BRepair();
			r.id = nextId(stateB.repairs, x -> x.id, 1100);
			r.uid = u.id;
			r.product_id = pr.id;
			r.address_id = a.id;
			r.contact_name = a.name;
			r.contact_phone = a.phone;
			r.contact_address = (cityText(a) + " " + a.address).trim();
			r.addtime = nowB();
			r.logs.add(logB("报修已提交，等待服务网点受理"));
			stateB.repairs.add(r);
			return okB("报修成功", repairJson(r));
		});
		opsB.put("api/repair/repairList", c -> {
			BUser u = c.user();
			int status = c.num("status", 0);
			List<BRepair> list = new ArrayList<>();
			for (BRepair r : stateB.repairs)
				if (r.uid.equals(u.id) && (status == 0 || r.status == status))
					list.add(r);
			list.sort(Comparator.comparingLong((BRepair r) -> longOf(r.addtime)).thenComparingLong(r -> longOf(r.id)).reversed());
			return okB("", pageB(c, list, this::repairJson));
		});
		opsB.put("api/repair/repairLog", c -> okB("", repairDetail(repairB(c.user(), c.req("id")))));
		opsB.put("api/repair/over", c -> okB("", repairDetail(repairB(c.user(), c.req("id")))));
		opsB.put("api/repair/del_repair", c -> {
			BUser u = c.user();
			stateB.repairs.remove(repairB(u, c.req("id")));
			return okB("删除成功", JsonNull.INSTANCE);
		});
		opsB.put("api/repair/comment_do", c -> {
			BRepair r = repairB(c.user(), c.req("id"));
			int grade = intOf(c.opt("comment_grade"));
			if (r.status != 5 && r.status != 6)
				throw new Fail("维修完成后才能评价");
			if (grade < 1 || grade > 5)
				throw new Fail("请给本次服务评分");
			if (c.opt("comment").isEmpty())
				throw new Fail("请输入评价内容");
			r.comment_grade = grade;
			r.comment = c.opt("comment");
			if (r.status == 5)
				r.logs.add(logB("用户已评价"));
			r.status = 6;
			return okB("评价成功", JsonNull.INSTANCE);
		});
		opsB.put("api/pay/get_order", c -> {
			BUser u = c.user();
			BRepair r = repairB(u, c.req("id"));
			if (r.status != 2)
				throw new Fail("该报修当前无需付款");
			for (BOrder o : stateB.orders)
				if (o.type.equals("repair") && o.target_id.equals(r.id) && o.status.equals("0"))
					return okB("", orderJson(o));
			return okB("", orderJson(newOrderB(u, "repair", r.id, r.repair_fee)));
		});

		// the client posts to ROOT_USER + "/admin/upload", a double slash that handleB folds
		opsB.put("admin/upload", this::uploadB);
	}

	// ---- B: explore, discover and baike; user centre; mall ----

	/** The kinds of items one can like, collect and comment; a baike entry is an explore of type "3". */
	private static final String[] KINDS = { "explore", "discover", "baike" };

	/** The discover (kind "discover") or explore / baike entry of the id; an unknown one fails. */
	private BItem itemB(String kind, String id) {
		List<? extends BItem> list;
		if (kind.equals("discover"))
			list = stateB.discovers;
		else
			list = stateB.explores;
		for (BItem x : list)
			if (x.id.equals(id))
				return x;
		throw new Fail("内容不存在");
	}

	/** The item with video as a URL (the page shows a player and a download button for it). */
	private JsonObject itemJson(BItem x) {
		JsonObject o = gson.toJsonTree(x).getAsJsonObject();
		o.addProperty("video", x.video.isEmpty() ? "" : BASE_B + "files/" + x.video);
		return o;
	}

	private BUser bUserById(String id) {
		for (BUser u : stateB.bUsers)
			if (u.id.equals(id))
				return u;
		return null;
	}

	/** The user of the Basic auth, or null when there is none or it is wrong. */
	private BUser userOrNull(CallB c) {
		try {
			return c.user();
		} catch (Fail f) {
			return null;
		}
	}

	private static BMark markB(List<BMark> marks, String kind, String targetId, String uid) {
		for (BMark m : marks)
			if (m.kind.equals(kind) && m.target_id.equals(targetId) && m.uid.equals(uid))
				return m;
		return null;
	}

	/** userOption: {like, collect}; an object even when it fails (the client casts it). */
	private JsonElement userOptionB(CallB c, String kind) {
		JsonObject o = new JsonObject();
		o.addProperty("like", false);
		o.addProperty("collect", false);
		try {
			BUser u = c.user();
			BItem x = itemB(kind, c.req("id"));
			o.addProperty("like", markB(stateB.likes, kind, x.id, u.id) != null);
			o.addProperty("collect", markB(stateB.collects, kind, x.id, u.id) != null);
			return okB("", o);
		} catch (Fail f) {
			return envB("0", f.getMessage(), o);
		}
	}

	/** *_like and collection_do: toggles the user's mark; a like moves the item's up. */
	private JsonElement toggleB(CallB c, String kind, List<BMark> marks) {
		BUser u = c.user();
		BItem x = itemB(kind, c.req("id"));
		BMark m = markB(marks, kind, x.id, u.id);
		boolean on = m == null, like = marks == stateB.likes;
		if (on) {
			m = new BMark();
			m.kind = kind;
			m.target_id = x.id;
			m.uid = u.id;
			marks.add(m);
		} else
			marks.remove(m);
		if (like)
			x.up = String.valueOf(Math.max(0, intOf(x.up) + (on ? 1 : -1)));
		JsonObject o = new JsonObject();
		o.addProperty(like ? "like" : "collect", on);
		o.addProperty("up", x.up);
		return okB(like ? (on ? "点赞成功" : "已取消点赞") : (on ? "收藏成功" : "已取消收藏"), o);
	}

	/** Comments of the item (explore and baike comments both count for an explore), newest first. */
	private List<BComment> commentsOf(BItem x, String kind) {
		boolean discover = kind.equals("discover");
		List<BComment> list = new ArrayList<>();
		for (BComment k : stateB.comments)
			if (k.target_id.equals(x.id) && k.kind.equals("discover") == discover)
				list.add(k);
		return newestFirst(list);
	}

	private static List<BComment> newestFirst(List<BComment> list) {
		list.sort(Comparator.comparingLong((BComment k) -> longOf(k.addtime)).thenComparingLong(k -> longOf(k.id)).reversed());
		return list;
	}

	/** A comment as Commect: the writer's current name and avatar, isup for me, the target in baike_id / discover_id / explore_id. */
	private JsonObject commentJson(BComment k, BUser me) {
		BUser w = bUserById(k.uid);
		JsonObject o = obj("id", k.id, "nickname", w != null ? w.nickname : k.nickname, "avatar", w != null ? w.avatar : k.avatar,
				"content", k.content, "addtime", k.addtime, "up", String.valueOf(k.up));
		o.addProperty("isup", me != null && k.upUsers.contains(me.id));
		for (String kind : KINDS)
			o.addProperty(kind + "_id", kind.equals(k.kind) ? k.target_id : "");
		return o;
	}

	private JsonElement commentDoB(CallB c, String kind) {
		BUser u = c.user();
		BItem x = itemB(kind, c.req("id"));
		if (c.opt("content").isEmpty())
			throw new Fail("请输入评论内容");
		BComment k = new BComment();
		k.id = nextId(stateB.comments, y -> y.id, 1500);
		k.kind = kind;
		k.target_id = x.id;
		k.uid = u.id;
		k.nickname = u.nickname;
		k.avatar = u.avatar;
		k.content = c.opt("content");
		k.addtime = nowB();
		stateB.comments.add(k);
		x.comment_num = String.valueOf(commentsOf(x, kind).size());
		return okB("评论成功", commentJson(k, u));
	}

	/** commect_updo: a user likes a comment once; a second like does not count. Explore and baike share their comments. */
	private JsonElement commentUpB(CallB c, String kind) {
		BUser u = c.user();
		String id = c.req("id");
		for (BComment k : stateB.comments)
			if (k.id.equals(id) && k.kind.equals("discover") == kind.equals("discover")) {
				if (k.upUsers.contains(u.id))
					throw new Fail("已经点过赞了");
				k.upUsers.add(u.id);
				k.up++;
				return okB("点赞成功", obj("up", String.valueOf(k.up)));
			}
		throw new Fail("评论不存在");
	}

	/** The user's collected items of the kinds, newest collection first. */
	private List<BItem> collectedB(BUser u, String... kinds) {
		List<BItem> list = new ArrayList<>();
		for (int i = stateB.collects.size() - 1; i >= 0; i--) {
			BMark m = stateB.collects.get(i);
			if (m.uid.equals(u.id) && Arrays.asList(kinds).contains(m.kind)) {
				BItem x = itemB(m.kind, m.target_id);
				if (!list.contains(x))
					list.add(x);
			}
		}
		return list;
	}

	private JsonElement updateUserB(CallB c, String key) {
		BUser u = c.user();
		String v = c.opt(key);
		switch (key) {
		case "nickname":
			if (v.isEmpty())
				throw new Fail("昵称不能为空");
			u.nickname = v;
			break;
		case "gender":
			if (!v.matches("[012]"))
				throw new Fail("参数错误 gender");
			u.gender = v;
			break;
		case "phone":
			if (!v.matches("1\\d{10}"))
				throw new Fail("手机号格式不正确");
			for (BUser x : stateB.bUsers)
				if (x != u && (x.phone.equals(v) || x.username.equals(v)))
					throw new Fail("手机号已存在");
			// the login name stays; the client keeps authenticating with it
			u.phone = v;
			break;
		default:
			if (v.isEmpty())
				throw new Fail("请上传头像");
			u.avatar = v;
		}
		return okB("修改成功", userJson(u));
	}

	private BMall mallB(String id) {
		for (BMall m : stateB.mallItems)
			if (m.id.equals(id))
				return m;
		throw new Fail("商品不存在");
	}

	/**
	 * Likes, collections and comments of explore, discover and baike ({kind}_like, collection_do,
	 * userOption, commect_list / commect_do / commect_updo), their details and the user centre and mall.
	 * Raw replies: explore_content / discover_content {rs, tips, data: item with content (HTML) and
	 * video (URL or "")} into discover.html's vvload(…, 1); mail_record {rs, tips, data: [exchange]}
	 * into mail_record.html's vvload(…).
	 */
	private void registerOpsB3() {
		for (String kind : KINDS) {
			String base = "api/" + kind + "/";
			opsB.put(base + "userOption", c -> userOptionB(c, kind));
			opsB.put(base + kind + "_like", c -> toggleB(c, kind, stateB.likes));
			opsB.put(base + "collection_do", c -> toggleB(c, kind, stateB.collects));
			opsB.put(base + "commect_list", c -> {
				BItem x = itemB(kind, c.req("id"));
				BUser me = userOrNull(c);
				return okB("", pageB(c, commentsOf(x, kind), k -> commentJson(k, me)));
			});
			opsB.put(base + "commect_do", c -> commentDoB(c, kind));
			opsB.put(base + "commect_updo", c -> commentUpB(c, kind));
		}
		opsB.put("api/explore/explore_content", c -> okB("", itemJson(itemB("explore", c.req("id")))));
		opsB.put("api/discover/discover_content", c -> okB("", itemJson(itemB("discover", c.req("id")))));
		opsB.put("api/explore/detail/id", c -> okB("", itemJson(itemB("explore", c.req("id")))));
		opsB.put("api/discover/detail/id", c -> okB("", itemJson(itemB("discover", c.req("id")))));
		opsB.put("api/baike", c -> okB("", itemJson(itemB("baike", c.req("id")))));

		// user centre
		opsB.put("api/user/set_nickname", c -> updateUserB(c, "nickname"));
		opsB.put("api/user/gender_do", c -> updateUserB(c, "gender"));
		opsB.put("api/user/set_phone", c -> updateUserB(c, "phone"));
		opsB.put("api/user/set_avatar", c -> updateUserB(c, "avatar"));
		opsB.put("api/user/user_message", c -> {
			BUser u = c.user();
			String type = c.opt("type");
			List<BMessage> list = new ArrayList<>();
			for (BMessage m : stateB.messages)
				if (m.uid.equals(u.id) && (type.isEmpty() || m.type.equals(type)))
					list.add(m);
			list.sort(Comparator.comparingLong((BMessage m) -> longOf(m.addtime)).reversed());
			return okB("", pageB(c, list, m -> {
				JsonObject o = obj("id", m.id, "addtime", m.addtime);
				o.add("message", obj("title", m.title, "content", m.content, "type", m.type));
				return o;
			}));
		});
		opsB.put("api/user/user_comment", c -> {
			BUser u = c.user();
			String type = c.opt("type");
			if (!type.isEmpty() && !Arrays.asList(KINDS).contains(type))
				throw new Fail("参数错误 type");
			List<BComment> list = new ArrayList<>();
			for (BComment k : stateB.comments)
				if (k.uid.equals(u.id) && (type.isEmpty() || k.kind.equals(type)))
					list.add(k);
			return okB("", pageB(c, newestFirst(list), k -> {
				JsonObject o = commentJson(k, u);
				String title = "";
				try {
					title = itemB(k.kind, k.target_id).title;
				} catch (Fail f) {
					// the item is gone
				}
				o.addProperty("title", title);
				return o;
			}));
		});
		opsB.put("api/user/discover_collectList", c -> okB("", pageB(c, collectedB(c.user(), "discover"), this::itemJson)));
		opsB.put("api/user/explore_user", c -> okB("", pageB(c, collectedB(c.user(), "explore", "baike"), this::itemJson)));

		// mall and feedback; mall.html fetches mall_list itself
		opsB.put("api/mall/mall_list", c -> okB("", gson.toJsonTree(stateB.mallItems)));
		opsB.put("api/mall/mall_detail1", c -> okB("", gson.toJsonTree(mallB(c.req("id")))));
		opsB.put("api/mall/mall_exchange", c -> {
			BUser u = c.user();
			BMall m = mallB(c.req("id"));
			int cost = intOf(m.score);
			if (u.score < cost)
				throw new Fail("积分不足");
			u.score -= cost;
			BExchange e = new BExchange();
			e.id = nextId(stateB.exchanges, x -> x.id, 950);
			e.uid = u.id;
			e.mall_id = m.id;
			e.name = m.name;
			e.picture = m.picture;
			e.score = m.score;
			e.status = "已兑换";
			e.addtime = nowB();
			stateB.exchanges.add(e);
			return okB("兑换成功", obj("score", u.score));
		});
		opsB.put("api/mall/mail_record", c -> {
			BUser u = c.user();
			JsonArray arr = new JsonArray();
			for (int i = stateB.exchanges.size() - 1; i >= 0; i--) {
				BExchange e = stateB.exchanges.get(i);
				if (e.uid.equals(u.id)) {
					JsonObject o = gson.toJsonTree(e).getAsJsonObject();
					o.remove("uid");
					arr.add(o);
				}
			}
			return okB("", arr);
		});
		opsB.put("api/sign/feekback_do", c -> {
			if (c.opt("content").isEmpty())
				throw new Fail("请输入反馈内容");
			BUser u = userOrNull(c);
			BFeedback f = new BFeedback();
			f.id = nextId(stateB.feedbacks, x -> x.id, 1600);
			f.uid = u == null ? "" : u.id;
			f.contact = c.opt("contact");
			f.content = c.opt("content");
			f.addtime = nowB();
			stateB.feedbacks.add(f);
			return okB("提交成功", JsonNull.INSTANCE);
		});
	}
}
