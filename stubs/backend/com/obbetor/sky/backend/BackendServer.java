// Stand-in for the app's backend (/appshow/*.php JSON API, pay page, pictures): in-memory state seeded from stubs/backend/seed.json.
package com.obbetor.sky.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves /appshow/... whatever the Host header, so the app reaches it through
 * -Dhttp.proxyHost/-Dhttp.proxyPort. GET query strings and POST form bodies (UTF-8) are both read.
 * Every JSON reply carries errCode ("0" = ok) and errMsg; lists sit under data.list.
 */
public class BackendServer {

	private static final String SEED = "stubs/backend/seed.json";
	private static final String BASE = "http://api.hotelapp.example/appshow";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String[] ORDER_FIELDS = {"cardno", "orderno", "ordercode", "hotelname", "hoteladdress",
			"roomname", "checkin", "checkout", "night", "customername", "contactphone", "totalprice", "pay", "muspay",
			"orderstatus", "paytype", "paystatus", "roomnum"};

	private HttpServer mServer;
	private ExecutorService mExecutor;
	private final Random mRandom = new Random();

	private JSONObject mVersion, mAbout;
	private JSONArray mCities, mPromotions, mProblems;
	private final List<JSONObject> mHotels = new ArrayList<>();
	private final List<JSONObject> mReviews = new ArrayList<>();
	private final List<JSONObject> mMembers = new ArrayList<>();
	private final List<JSONObject> mOrders = new ArrayList<>();
	private final List<JSONObject> mFavourites = new ArrayList<>();
	private final JSONArray mFeedback = new JSONArray();
	/** Pending verification codes by purpose + mobile ("reg:138...", "pwd:138..."). */
	private final Map<String, String> mPendingCodes = new HashMap<>();
	/** The last code (or new password) sent to each mobile by SMS. */
	private final Map<String, String> mLastCodes = new HashMap<>();
	private int mOrderSeq, mFavouriteSeq;

