/*
 * The API server replacement (stubs/server/stubserver): a small working stand-in for the app's own
 * server, which can't be had. It listens on 127.0.0.1:80 (stubs/hosts points the app's hosts at
 * this machine) and keeps its state in memory, seeded from seed.json beside this file.
 *
 * A POST to /api/index that carries form field "json" (or a multipart upload with parts "json" and
 * "file[]") is an API call. The answer is always HTTP 200 with
 * {"n":..,"s":..,"t":..,"q":{"status":..,"d":..,"t":.., payload}}; errors are q.status codes:
 * 1001 unknown session, 1002 login required, 1003 bad parameters, 1004 wrong credentials,
 * 1005 user or mobile exists, 1006 bad SMS code, 1007 not found, 1013 already done,
 * 1020 category list not modified. It also serves version.php, the HTML pages that
 * "api/index?json=" opens (help, about, terms), the seed's pages and the images it holds.
 *
 * Tests start it in-process with ApiServer.start(); main() runs it alone.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {

	public static final int PORT = 80;

	static final String OK = "0";
	static final String NO_SESSION = "1001";
	static final String LOGIN = "1002";
	static final String BAD = "1003";
	static final String CREDENTIALS = "1004";
	static final String EXISTS = "1005";
	static final String BAD_CODE = "1006";
	static final String NOT_FOUND = "1007";
	static final String DONE = "1013";
	static final String NOT_MODIFIED = "1020";

	private static final String TIME = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
	private static final String MOBILE = "1\\d{10}";
	private static final long SMS_LIFETIME = 10 * 60 * 1000L;
	// Holds the running HttpServer across class loaders (each Robolectric sandbox loads its own
	// copy of this class), so that a new start can free the port.
	private static final String RUNNING = "stubserver.http";

	private static ApiServer instance;
	private static byte[] banner;

	private final String seedText;
	private final Random random = new Random();
	private HttpServer http;

	private String seededAt;
	private int nextId;
	private List<JSONObject> regions, genres, radios, users, comments, ads, articles;
	private final Map<String, JSONObject> programs = new LinkedHashMap<>();
	private final Map<String, JSONObject> sessions = new HashMap<>();
	// "kind/userId/targetId" -> time marked; kind 1 favourite radio, 2 reserved program, 3 praise.
	private final Map<String, Long> marks = new LinkedHashMap<>();
	private final List<JSONObject> smsCodes = new ArrayList<>();
	private final List<JSONObject> feedback = new ArrayList<>();
	private final Map<String, String> images = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private JSONObject html, pages, version;

	private ApiServer(String seedText) {
		this.seedText = seedText;
		reset();
	}

	/** Starts the server once (later calls return the running one) and returns it. */
	public static synchronized ApiServer start() throws IOException {
		Object running = System.getProperties().get(RUNNING);
		if (instance == null || running != instance.http) {
			if (running instanceof HttpServer) {
				((HttpServer) running).stop(0);
			}
			String path = System.getProperty("stubserver.seed", "stubs/server/stubserver/seed.json");
			ApiServer server = new ApiServer(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.http.createContext("/", server);
			server.http.start();
			System.getProperties().put(RUNNING, server.http);
			instance = server;
		}
		return instance;
	}

	public void stop() {
		synchronized (ApiServer.class) {
			http.stop(0);
			System.getProperties().remove(RUNNING, http);
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** Drops everything the requests changed and loads the seed again. */
	public synchronized void reset() {
		try {
			JSONObject seed = new JSONObject(seedText);
			seededAt = now();
			nextId = 100;
			regions = list(seed.getJSONArray("regions"));
			genres = list(seed.getJSONArray("genres"));
			radios = list(seed.getJSONArray("radios"));
			users = list(seed.getJSONArray("users"));
			comments = list(seed.getJSONArray("comments"));
			ads = list(seed.getJSONArray("ads"));
			articles = list(seed.getJSONArray("articles"));
			html = seed.getJSONObject("html");
			pages = seed.getJSONObject("pages");
			version = seed.getJSONObject("version");
			programs.clear();
			for (JSONObject radio : radios) {
				JSONArray schedule = seed.getJSONObject("schedules").getJSONArray(radio.getString("schedule"));
				for (int i = 0; i < schedule.length(); i++) {
					JSONObject program = new JSONObject(schedule.getJSONObject(i).toString());
					program.put("id", radio.getString("id") + String.format("%02d", i + 1));
					program.put("radioId", radio.getString("id"));
					programs.put(program.getString("id"), program);
				}
			}
			for (JSONObject comment : comments) {
				comment.put("id", String.valueOf(nextId++));
			}
			sessions.clear();
			marks.clear();
			smsCodes.clear();
			feedback.clear();
			images.clear();
			files.clear();
			for (JSONObject ad : ads) {
				JSONObject image = ad.getJSONObject("image");
				files.put(image.getString("path") + image.getString("filename"), banner());
			}
		} catch (JSONException | IOException e) {
			throw new IllegalStateException("bad seed data", e);
		}
	}

	/** The newest SMS code issued to this mobile (what the user would read on the phone), or null. */
	public synchronized String smsCode(String mobile) {
		for (int i = smsCodes.size() - 1; i >= 0; i--) {
			if (smsCodes.get(i).optString("mobile").equals(mobile)) {
				return smsCodes.get(i).optString("code");
			}
		}
		return null;
	}

	/** Sets the version that version.php offers, e.g. a newer one to see the update prompt. */
	public synchronized void setVersion(String newVersion, String forcedUpdate) throws JSONException {
		JSONObject android = version.getJSONArray("results").getJSONObject(1);
		android.put("version", newVersion);
		android.put("forcedUpdate", forcedUpdate);
	}

	public static void main(String[] args) throws IOException {
		if (args.length > 0) {
			System.setProperty("stubserver.seed", args[0]);
		}
		start();
		System.out.println("API server replacement listening on 127.0.0.1:" + PORT);
	}

	// ---- HTTP ----

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = exchange.getRequestBody().readAllBytes();
			Map<String, Object> form = new HashMap<>();
			if (exchange.getRequestMethod().equals("POST")) {
				form = parseForm(exchange.getRequestHeaders().getFirst("Content-Type"), body);
			}
			String query = exchange.getRequestURI().getRawQuery();
			if (path.equals("/api/index") && form.get("json") instanceof String) {
				String reply = answer((String) form.get("json"), form.get("file[]") instanceof byte[] ? (byte[]) form.get("file[]") : null);
				send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/version.php")) {
				send(exchange, 200, "application/json; charset=utf-8", version.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/api/index") && query != null && query.startsWith("json=")) {
				htmlPage(exchange, URLDecoder.decode(query.substring(5).replace("+", "%2B"), StandardCharsets.UTF_8));
			} else if (files.containsKey(path.substring(1))) {
				String type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				send(exchange, 200, type, files.get(path.substring(1)));
			} else if (pages.has(path.substring(1))) {
				send(exchange, 200, "text/html; charset=utf-8", pages.getString(path.substring(1)).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Form fields: strings, except multipart parts other than "json", which stay bytes. */
	private static Map<String, Object> parseForm(String type, byte[] body) {
		Map<String, Object> form = new HashMap<>();
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (!boundary.find()) {
				return form;
			}
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split(Pattern.quote("--" + boundary.group(1)))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("(?:^|[ ;])name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
				if (name.find()) {
					int end = part.endsWith("\r\n") ? part.length() - 2 : part.length();
					byte[] bytes = part.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
					form.put(name.group(1), name.group(1).equals("json") ? new String(bytes, StandardCharsets.UTF_8) : bytes);
				}
			}
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return form;
	}

	/** The pages a WebView opens with GET api/index?json={"n":"HTML",..,"q":{"a":..}}. */
	private void htmlPage(HttpExchange exchange, String json) throws IOException, JSONException {
		String a = "";
		try {
			JSONObject request = new JSONObject(json);
			a = object(request.opt("q")).optString("a", request.optString("a"));
		} catch (JSONException e) {
			Matcher m = Pattern.compile("\"a\"\\s*:\\s*\"?(\\d+)").matcher(json);
			a = m.find() ? m.group(1) : "";
		}
		JSONObject page = html.optJSONObject(a);
		String title = page == null ? "页面不存在" : page.getString("title");
		String text = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + (page == null ? "" : page.getString("body")) + "</body></html>";
		send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	// ---- API calls ----

	private String answer(String text, byte[] file) throws JSONException {
		JSONObject request;
		try {
			request = new JSONObject(text);
		} catch (JSONException e) {
			return envelope("", "", fail(BAD, "请求格式错误"));
		}
		String n = request.optString("n");
		String s = request.optString("s");
		JSONObject q = object(request.opt("q"));
		if (n.equals("Session")) {
			s = UUID.randomUUID().toString().replace("-", "");
			JSONObject session = new JSONObject(q.toString());
			session.put("created", now());
			sessions.put(s, session);
			return envelope(n, s, ok(""));
		}
		JSONObject session = sessions.get(s);
		if (session == null) {
			return envelope(n, s, fail(NO_SESSION, "会话已失效，请重新打开应用"));
		}
		JSONObject reply;
		try {
			reply = call(n, q.optString("a", request.optString("a")), q, request, session, file);
		} catch (Exception e) {
			e.printStackTrace();
			reply = fail(BAD, "参数错误");
		}
		return envelope(n, s, reply);
	}

	private JSONObject call(String n, String a, JSONObject q, JSONObject request, JSONObject session, byte[] file)
			throws Exception {
		JSONObject user = find(users, "id", session.optString("userId"));
		String userId = user == null ? "" : user.getString("id");
		JSONObject ta = object(q.opt("ta"));
		switch (n) {
		case "CategoryList":
			return categoryList(a, request.optString("t", q.optString("t")), ta);
		case "RadioList":
			return radioList(a, ta, user);
		case "RadioDetails": {
			JSONObject radio = find(radios, "id", q.optString("id"));
			return radio == null ? fail(NOT_FOUND, "电台不存在") : ok("").put("radio", radio(radio, userId));
		}
		case "ProgramList":
			return programList(a, q.optString("id"), ta, user);
		case "ProgramDetails":
			return programDetails(q.optString("id"));
		case "FavoritesSubmit":
			return favoritesSubmit(a, q.optString("id"), q.optString("open"), user);
		case "PraiseList": {
			List<JSONObject> found = new ArrayList<>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				JSONObject comment = comments.get(i);
				if (q.optString("id").isEmpty() || comment.getString("radioId").equals(q.optString("id"))) {
					found.add(copy(comment, "id", "username", "content", "imagePath", "timestamp"));
				}
			}
			return page(ok(""), "praises", "praise", found, ta);
		}
		case "PraiseSubmit":
			return praiseSubmit(q.optString("id"), q.optString("content").trim(), user);
		case "LeaveMessage": {
			String content = text(q.opt("message"), "content").trim();
			if (content.isEmpty()) {
				return fail(BAD, "请输入您的意见");
			}
			feedback.add(new JSONObject().put("session", request.optString("s")).put("userId", userId)
					.put("content", content).put("timestamp", now()));
			return ok("感谢您的宝贵意见");
		}
		case "SMSCode":
			return smsCode(a, q.optString("type"), q.optString("mobile"),
					text(q.has("w") ? q.opt("w") : q.opt("where"), "code"));
		case "UserRegister":
			return userRegister(object(q.opt("user")), session);
		case "UserLogin": {
			String name = q.optString("name");
			if (name.isEmpty() || q.optString("password").isEmpty()) {
				return fail(BAD, "请输入手机号和密码");
			}
			JSONObject found = find(users, "mobile", name);
			if (found == null) {
				found = find(users, "name", name);
			}
			if (found == null || !found.optString("password").equalsIgnoreCase(q.optString("password"))) {
				return fail(CREDENTIALS, "用户名或密码错误");
			}
			session.put("userId", found.getString("id"));
			return ok("登录成功");
		}
		case "UserPartnerLogin":
			return userPartnerLogin(q, session);
		case "UserDetails":
			if (user == null) {
				return fail(LOGIN, "未登录").put("user", "");
			}
			return ok("").put("user", copy(user, "id", "name", "mobile", "sex", "imageId", "imagePath"));
		case "UserLogout":
			session.remove("userId");
			return ok("已退出登录");
		case "UserResetPassword":
			return userResetPassword(q.optString("mobile"), q.optString("password"), q.optString("smscodeId"), session);
		case "UploadImage":
			return uploadImage(file);
		case "UserUploadImage": {
			if (user == null) {
				return fail(LOGIN, "请先登录");
			}
			String path = images.get(q.optString("id"));
			if (path == null) {
				return fail(NOT_FOUND, "图片不存在");
			}
			user.put("imageId", q.optString("id")).put("imagePath", path);
			return ok("头像修改成功");
		}
		case "AdList": {
			String now = now();
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject ad : ads) {
				if (ad.getString("start_time").compareTo(now) <= 0 && ad.getString("end_time").compareTo(now) >= 0
						&& (q.optString("positionId").isEmpty() || q.optString("positionId").equals(ad.getString("position_id")))) {
					JSONObject item = copy(ad, "id", "name", "link", "position_id", "start_time", "end_time");
					found.add(item.put("image", copy(ad.getJSONObject("image"), "id", "path", "filename")));
				}
			}
			return page(ok(""), "ads", "ad", found, ta);
		}
		case "ArticleList": {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject article : articles) {
				found.add(copy(article, "id", "title", "content", "timestamp"));
			}
			found.sort(Comparator.comparing((JSONObject item) -> item.optString("timestamp")).reversed());
			return page(ok(""), "articles", "article", found, ta);
		}
		default:
			return fail(BAD, "未知的请求");
		}
	}

	/** a=1 every radio, a=2 the genres, a=3 the provinces (ids are region ids). */
	private JSONObject categoryList(String a, String t, JSONObject ta) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		if (a.equals("1")) {
			for (JSONObject radio : radios) {
				found.add(copy(radio, "id", "name", "channel", "mmsLink"));
			}
		} else if (a.equals("2")) {
			for (JSONObject genre : genres) {
				found.add(copy(genre, "id", "name"));
			}
		} else if (a.equals("3")) {
			for (JSONObject region : regions) {
				if (region.optBoolean("province")) {
					found.add(copy(region, "id", "name"));
				}
			}
		} else {
			return fail(BAD, "参数错误");
		}
		if (t.matches(TIME) && t.compareTo(seededAt) >= 0) {
			return fail(NOT_MODIFIED, "数据没有更新");
		}
		return page(ok("").put("t", seededAt), "categorys", "category", found, ta);
	}

	/** a=1 the directory (filters w.regionId, w.type, w.ids, w.sk); a=3 favourites (w.ids, or the user's). */
	private JSONObject radioList(String a, JSONObject ta, JSONObject user) throws JSONException {
		JSONObject w = object(ta.opt("w"));
		String userId = user == null ? "" : user.getString("id");
		List<JSONObject> found = new ArrayList<>();
		if (a.equals("1") || (a.equals("3") && w.has("ids"))) {
			List<JSONObject> candidates = radios;
			if (w.has("ids")) {
				candidates = new ArrayList<>();
				for (String id : w.optString("ids").split(",")) {
					JSONObject radio = find(radios, "id", id.trim());
					if (radio != null && !candidates.contains(radio)) {
						candidates.add(radio);
					}
				}
			}
			for (JSONObject radio : candidates) {
				if ((w.optString("regionId").isEmpty() || w.optString("regionId").equals(radio.getString("regionId")))
						&& (w.optString("type").isEmpty() || w.optString("type").equals(radio.getString("genreId")))
						&& radio.getString("name").contains(w.optString("sk"))) {
					found.add(radio(radio, userId));
				}
			}
		} else if (a.equals("3")) {
			if (user == null) {
				return fail(LOGIN, "请先登录");
			}
			for (String key : newestFirst(1, userId)) {
				found.add(radio(find(radios, "id", key), userId));
			}
		} else {
			return fail(BAD, "参数错误");
		}
		return page(ok(""), "radios", "radio", found, ta);
	}

	/** a=1 a radio's day (id = radio id); a=2 the programs the user reserved. */
	private JSONObject programList(String a, String radioId, JSONObject ta, JSONObject user) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		if (a.equals("1")) {
			if (find(radios, "id", radioId) == null) {
				return fail(NOT_FOUND, "电台不存在");
			}
			for (JSONObject program : programs.values()) {
				if (program.getString("radioId").equals(radioId)) {
					found.add(program(program, seededAt));
				}
			}
		} else if (a.equals("2")) {
			if (user == null) {
				return fail(LOGIN, "请先登录");
			}
			for (String id : newestFirst(2, user.getString("id"))) {
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(marks.get("2/" + user.getString("id") + "/" + id)));
				found.add(program(programs.get(id), time));
			}
		} else {
			return fail(BAD, "参数错误");
		}
		found.sort(Comparator.comparing((JSONObject item) -> item.optString("startTime")));
		return page(ok(""), "programs", "program", found, ta);
	}

	/** The program on air now on that radio (id = radio id); schedules may cross midnight. */
	private JSONObject programDetails(String radioId) throws JSONException {
		int now = LocalTime.now().toSecondOfDay();
		for (JSONObject program : programs.values()) {
			if (program.getString("radioId").equals(radioId)) {
				int start = LocalTime.parse(program.getString("startTime")).toSecondOfDay();
				int end = LocalTime.parse(program.getString("endTime")).toSecondOfDay();
				if (start <= end ? start <= now && now < end : now >= start || now < end) {
					return ok("").put("program", program(program, seededAt));
				}
			}
		}
		return fail(NOT_FOUND, "暂无节目信息");
	}

	/** a=1 favourite a radio, a=2 reserve a program, a=3 praise a radio; open 1 adds, 2 removes. */
	private JSONObject favoritesSubmit(String a, String id, String open, JSONObject user) throws JSONException {
		if (user == null) {
			return fail(LOGIN, "请先登录");
		}
		if (!a.matches("[123]") || !open.matches("[12]")) {
			return fail(BAD, "参数错误");
		}
		JSONObject target = a.equals("2") ? programs.get(id) : find(radios, "id", id);
		if (target == null) {
			return fail(NOT_FOUND, a.equals("2") ? "节目不存在" : "电台不存在");
		}
		String word = new String[] {"收藏", "预约", "点赞"}[Integer.parseInt(a) - 1];
		String count = a.equals("1") ? "favoriteCount" : a.equals("3") ? "praiseCount" : null;
		String key = a + "/" + user.getString("id") + "/" + id;
		if (open.equals("1")) {
			if (marks.containsKey(key)) {
				return fail(DONE, "您已经" + word + "过了");
			}
			marks.put(key, System.currentTimeMillis());
			if (count != null) {
				target.put(count, target.optInt(count) + 1);
			}
			return ok(word + "成功");
		}
		if (marks.remove(key) != null && count != null) {
			target.put(count, Math.max(0, target.optInt(count) - 1));
		}
		return ok("已取消" + word);
	}

	private JSONObject praiseSubmit(String radioId, String content, JSONObject user) throws JSONException {
		if (user == null) {
			return fail(LOGIN, "请先登录");
		}
		if (find(radios, "id", radioId) == null) {
			return fail(NOT_FOUND, "电台不存在");
		}
		if (content.isEmpty()) {
			return fail(BAD, "请输入评论内容");
		}
		comments.add(new JSONObject().put("id", String.valueOf(nextId++)).put("radioId", radioId)
				.put("userId", user.getString("id")).put("username", user.getString("name"))
				.put("imagePath", user.optString("imagePath")).put("content", content).put("timestamp", now()));
		return ok("评论成功");
	}

	/** a=1 issues a code (type 1 register: mobile must be new; type 3 reset: mobile must exist); a=2 checks w.code. */
	private JSONObject smsCode(String a, String type, String mobile, String code) throws JSONException {
		if (!mobile.matches(MOBILE)) {
			return fail(BAD, "手机号码不合法");
		}
		if (a.equals("1")) {
			JSONObject owner = find(users, "mobile", mobile);
			if (type.equals("1") && owner != null) {
				return fail(EXISTS, "该手机号已注册");
			}
			if (type.equals("3") && owner == null) {
				return fail(NOT_FOUND, "该手机号尚未注册");
			}
			JSONObject sms = new JSONObject().put("id", String.valueOf(nextId++)).put("mobile", mobile).put("type", type)
					.put("code", String.format("%06d", random.nextInt(1000000)))
					.put("expires", System.currentTimeMillis() + SMS_LIFETIME).put("verified", false);
			smsCodes.add(sms);
			System.out.println("[API server replacement] SMS code for " + mobile + ": " + sms.getString("code"));
			return ok("验证码已发送").put("id", sms.getString("id"));
		}
		if (a.equals("2")) {
			for (int i = smsCodes.size() - 1; i >= 0; i--) {
				JSONObject sms = smsCodes.get(i);
				if (sms.getString("mobile").equals(mobile) && sms.getString("type").equals(type)
						&& sms.getLong("expires") > System.currentTimeMillis()) {
					if (!sms.getString("code").equals(code)) {
						break;
					}
					sms.put("verified", true);
					return ok("验证成功").put("id", sms.getString("id"));
				}
			}
			return fail(BAD_CODE, "验证码错误或已过期");
		}
		return fail(BAD, "参数错误");
	}

	private JSONObject userRegister(JSONObject form, JSONObject session) throws JSONException {
		String name = form.optString("name").trim();
		String mobile = form.optString("mobile");
		if (name.isEmpty() || !mobile.matches(MOBILE) || form.optString("password").isEmpty()) {
			return fail(BAD, "请填写用户名、11位手机号和密码");
		}
		if (find(users, "mobile", mobile) != null || find(users, "name", name) != null) {
			return fail(EXISTS, "用户名或手机号已被注册");
		}
		String imageId = images.containsKey(form.optString("imageId")) ? form.optString("imageId") : "";
		JSONObject user = new JSONObject().put("id", String.valueOf(nextId++)).put("name", name).put("mobile", mobile)
				.put("password", form.optString("password")).put("sex", form.optString("sex", "1"))
				.put("imageId", imageId).put("imagePath", imageId.isEmpty() ? "" : images.get(imageId));
		users.add(user);
		session.put("userId", user.getString("id"));
		return ok("注册成功");
	}

	/** Finds or makes the user of (partner, openId) and logs them in. */
	private JSONObject userPartnerLogin(JSONObject q, JSONObject session) throws JSONException {
		String partner = q.optString("partner");
		String openId = q.optString("openId");
		if (partner.isEmpty() || openId.isEmpty()) {
			return fail(BAD, "参数错误");
		}
		JSONObject user = null;
		for (JSONObject candidate : users) {
			if (candidate.optString("partner").equals(partner) && candidate.optString("openId").equals(openId)) {
				user = candidate;
			}
		}
		if (user == null) {
			user = new JSONObject().put("id", String.valueOf(nextId++)).put("name", "").put("mobile", "").put("password", "")
					.put("sex", q.optString("sex", "1")).put("imageId", "").put("imagePath", "")
					.put("partner", partner).put("openId", openId);
			users.add(user);
		}
		if (!q.optString("name").isEmpty()) {
			user.put("name", q.optString("name"));
		}
		if (!q.optString("imagePath").isEmpty()) {
			user.put("imagePath", q.optString("imagePath"));
		}
		session.put("userId", user.getString("id"));
		return ok("登录成功");
	}

	/** Needs the id of a code verified for this mobile (SMSCode a=2, type 3); logs the user in. */
	private JSONObject userResetPassword(String mobile, String password, String smscodeId, JSONObject session)
			throws JSONException {
		if (password.isEmpty()) {
			return fail(BAD, "请输入新密码");
		}
		JSONObject sms = find(smsCodes, "id", smscodeId);
		if (sms == null || !sms.getString("mobile").equals(mobile) || !sms.getString("type").equals("3")
				|| !sms.getBoolean("verified") || sms.getLong("expires") < System.currentTimeMillis()) {
			return fail(BAD_CODE, "验证码无效，请重新获取");
		}
		JSONObject user = find(users, "mobile", mobile);
		if (user == null) {
			return fail(NOT_FOUND, "该手机号尚未注册");
		}
		smsCodes.remove(sms);
		user.put("password", password);
		session.put("userId", user.getString("id"));
		return ok("密码修改成功");
	}

	/** Stores a PNG or JPEG (guests too: registration uploads first) and serves it at /upload/<id>.<ext>. */
	private JSONObject uploadImage(byte[] file) throws JSONException {
		if (file == null || file.length < 4) {
			return fail(BAD, "请选择图片");
		}
		String ext = file[0] == (byte) 0x89 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G' ? "png"
				: file[0] == (byte) 0xFF && file[1] == (byte) 0xD8 ? "jpg" : null;
		if (ext == null) {
			return fail(BAD, "只支持PNG或JPEG图片");
		}
		String id = String.valueOf(nextId++);
		String path = "upload/" + id + "." + ext;
		images.put(id, path);
		files.put(path, file);
		return ok("上传成功").put("id", id).put("imagePath", path);
	}

	// ---- replies and helpers ----

	private JSONObject radio(JSONObject radio, String userId) throws JSONException {
		String id = radio.getString("id");
		int commentCount = 0;
		for (JSONObject comment : comments) {
			if (comment.getString("radioId").equals(id)) {
				commentCount++;
			}
		}
		return copy(radio, "id", "name", "channel", "tvName", "mmsLink", "description")
				.put("commentCount", String.valueOf(commentCount))
				.put("favoriteCount", String.valueOf(radio.optInt("favoriteCount")))
				.put("praiseCount", String.valueOf(radio.optInt("praiseCount")))
				.put("favoriteStatus", marks.containsKey("1/" + userId + "/" + id) ? "1" : "0")
				.put("praiseStatus", marks.containsKey("3/" + userId + "/" + id) ? "1" : "0")
				.put("timestamp", seededAt);
	}

	private JSONObject program(JSONObject program, String timestamp) throws JSONException {
		JSONObject radio = find(radios, "id", program.getString("radioId"));
		return copy(program, "id", "name", "host", "startTime", "endTime")
				.put("description", radio.getString("name") + " - " + radio.getString("channel"))
				.put("timestamp", timestamp);
	}

	/** Target ids of the user's marks of one kind, newest first. */
	private List<String> newestFirst(int kind, String userId) {
		List<String> ids = new ArrayList<>();
		String prefix = kind + "/" + userId + "/";
		for (String key : marks.keySet()) {
			if (key.startsWith(prefix)) {
				ids.add(key.substring(prefix.length()));
			}
		}
		Collections.reverse(ids);
		return ids;
	}

	/** Puts "total" (before paging) and the page that ta.li/ta.pa (1-based) ask for, each item under itemKey. */
	private static JSONObject page(JSONObject reply, String key, String itemKey, List<JSONObject> items, JSONObject ta)
			throws JSONException {
		long limit = number(ta.opt("li"), 0);
		long from = limit > 0 ? (Math.max(number(ta.opt("pa"), 1), 1) - 1) * limit : 0;
		long to = limit > 0 ? Math.min(items.size(), from + limit) : items.size();
		JSONArray array = new JSONArray();
		for (long i = from; i < to; i++) {
			array.put(new JSONObject().put(itemKey, items.get((int) i)));
		}
		return reply.put("total", String.valueOf(items.size())).put(key, array);
	}

	private static long number(Object value, long fallback) {
		try {
			return Long.parseLong(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private String envelope(String n, String s, JSONObject q) throws JSONException {
		return new JSONObject().put("n", n).put("s", s).put("t", now()).put("q", q).toString();
	}

	private JSONObject ok(String d) throws JSONException {
		return fail(OK, d);
	}

	private JSONObject fail(String status, String d) throws JSONException {
		return new JSONObject().put("status", status).put("d", d).put("t", now());
	}

	/** An object sent as an object, as a string holding JSON, or as junk (then empty). */
	private static JSONObject object(Object value) {
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		try {
			return new JSONObject(String.valueOf(value));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** A field of an object sent as an object or a JSON string; plain text stands for itself. */
	private static String text(Object value, String key) {
		if (value == null) {
			return "";
		}
		if (value instanceof JSONObject || String.valueOf(value).trim().startsWith("{")) {
			return object(value).optString(key);
		}
		return String.valueOf(value);
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.optString(key));
		}
		return to;
	}

	private static JSONObject find(List<JSONObject> items, String key, String value) {
		for (JSONObject item : items) {
			if (!value.isEmpty() && item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The picture of the seed's ads: a plain banner in bands of colour. */
	private static synchronized byte[] banner() throws IOException {
		if (banner == null) {
			BufferedImage image = new BufferedImage(480, 120, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 480; x++) {
				for (int y = 0; y < 120; y++) {
					image.setRGB(x, y, (200 - x / 60 * 15) << 16 | 90 << 8 | 40 + x / 60 * 20);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			banner = out.toByteArray();
		}
		return banner;
	}
}