	/** A request the backend refuses: answered with errCode "1" and this message. */
	private static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg);
		}
	}

	// ---------------------------------------------------------------- start, stop, test hooks

	/** Starts a stand-in on 127.0.0.1:port (0 = a free port), state freshly seeded. */
	public static BackendServer start(int port) throws Exception {
		BackendServer backend = new BackendServer();
		backend.seed(new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)));
		backend.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		backend.mExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		backend.mServer.setExecutor(backend.mExecutor);
		backend.mServer.createContext("/", backend::handle);
		backend.mServer.start();
		return backend;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("[backend] stand-in listening on 127.0.0.1:" + backend.getPort());
	}

	/** Test hook: the only way an order becomes paid. Returns false for an unknown order. */
	public synchronized boolean markPaid(String orderno) throws Exception {
		JSONObject order = find(mOrders, "orderno", orderno);
		if (order == null) {
			return false;
		}
		order.put("paystatus", "2").put("paytype", "3").put("pay", order.getString("totalprice")).put("muspay", "0");
		return true;
	}

	/** Test hook: the last code sent to the mobile by SMS (after a successful pwget.php: the new password), or null. */
	public synchronized String smsCode(String mobile) {
		return mLastCodes.get(mobile);
	}

	/**
	 * Test hook: marks a hotel changed now with maplist status 1 (insert), 3 (delete), 5 (update) or 7 (read).
	 * A hotel with status 3 is gone from hotellist, hotelinfo and mapprice.
	 */
	public synchronized void touchHotel(String hotelid, int status) throws Exception {
		JSONObject hotel = find(mHotels, "hotelid", hotelid);
		if (hotel == null) {
			throw new IllegalArgumentException("unknown hotel " + hotelid);
		}
		hotel.put("status", String.valueOf(status)).put("changed", System.currentTimeMillis());
	}

	/** Test hook: the version verinfo.php type 1 offers (url is sent only to apps older than ver). */
	public synchronized void setVersion(String ver, String url) throws Exception {
		mVersion.put("ver", ver).put("url", url);
	}

	/** Test hook: a copy of the feedback idea.php stored (cardno, message, name, mobile, dateline). */
	public synchronized JSONArray feedback() throws Exception {
		return new JSONArray(mFeedback.toString());
	}

	private void seed(JSONObject seed) throws Exception {
		mVersion = seed.getJSONObject("version");
		mAbout = seed.getJSONObject("about");
		List<JSONObject> cities = new ArrayList<>();
		addAll(cities, seed.getJSONArray("cities"));
		// cityshow.php answers in pinyin order, the order the app's section list expects
		cities.sort(Comparator.comparing(city -> city.optString("citypinyin")));
		mCities = new JSONArray(cities);
		mPromotions = seed.getJSONArray("promotions");
		mProblems = seed.getJSONArray("problems");
		addAll(mHotels, seed.getJSONArray("hotels"));
		addAll(mReviews, seed.getJSONArray("reviews"));
		addAll(mMembers, seed.getJSONArray("members"));
		addAll(mOrders, seed.getJSONArray("orders"));
		for (JSONObject hotel : mHotels) {
			hotel.put("status", "1").put("changed", 0L);
		}
	}

	private static void addAll(List<JSONObject> list, JSONArray array) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " " + p);
			String name = path.startsWith("/appshow/") ? path.substring("/appshow/".length()) : "";
			if (name.startsWith("pic/") && name.endsWith(".png")) {
				send(ex, 200, "image/png", png(name.hashCode()));
			} else if (name.startsWith("marketing/") && name.endsWith(".html")) {
				html(ex, promotionPage(name.substring(10, name.length() - 5)));
			} else if (name.equals("download.html")) {
				html(ex, page("天空酒店客户端", "<p>最新版本：" + mVersion.optString("ver") + "</p>"));
			} else if (name.equals("payurl.php")) {
				html(ex, payPage(p.get("orderno")));
			} else if (name.equals("call_back_url.php")) {
				html(ex, page("支付结果", "<p>订单 " + esc(p.get("out_trade_no")) + "："
						+ ("success".equals(p.get("result")) ? "支付成功" : "未支付") + "</p>"));
			} else if (name.endsWith(".php")) {
				JSONObject reply;
				try {
					synchronized (this) {
						reply = api(name.substring(0, name.length() - 4), p);
					}
				} catch (Fail f) {
					reply = new JSONObject().put("errCode", "1").put("errMsg", f.getMessage());
				}
				if (reply == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					System.out.println("[backend]   -> " + reply.optString("errCode") + " " + reply.optString("errMsg"));
					send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (!pair.isEmpty()) {
				int i = pair.indexOf('=');
				p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void html(HttpExchange ex, String html) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private synchronized String promotionPage(String id) {
		JSONObject promotion = find(mPromotions, "id", id);
		return promotion == null ? page("活动不存在", "<p>该活动已结束。</p>")
				: page(promotion.optString("title"), "<p>" + esc(promotion.optString("content")) + "</p>");
	}

	/** Billing page: the outcome link says success only for an order a test marked paid. */
	private synchronized String payPage(String orderno) {
		JSONObject order = find(mOrders, "orderno", orderno);
		String back = BASE + "/call_back_url.php?out_trade_no=" + encode(orderno) + "&result=";
		if (order == null) {
			return page("订单不存在", "<p>找不到该订单。</p><a id=\"result\" href=\"" + back + "fail\">返回</a>");
		}
		boolean paid = "2".equals(order.optString("paystatus"));
		return page("订单支付", "<p>订单号：" + esc(orderno) + "</p><p>应付金额：¥" + order.optString("totalprice")
				+ "</p><p>支付状态：" + (paid ? "已支付" : "未支付") + "</p><a id=\"result\" href=\"" + back
				+ (paid ? "success" : "fail") + "\">返回商户</a>");
	}

	/** A small solid-colour 160x120 PNG, the colour picked by key. */
	private static byte[] png(int key) throws IOException {
		int[] colours = {0x4a90d9, 0x7cb342, 0xf5a623, 0xd0021b, 0x9013fe, 0x50e3c2};
		int rgb = colours[Math.floorMod(key, colours.length)];
		int w = 160, h = 120;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] {8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	// ---------------------------------------------------------------- API

	private JSONObject api(String name, Map<String, String> p) throws Exception {
		switch (name) {
			case "verinfo": return verinfo(p);
			case "hotellist": return hotellist(p);
			case "login": return login(p);
			case "regsms": return regsms(p);
			case "pwget": return pwget(p);
			case "orderlist": return orderlist(p);
			case "cancelorder": return cancelorder(p);
			case "cityshow": return withList(ok("获取成功"), project(mCities, "cityid", "cityname"));
			case "mapprice": return mapprice(p);
			case "maplist": return maplist(p);
			case "userinfo": return userinfo(p);
			case "edituserinfo": return edituserinfo(p);
			case "hotelinfo": return hotelinfo(p);
			case "saveorder": return saveorder(p);
			case "storehotel": return storehotel(p);
			case "addhotel": return addhotel(p);
			case "delhotel": return delhotel(p);
			case "marketing": return withList(ok("获取成功"), project(mPromotions, "id", "title", "thumb", "url"));
			case "comname": return comname(p);
			case "commentlist": return commentlist(p);
			case "commentadd": return commentadd(p);
			case "jifeninfo": return jifeninfo(p);
			case "idea": return idea(p);
			case "problem": return withList(ok("获取成功"), project(mProblems, "title", "content"));
			default: return null;
		}
	}

	private JSONObject verinfo(Map<String, String> p) throws Exception {
		String type = req(p, "type");
		if (type.equals("0")) {
			return ok("获取成功").put("title", mAbout.optString("title")).put("text", mAbout.optString("text"));
		}
		if (!type.equals("1")) {
			throw new Fail("参数type有误");
		}
		String ver = mVersion.optString("ver");
		boolean newer = compareVersions(ver, opt(p, "ver")) > 0;
		return ok(newer ? "发现新版本" + ver : "已是最新版本").put("ver", ver).put("url", newer ? mVersion.optString("url") : "");
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(i < x.length ? x[i] : "0"), number(i < y.length ? y[i] : "0"));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private JSONObject hotellist(Map<String, String> p) throws Exception {
		String city = cityName(req(p, "cityname"));
		nights(p);
		JSONArray list = new JSONArray();
		for (JSONObject hotel : mHotels) {
			if (live(hotel) && "1".equals(hotel.optString("type")) && city.equals(cityName(cityOf(hotel).optString("cityname")))) {
				list.put(new JSONObject().put("hotelid", hotel.getString("hotelid")).put("hotelname", hotel.getString("hotelname"))
						.put("picurl", hotel.optString("picurl")).put("location_x", hotel.optString("location_x"))
						.put("location_y", hotel.optString("location_y")).put("wprice", lowestPrice(hotel))
						.put("dianping", score(hotel)[0]));
			}
		}
		return withList(ok(list.length() > 0 ? "查询成功" : "该城市暂无酒店"), list);
	}

	private JSONObject login(Map<String, String> p) throws Exception {
		String username = req(p, "username"), password = req(p, "password");
		JSONObject member = find(mMembers, "mobile", username);
		if (member == null) {
			member = find(mMembers, "cardno", username);
		}
		if (member == null) {
			throw new Fail("用户不存在");
		}
		if (!member.getString("password").equals(password)) {
			throw new Fail("密码错误");
		}
		return ok("登录成功").put("cardno", member.getString("cardno")).put("cardtype", member.optString("cardtype"))
				.put("name", member.optString("name")).put("mobile", member.optString("mobile"));
	}

	private JSONObject regsms(Map<String, String> p) throws Exception {
		String mobile = mobile(p);
		if (find(mMembers, "mobile", mobile) != null) {
			throw new Fail("该手机号已注册");
		}
		String sms = opt(p, "sms");
		if (sms.isEmpty()) {
			sendSms(mobile, "reg:", code(), "注册验证码为%s，请勿告诉他人。");
			return ok("验证码已发送，请注意查收");
		}
		checkCode("reg:", mobile, sms);
		String password = req(p, "password");
		int max = 88000000;
		for (JSONObject member : mMembers) {
			max = Math.max(max, number(member.optString("cardno")));
		}
		mMembers.add(new JSONObject().put("cardno", String.valueOf(max + 1)).put("mobile", mobile).put("password", password)
				.put("name", "").put("cardtype", "普通会员").put("idno", "").put("points", new JSONArray()));
		mPendingCodes.remove("reg:" + mobile);
		return ok("注册成功");
	}

	private JSONObject pwget(Map<String, String> p) throws Exception {
		String mobile = mobile(p);
		JSONObject member = find(mMembers, "mobile", mobile);
		if (member == null) {
			throw new Fail("该手机号未注册");
		}
		String sms = opt(p, "sms");
		if (sms.isEmpty()) {
			sendSms(mobile, "pwd:", code(), "找回密码验证码为%s，请勿告诉他人。");
			return ok("验证码已发送，请注意查收");
		}
		checkCode("pwd:", mobile, sms);
		mPendingCodes.remove("pwd:" + mobile);
		String password = code();
		member.put("password", password);
		sendSms(mobile, null, password, "您的新密码为%s，请登录后及时修改。");
		return ok("新密码已通过短信发送到您的手机");
	}

	private String mobile(Map<String, String> p) {
		String mobile = req(p, "mobile").trim();
		if (!mobile.matches("\\d{11}")) {
			throw new Fail("请输入正确的手机号码");
		}
		return mobile;
	}

	private String code() {
		return String.format("%06d", mRandom.nextInt(1000000));
	}

	/** "Sends" an SMS: printed to the log; purpose non-null keeps the code pending for that purpose. */
	private void sendSms(String mobile, String purpose, String code, String text) {
		if (purpose != null) {
			mPendingCodes.put(purpose + mobile, code);
		}
		mLastCodes.put(mobile, code);
		System.out.println("[backend] SMS to " + mobile + ": " + String.format(text, code));
	}

	private void checkCode(String purpose, String mobile, String sms) {
		String code = mPendingCodes.get(purpose + mobile);
		if (code == null) {
			throw new Fail("请先获取验证码");
		}
		if (!code.equals(sms.trim())) {
			throw new Fail("验证码错误");
		}
	}

	private JSONObject orderlist(Map<String, String> p) throws Exception {
		String cardno = member(p).getString("cardno");
		JSONArray current = new JSONArray(), past = new JSONArray();
		for (int i = mOrders.size() - 1; i >= 0; i--) {
			JSONObject order = mOrders.get(i);
			if (cardno.equals(order.optString("cardno"))) {
				JSONObject hotel = find(mHotels, "hotelid", order.optString("hotelid"));
				JSONObject room = hotel == null ? null : find(hotel.getJSONArray("rooms"), "roomid", order.optString("roomid"));
				JSONObject item = new JSONObject();
				for (String field : ORDER_FIELDS) {
					item.put(field, order.optString(field));
				}
				item.put("hotelname", hotel == null ? "" : hotel.optString("hotelname"))
						.put("hoteladdress", hotel == null ? "" : hotel.optString("address"))
						.put("roomname", room == null ? "" : room.optString("roomname"))
						.put("night", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(order.getString("checkin")),
								LocalDate.parse(order.getString("checkout")))));
				("0".equals(order.optString("ordercode")) ? current : past).put(item);
			}
		}
		for (int i = 0; i < past.length(); i++) {
			current.put(past.get(i));
		}
		return withList(ok(current.length() > 0 ? "获取成功" : "暂无订单"), current);
	}

	private JSONObject cancelorder(Map<String, String> p) throws Exception {
		String cardno = req(p, "cardno");
		JSONObject order = find(mOrders, "orderno", req(p, "orderno"));
		if (order == null || !cardno.equals(order.optString("cardno"))) {
			throw new Fail("订单不存在");
		}
		if ("2".equals(order.optString("paystatus"))) {
			throw new Fail("订单已支付，不能取消");
		}
		if (!"0".equals(order.optString("ordercode"))) {
			throw new Fail("该订单不能取消");
		}
		order.put("ordercode", "3").put("orderstatus", "已取消").put("muspay", "0");
		return ok("订单已取消");
	}

	private JSONObject mapprice(Map<String, String> p) throws Exception {
		nights(p);
		StringBuilder price = new StringBuilder();
		String[] ids = opt(p, "shopid").split(",", -1);
		for (int i = 0; i < ids.length; i++) {
			JSONObject hotel = find(mHotels, "hotelid", ids[i].trim());
			price.append(i > 0 ? "," : "").append(hotel != null && live(hotel) ? lowestPrice(hotel) : "");
		}
		return ok("获取成功").put("price", price.toString());
	}

	private JSONObject maplist(Map<String, String> p) throws Exception {
		String dateline = opt(p, "dateline").trim();
		long since = -1;
		if (!dateline.isEmpty()) {
			try {
				since = strictFormat(TIME).parse(dateline).getTime();
			} catch (ParseException e) {
				throw new Fail("参数dateline格式有误");
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject hotel : mHotels) {
			if (since < 0 ? live(hotel) : hotel.getLong("changed") >= since) {
				JSONObject city = cityOf(hotel);
				list.put(new JSONObject().put("hotelid", hotel.getString("hotelid")).put("hotelname", hotel.getString("hotelname"))
						.put("picurl", hotel.optString("picurl")).put("address", hotel.optString("address"))
						.put("cityname", city.optString("cityname")).put("citypinyin", city.optString("citypinyin"))
						.put("location_x", hotel.optString("location_x")).put("location_y", hotel.optString("location_y"))
						.put("type", hotel.optString("type")).put("status", since < 0 ? "1" : hotel.getString("status")));
			}
		}
		return withList(ok("获取成功"), list).put("dateline", new SimpleDateFormat(TIME).format(new Date()));
	}

	private JSONObject userinfo(Map<String, String> p) throws Exception {
		JSONObject member = member(p);
		return ok("获取成功").put("cardno", member.getString("cardno")).put("name", member.optString("name"))
				.put("mobile", member.optString("mobile")).put("idno", member.optString("idno"));
	}

	private JSONObject edituserinfo(Map<String, String> p) throws Exception {
		JSONObject member = member(p);
		String pws = opt(p, "pws"), mobile = opt(p, "mobile").trim();
		if (!pws.isEmpty() && !pws.equals(opt(p, "surepw"))) {
			throw new Fail("两次输入的密码不一致");
		}
		if (!mobile.isEmpty()) {
			JSONObject other = find(mMembers, "mobile", mobile);
			if (!mobile.matches("\\d{11}")) {
				throw new Fail("请输入正确的手机号码");
			}
			if (other != null && other != member) {
				throw new Fail("该手机号已被其他会员使用");
			}
			member.put("mobile", mobile);
		}
		if (!opt(p, "name").trim().isEmpty()) {
			member.put("name", opt(p, "name").trim());
		}
		member.put("idno", opt(p, "idno").trim());
		if (!pws.isEmpty()) {
			member.put("password", pws);
		}
		return ok("修改成功");
	}

	private JSONObject hotelinfo(Map<String, String> p) throws Exception {
		JSONObject hotel = hotel(req(p, "hotelid"));
		nights(p);
		JSONArray rooms = new JSONArray();
		JSONArray seedRooms = hotel.getJSONArray("rooms");
		for (int i = 0; i < seedRooms.length(); i++) {
			JSONObject room = seedRooms.getJSONObject(i);
			rooms.put(new JSONObject().put("roomid", room.getString("roomid")).put("roomname", room.getString("roomname"))
					.put("price", room.getString("price")).put("mprice", room.getString("mprice"))
					.put("usenum", room.getString("usenum")).put("cardno", opt(p, "cardno")));
		}
		String[] score = score(hotel);
		JSONObject reply = ok("获取成功");
		for (String field : new String[] {"hotelid", "hotelname", "location_x", "location_y", "picurl", "tel", "intro",
				"liaison", "intion", "address", "arrivetime", "lasttime"}) {
			reply.put(field, hotel.optString(field));
		}
		return withList(reply.put("city", cityOf(hotel).optString("cityname")).put("dianping", score[0])
				.put("dianpingnum", score[1]), rooms);
	}

	private JSONObject saveorder(Map<String, String> p) throws Exception {
		JSONObject member = member(p);
		JSONObject hotel = hotel(req(p, "hotelid"));
		JSONObject room = find(hotel.getJSONArray("rooms"), "roomid", req(p, "roomid"));
		if (room == null) {
			throw new Fail("房型不存在");
		}
		String customername = req(p, "customername"), contactphone = req(p, "contactphone");
		long nights = nights(p);
		int roomnum = number(req(p, "roomnum"));
		int usenum = number(room.getString("usenum"));
		if (usenum <= 0) {
			throw new Fail("该房型已满房");
		}
		if (roomnum <= 0 || roomnum > usenum) {
			throw new Fail("房间数量有误，当前最多可订" + usenum + "间");
		}
		String total = String.valueOf(number(room.getString("mprice")) * roomnum * nights);
		String orderno = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", ++mOrderSeq);
		JSONObject order = new JSONObject().put("orderno", orderno).put("cardno", member.getString("cardno"))
				.put("hotelid", hotel.getString("hotelid")).put("roomid", room.getString("roomid"))
				.put("roomnum", String.valueOf(roomnum)).put("checkin", p.get("checkin").trim()).put("checkout", p.get("checkout").trim())
				.put("customername", customername).put("contactname", opt(p, "contactname")).put("contactphone", contactphone)
				.put("contactemail", opt(p, "contactemail")).put("arrivetime", opt(p, "arrivetime"))
				.put("remark", opt(p, "remark")).put("market", opt(p, "market")).put("totalprice", total).put("pay", "0")
				.put("muspay", total).put("paytype", "").put("paystatus", "1").put("ordercode", "0").put("orderstatus", "待入住");
		mOrders.add(order);
		return withList(ok("订单提交成功"), new JSONArray().put(new JSONObject().put("orderno", orderno)));
	}

	private JSONObject storehotel(Map<String, String> p) throws Exception {
		String cardno = member(p).getString("cardno");
		JSONArray list = new JSONArray();
		for (JSONObject favourite : mFavourites) {
			JSONObject hotel = find(mHotels, "hotelid", favourite.getString("shopid"));
			if (cardno.equals(favourite.getString("cardno")) && hotel != null && live(hotel)) {
				list.put(new JSONObject().put("id", favourite.getString("id")).put("shopid", favourite.getString("shopid"))
						.put("hotelname", hotel.optString("hotelname")).put("hoteladdress", hotel.optString("address")));
			}
		}
		JSONObject reply = ok(list.length() > 0 ? "获取成功" : "暂无收藏酒店");
		return reply.put("data", new JSONObject().put("cardno", cardno).put("list", list));
	}

	private JSONObject addhotel(Map<String, String> p) throws Exception {
		String cardno = member(p).getString("cardno");
		String hotelid = hotel(req(p, "id")).getString("hotelid");
		for (JSONObject favourite : mFavourites) {
			if (cardno.equals(favourite.getString("cardno")) && hotelid.equals(favourite.getString("shopid"))) {
				throw new Fail("您已收藏过该酒店");
			}
		}
		mFavourites.add(new JSONObject().put("id", String.valueOf(++mFavouriteSeq)).put("cardno", cardno).put("shopid", hotelid));
		return ok("收藏成功");
	}

	private JSONObject delhotel(Map<String, String> p) throws Exception {
		String cardno = member(p).getString("cardno"), id = req(p, "id");
		for (Iterator<JSONObject> it = mFavourites.iterator(); it.hasNext();) {
			JSONObject favourite = it.next();
			if (cardno.equals(favourite.getString("cardno")) && id.equals(favourite.getString("id"))) {
				it.remove();
				return ok("删除成功");
			}
		}
		throw new Fail("收藏不存在");
	}

	private JSONObject comname(Map<String, String> p) throws Exception {
		JSONObject member = member(p);
		Set<String> names = new LinkedHashSet<>();
		names.add(member.optString("name"));
		for (int i = mOrders.size() - 1; i >= 0; i--) {
			JSONObject order = mOrders.get(i);
			if (member.getString("cardno").equals(order.optString("cardno"))) {
				names.add(order.optString("customername").trim());
				names.add(order.optString("contactname").trim());
			}
		}
		names.remove("");
		JSONArray list = new JSONArray();
		for (String name : names) {
			list.put(new JSONObject().put("name", name));
		}
		return withList(ok("获取成功"), list);
	}

	private JSONObject commentlist(Map<String, String> p) throws Exception {
		String hotelid = hotel(req(p, "hotelid")).getString("hotelid");
		List<JSONObject> reviews = new ArrayList<>();
		for (JSONObject review : mReviews) {
			if (hotelid.equals(review.getString("hotelid"))) {
				reviews.add(review);
			}
		}
		boolean byScore = "2".equals(opt(p, "type"));
		reviews.sort((a, b) -> {
			int d = byScore ? Integer.compare(number(b.optString("type")), number(a.optString("type"))) : 0;
			return d != 0 ? d : b.optString("dateline").compareTo(a.optString("dateline"));
		});
		JSONArray list = new JSONArray();
		for (JSONObject review : reviews) {
			list.put(new JSONObject().put("cardno", review.optString("cardno")).put("type", review.optString("type"))
					.put("text", review.optString("text")).put("dateline", review.optString("dateline")));
		}
		return withList(ok(list.length() > 0 ? "获取成功" : "暂无评价"), list);
	}

	private JSONObject commentadd(Map<String, String> p) throws Exception {
		JSONObject order = find(mOrders, "orderno", req(p, "orderno"));
		if (order == null) {
			throw new Fail("订单不存在");
		}
		String type = req(p, "type").trim(), text = req(p, "text");
		if (!type.matches("[0-5]")) {
			throw new Fail("评分有误");
		}
		if (order.optBoolean("commented")) {
			throw new Fail("该订单已评价");
		}
		mReviews.add(new JSONObject().put("hotelid", order.getString("hotelid")).put("cardno", order.getString("cardno"))
				.put("type", type).put("text", text).put("dateline", new SimpleDateFormat(TIME).format(new Date())));
		order.put("commented", true);
		return ok("评价成功，感谢您的点评");
	}

	private JSONObject jifeninfo(Map<String, String> p) throws Exception {
		JSONObject member = member(p);
		JSONArray points = member.optJSONArray("points");
		JSONArray list = project(points == null ? new JSONArray() : points, "hotelname", "jftime", "jifen");
		int total = 0;
		for (int i = 0; i < list.length(); i++) {
			total += number(list.getJSONObject(i).getString("jifen"));
		}
		return ok("获取成功").put("totaljifen", String.valueOf(total))
				.put("data", new JSONObject().put("cardno", member.getString("cardno")).put("list", list));
	}

	private JSONObject idea(Map<String, String> p) throws Exception {
		String message = req(p, "message");
		mFeedback.put(new JSONObject().put("cardno", opt(p, "cardno")).put("message", message).put("name", opt(p, "name"))
				.put("mobile", opt(p, "mobile")).put("dateline", new SimpleDateFormat(TIME).format(new Date())));
		return ok("感谢您的反馈");
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject ok(String msg) throws Exception {
		return new JSONObject().put("errCode", "0").put("errMsg", msg);
	}

	private static JSONObject withList(JSONObject reply, JSONArray list) throws Exception {
		return reply.put("data", new JSONObject().put("list", list));
	}

	/** Copies the named fields (as strings, "" when absent) of every object in the array. */
	private static JSONArray project(JSONArray array, String... fields) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = new JSONObject();
			for (String field : fields) {
				item.put(field, array.getJSONObject(i).optString(field));
			}
			list.put(item);
		}
		return list;
	}

	private static String opt(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null || value.equals("null") ? "" : value;
	}

	private static String req(Map<String, String> p, String key) {
		String value = opt(p, key);
		if (value.trim().isEmpty()) {
			throw new Fail("缺少必填参数：" + key);
		}
		return value;
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject item : list) {
			if (item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static JSONObject find(JSONArray array, String key, String value) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null && item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private JSONObject member(Map<String, String> p) {
		JSONObject member = find(mMembers, "cardno", req(p, "cardno"));
		if (member == null) {
			throw new Fail("会员不存在");
		}
		return member;
	}

	private JSONObject hotel(String hotelid) {
		JSONObject hotel = find(mHotels, "hotelid", hotelid);
		if (hotel == null || !live(hotel)) {
			throw new Fail("酒店不存在");
		}
		return hotel;
	}

	private static boolean live(JSONObject hotel) {
		return !"3".equals(hotel.optString("status"));
	}

	private JSONObject cityOf(JSONObject hotel) throws Exception {
		JSONObject city = find(mCities, "cityid", hotel.optString("cityid"));
		return city == null ? new JSONObject() : city;
	}

	/** City names compare without a trailing 市, so the located "北京市" finds 北京. */
	private static String cityName(String name) {
		name = name.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	/** Nights between checkin and checkout (yyyy-MM-dd); refuses bad or reversed dates. */
	private static long nights(Map<String, String> p) {
		try {
			long nights = ChronoUnit.DAYS.between(LocalDate.parse(req(p, "checkin").trim()), LocalDate.parse(req(p, "checkout").trim()));
			if (nights <= 0) {
				throw new Fail("离店日期必须晚于入住日期");
			}
			return nights;
		} catch (java.time.format.DateTimeParseException e) {
			throw new Fail("日期格式有误");
		}
	}

	/** The lowest member price (mprice) among rooms not full, or "" when every room is full. */
	private static String lowestPrice(JSONObject hotel) throws Exception {
		int lowest = -1;
		JSONArray rooms = hotel.getJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++) {
			JSONObject room = rooms.getJSONObject(i);
			int price = number(room.optString("mprice"));
			if (number(room.optString("usenum")) > 0 && (lowest < 0 || price < lowest)) {
				lowest = price;
			}
		}
		return lowest < 0 ? "" : String.valueOf(lowest);
	}

	/** {average review score with one decimal ("0" when none), review count}. */
	private String[] score(JSONObject hotel) {
		int sum = 0, count = 0;
		for (JSONObject review : mReviews) {
			if (review.optString("hotelid").equals(hotel.optString("hotelid"))) {
				sum += number(review.optString("type"));
				count++;
			}
		}
		return new String[] {count == 0 ? "0" : String.format(Locale.ROOT, "%.1f", (double) sum / count), String.valueOf(count)};
	}

	private static SimpleDateFormat strictFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		return format;
	}
}
