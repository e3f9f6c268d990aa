/*
 * Stand-in for the app's own backend (the server that util/Setting.strIP names, every MX_*_SERVICES
 * path) and for the map service that task/GeoDecoderAsyncTask asks for the address of a place.
 * Neither can be had, so this small server keeps its state in memory: accounts, profiles and
 * settings, pictures (uploaded files served back by URL), comments, likes, forwards, collections,
 * follows, messages, bindings and the effect materials. Replies are the compact XML the app's
 * parsers read (parsexml/), with integer result codes that util/ErrorReason knows:
 *   601 account name taken, 602 wrong password, 603 unknown user, 604 unknown picture or comment,
 *   605 the other user's privacy settings (or blacklist) do not allow it.
 * Start it with main(host, port) or, in-process, with start(host, port) and stop().
 */
package mioshow.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class MioshowServer {

	/** A failed request: its result code goes back as the reply. */
	static class Fail extends RuntimeException {
		final int mCode;
		Fail(int code) {
			super(null, null, false, false);
			mCode = code;
		}
	}

	static final int ACCOUNT_TAKEN = 601, WRONG_PASSWORD = 602, UNKNOWN_USER = 603, UNKNOWN_PICTURE = 604,
			NOT_ALLOWED = 605;
	/** The client version the wall reply names. */
	static final String VERSION = "1.1.5";

	static class User {
		long id;
		String name, pw, nickname, sex = "1", portrait, imsi, country, province, city, birthday, detailLocation,
				mobile, email, qq, introduction, birthdayControl = "0", pwdProtect, contacts;
		Double lon, lat;
		long lastNewsSeen;
		final Map<String, String> privacy = new HashMap<>(), control = new HashMap<>();
		final Set<Long> concerns = new LinkedHashSet<>(), blacklist = new LinkedHashSet<>();
		final Map<String, Map<String, String>> binds = new TreeMap<>();

		String privacy(String key) {
			return privacy.getOrDefault(key, "1");
		}
	}

	/** A post on a user's page: an uploaded picture, or a forward of one (src the original, via the post forwarded). */
	static class Post {
		long id, date;
		User owner;
		Post src, via;
		String file, description, location;
		Double lon, lat;
		List<String> tags = new ArrayList<>();
		final Set<Long> praises = new LinkedHashSet<>(), collectors = new LinkedHashSet<>();
		final List<Comment> comments = new ArrayList<>();

		Post root() {
			return src != null ? src : this;
		}
	}

	static class Comment {
		long id, date;
		Post post;
		User user, cited;
		String content;
	}

	/** A system message (type 1 follow, 2 like, 3 comment, 4 forward) or a private message (type 0). */
	static class Message {
		long id, date;
		int type;
		User from, to;
		Post post;
		String content;
		boolean read, hiddenFrom, hiddenTo;
	}

	static class Effect {
		long id;
		int type;
		String theme;
	}

	/** The request: its form parameters and the address the client reached this server by. */
	class Req {
		final Map<String, String> p;
		final String base;

		Req(Map<String, String> params, String base) {
			p = params;
			this.base = base;
		}

		String get(String key) {
			String v = p.get(key);
			return v == null || v.isEmpty() ? null : v;
		}

		long num(String key, long def) {
			try {
				return Long.parseLong(get(key).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		double dbl(String key) {
			try {
				return Double.parseDouble(get(key).trim());
			} catch (RuntimeException e) {
				return Double.NaN;
			}
		}

		User user(String key) {
			User u = mUsers.get(num(key, -1));
			if (u == null) {
				throw new Fail(UNKNOWN_USER);
			}
			return u;
		}

		/** The user whose id is given, or null when none is or it is the app's guest id 10001 (a visitor). */
		User viewer() {
			return get("user_id") == null || get("user_id").equals("10001") ? null : user("user_id");
		}

		Post post(String key) {
			Post post = mPosts.get(num(key, -1));
			if (post == null) {
				throw new Fail(UNKNOWN_PICTURE);
			}
			return post;
		}

		List<User> users(String key) {
			List<User> list = new ArrayList<>();
			for (String s : String.valueOf(get(key)).split(",")) {
				if (!s.trim().isEmpty() && !s.equals("null")) {
					list.add(mUsers.get(num0(s.trim())));
				}
			}
			if (list.contains(null)) {
				throw new Fail(UNKNOWN_USER);
			}
			return list;
		}

		String url(String path) {
			return path == null ? null : path.startsWith("http") ? path : "http://" + base + path;
		}
	}

	/** The reply: compact XML with the result first. */
	static class X {
		final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>0</result>");

		X leaf(String name, Object value) {
			if (value != null) {
				String s = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				sb.append('<').append(name).append('>').append(s).append("</").append(name).append('>');
			}
			return this;
		}

		X open(String name) {
			sb.append('<').append(name).append('>');
			return this;
		}

		X close(String name) {
			sb.append("</").append(name).append('>');
			return this;
		}
	}

	interface Action {
		void run(Req q, X x);
	}

	private final Map<String, Action> mActions = new HashMap<>();
	private final Map<Long, User> mUsers = new LinkedHashMap<>();
	private final Map<Long, Post> mPosts = new LinkedHashMap<>();
	private final Map<Long, Message> mMessages = new LinkedHashMap<>();
	private final Map<Long, Effect> mEffects = new LinkedHashMap<>();
	private final Map<String, byte[]> mFiles = new HashMap<>();
	private final List<String> mFeedback = new ArrayList<>();
	private long mNextId = 10000;
	private HttpServer mHttp;

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		MioshowServer server = start(host, port);
		System.out.println("mioshow stand-in server on http://" + server.getAddress()
				+ " (start the app with -Dmioshow.server=" + server.getAddress() + " -Dmioshow.geo=" + server.getAddress() + ")");
	}

	/** Starts a server on host:port (port 0 picks a free one). */
	public static MioshowServer start(String host, int port) throws IOException {
		MioshowServer server = new MioshowServer();
		server.mHttp = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.mHttp.createContext("/", server::handle);
		server.mHttp.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "mioshow-server");
			t.setDaemon(true);
			return t;
		}));
		server.mHttp.start();
		return server;
	}

	/** host:port as Setting.strIP takes it. */
	public String getAddress() {
		InetSocketAddress a = mHttp.getAddress();
		return a.getAddress().getHostAddress() + ":" + a.getPort();
	}

	public void stop() {
		mHttp.stop(0);
	}

	MioshowServer() {
		routes();
		seed();
	}

	// ---------------------------------------------------------------------------------------
	// transport

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host != null ? host : getAddress();
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] file;
			synchronized (this) {
				file = mFiles.get(path);
			}
			if (file != null) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
				return;
			}
			if (path.equals("/maps/geo")) {
				send(ex, 200, "application/json; charset=UTF-8", geo(query(ex.getRequestURI().getRawQuery()).get("q")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Action action = mActions.get(path);
			if (action == null || !ex.getRequestMethod().equals("POST")) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> params = type != null && type.startsWith("multipart/form-data")
					? multipart(body, type) : query(new String(body, StandardCharsets.UTF_8));
			X x = new X();
			try {
				synchronized (this) {
					action.run(new Req(params, base), x);
				}
			} catch (Fail f) {
				x = new X();
				x.sb.setLength(0);
				x.sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>").append(f.mCode).append("</result>");
			}
			send(ex, 200, "text/xml; charset=UTF-8", x.sb.append("</root>").toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static Map<String, String> query(String s) {
		Map<String, String> map = new HashMap<>();
		if (s != null) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	/** Text parts become parameters; the file part's bytes go under "file", its base name under "filename". */
	private static Map<String, String> multipart(byte[] body, String type) {
		Map<String, String> map = new HashMap<>();
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find() || !part.endsWith("\r\n")) {
				continue;
			}
			String value = part.substring(head + 4, part.length() - 2);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
			if (file.find()) {
				map.put("filename", file.group(1).replaceAll(".*[/\\\\]", ""));
				map.put(name.group(1), value);
			} else {
				map.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	static long num0(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// ---------------------------------------------------------------------------------------
	// rules shared by the replies

	/** Privacy levels of the settings: 1 everyone, 2 users the owner follows, 3 the owner's fans, 4 nobody. */
	boolean allowed(User owner, User viewer, String level) {
		if (viewer == owner) {
			return true;
		}
		if (viewer == null || owner.blacklist.contains(viewer.id)) {
			return false;
		}
		switch (level) {
		case "2":
			return owner.concerns.contains(viewer.id);
		case "3":
			return viewer.concerns.contains(owner.id);
		case "4":
			return false;
		default:
			return true;
		}
	}

	String flag(boolean b) {
		return b ? "1" : "0";
	}

	String nick(User u) {
		return u.nickname != null ? u.nickname : u.name;
	}

	List<User> fans(User u) {
		return mUsers.values().stream().filter(f -> f.concerns.contains(u.id)).collect(Collectors.toList());
	}

	List<Post> postsOf(User u) {
		return newest(mPosts.values().stream().filter(p -> p.owner == u));
	}

	static <T> List<T> newest(java.util.stream.Stream<T> s) {
		List<T> list = s.collect(Collectors.toList());
		java.util.Collections.reverse(list);
		return list;
	}

	List<Post> forwardsOf(Post post) {
		return newest(mPosts.values().stream().filter(p -> p.via == post));
	}

	List<Comment> comments(Post post) {
		List<Comment> list = new ArrayList<>(post.comments);
		java.util.Collections.reverse(list);
		return list;
	}

	String names(List<User> users) {
		return users.isEmpty() ? null : users.stream().limit(3).map(this::nick).collect(Collectors.joining(","));
	}

	void notify(int type, User from, User to, Post post, String content) {
		String key = new String[] {"", "", "praise", "comment", "forward"}[type];
		if (from != to && (key.isEmpty() || "1".equals(to.control.getOrDefault(key, "1")))) {
			Message m = new Message();
			m.id = mNextId++;
			m.date = System.currentTimeMillis();
			m.type = type;
			m.from = from;
			m.to = to;
			m.post = post;
			m.content = content;
			mMessages.put(m.id, m);
		}
	}

	/** Cursor paging, highest id (newest) first: the client sends back end_id, the id of the last item it got. */
	<T> List<T> cursor(Req q, X x, List<T> all, Function<T, Long> id, int size) {
		long end = q.num("end_id", Long.MAX_VALUE);
		size = (int) Math.max(1, q.num("page_size", size));
		List<T> rest = all.stream().filter(t -> id.apply(t) < end).sorted(Comparator.comparing(id).reversed())
				.collect(Collectors.toList());
		List<T> page = rest.subList(0, Math.min(size, rest.size()));
		x.leaf("has_more", flag(rest.size() > page.size()));
		x.leaf("end_id", page.isEmpty() ? q.get("end_id") : id.apply(page.get(page.size() - 1)));
		x.leaf("total_size", all.size());
		return page;
	}

	/** Page paging: page_no from 1, page_size. */
	<T> List<T> pages(Req q, X x, List<T> all, int size) {
		size = (int) Math.max(1, q.num("page_size", size));
		int total = Math.max(1, (all.size() + size - 1) / size);
		int no = (int) Math.min(Math.max(1, q.num("page_no", 1)), total);
		x.leaf("total_page", total).leaf("cur_page", no).leaf("total_size", all.size());
		x.leaf("has_more", flag(no < total));
		return all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size));
	}

	void userItem(Req q, X x, User u, User viewer, Map<String, String> extra) {
		x.open("user").leaf("user_id", u.id).leaf("portrait_path", q.url(u.portrait)).leaf("nickname", nick(u))
				.leaf("sex", u.sex).leaf("concern_num", u.concerns.size()).leaf("fans_num", fans(u).size())
				.leaf("is_concerned", flag(viewer != null && viewer.concerns.contains(u.id)))
				.leaf("country", u.country).leaf("province", u.province).leaf("city", u.city);
		if (extra != null) {
			extra.forEach(x::leaf);
		}
		x.close("user");
	}

	void postItem(Req q, X x, Post p, User viewer) {
		User o = p.owner;
		Post root = p.root();
		List<Comment> comments = comments(p);
		x.open("picture").leaf("forward_id", p.id).leaf("user_id", o.id).leaf("nickname", nick(o)).leaf("sex", o.sex)
				.leaf("portrait_path", q.url(o.portrait)).leaf("add_date", p.date).leaf("current_date", System.currentTimeMillis())
				.leaf("picture_path", q.url(root.file)).leaf("description", p.description);
		postFlags(x, p, viewer);
		if (p.src != null) {
			x.leaf("src_forward_id", root.id).leaf("src_user_id", root.owner.id).leaf("src_nickname", nick(root.owner))
					.leaf("src_sex", root.owner.sex).leaf("src_portrait_path", q.url(root.owner.portrait))
					.leaf("src_description", root.description).leaf("src_add_date", root.date)
					.leaf("src_praise_number", root.praises.size()).leaf("src_comment_number", root.comments.size())
					.leaf("src_forward_number", forwardsOf(root).size());
		}
		for (String tag : p.root().tags) {
			x.open("tag").leaf("id", Math.abs(tag.hashCode())).leaf("name", tag).close("tag");
		}
		for (Comment c : comments.subList(0, Math.min(3, comments.size()))) {
			commentLeaves(x.open("comment"), c, viewer).close("comment");
		}
		x.close("picture");
	}

	/** The counts and what the viewer may do with a post ("1" means may: like, collect, forward, comment, delete). */
	void postFlags(X x, Post p, User viewer) {
		User o = p.owner;
		x.leaf("location", allowed(o, viewer, o.privacy("location")) ? p.location : null)
				.leaf("is_forward", flag(viewer != null && viewer != o && allowed(o, viewer, o.privacy("forward"))))
				.leaf("is_delete", flag(viewer == o))
				.leaf("is_praise", flag(viewer == null || !p.praises.contains(viewer.id)))
				.leaf("is_collection", flag(viewer == null || !p.collectors.contains(viewer.id)))
				.leaf("is_comment", flag(viewer != null && allowed(o, viewer, o.privacy("comment"))))
				.leaf("praise_number", p.praises.size()).leaf("comment_number", p.comments.size())
				.leaf("forward_number", forwardsOf(p).size())
				.leaf("is_concerned", flag(viewer != null && viewer.concerns.contains(o.id)))
				.leaf("email_control", flag(viewer != null && viewer != o && allowed(o, viewer, o.privacy("email_control"))))
				.leaf("praise_nickname", names(newest(p.praises.stream().map(mUsers::get))))
				.leaf("forward_nickname", names(forwardsOf(p).stream().map(f -> f.owner).collect(Collectors.toList())));
	}

	X commentLeaves(X x, Comment c, User viewer) {
		return x.leaf("comment_id", c.id).leaf("user_id", c.user.id).leaf("nickname", nick(c.user)).leaf("content", c.content)
				.leaf("add_date", c.date).leaf("current_date", System.currentTimeMillis())
				.leaf("is_delete", flag(viewer != null && (viewer == c.user || viewer == c.post.owner)))
				.leaf("is_concerned", flag(viewer != null && viewer.concerns.contains(c.user.id)))
				.leaf("cited_nickname", c.cited == null ? null : nick(c.cited)).leaf("cited_user_id", c.cited == null ? null : c.cited.id);
	}

	void messageItem(Req q, X x, Message m, User other, Map<String, String> extra) {
		Post root = m.post == null ? null : m.post.root();
		x.open("user").leaf("message_id", m.id).leaf("user_id", other.id).leaf("nickname", nick(other)).leaf("sex", other.sex)
				.leaf("portrait_path", q.url(other.portrait)).leaf("content", m.content).leaf("is_read", flag(m.read))
				.leaf("add_date", m.date).leaf("current_date", System.currentTimeMillis());
		if (m.type > 0) {
			x.leaf("type", m.type);
		}
		if (root != null) {
			x.leaf("forward_id", m.post.id).leaf("description", root.description).leaf("picture_path", q.url(root.file));
		}
		if (extra != null) {
			extra.forEach(x::leaf);
		}
		x.close("user");
	}

	Comment addComment(User u, Post post, User cited, String content) {
		Comment c = new Comment();
		c.id = mNextId++;
		c.date = System.currentTimeMillis();
		c.post = post;
		c.user = u;
		c.cited = cited;
		c.content = content;
		post.comments.add(c);
		notify(3, u, post.owner, post, content);
		if (cited != null && cited != post.owner) {
			notify(3, u, cited, post, content);
		}
		return c;
	}

	List<Message> systemMessages(User u) {
		return newest(mMessages.values().stream().filter(m -> m.type > 0 && m.to == u && !m.hiddenTo));
	}

	List<Message> privateMessages(User u) {
		return newest(mMessages.values().stream()
				.filter(m -> m.type == 0 && (m.to == u && !m.hiddenTo || m.from == u && !m.hiddenFrom)));
	}

	void hideSession(User u, User other) {
		for (Message m : privateMessages(u)) {
			if (m.from == other || m.to == other) {
				if (m.to == u) {
					m.hiddenTo = true;
				} else {
					m.hiddenFrom = true;
				}
			}
		}
	}

	void counts(X x, List<Message> list, User u) {
		long unread = list.stream().filter(m -> m.to == u && !m.read).count();
		x.leaf("read_num", list.size() - unread).leaf("notread_num", unread).leaf("size", list.size());
	}

	void loginReply(Req q, X x, User u) {
		x.leaf("user_id", u.id).leaf("name", u.name).leaf("nickname", nick(u)).leaf("sex", u.sex)
				.leaf("portrait_path", q.url(u.portrait)).leaf("mobile", u.mobile).leaf("email", u.email);
		String[] binds = {"1", "is_sina_bind", "2", "is_qq_bind", "4", "is_renren_bind", "6", "is_sohu_bind", "7", "is_wangyi_bind"};
		for (int i = 0; i < binds.length; i += 2) {
			x.leaf(binds[i + 1], flag(u.binds.containsKey(binds[i])));
		}
	}

	User account(String name) {
		return name == null ? null : mUsers.values().stream()
				.filter(u -> name.equals(u.name) || name.equals(u.mobile) || name.equals(u.email)).findFirst().orElse(null);
	}

	User newUser(String name, String pw, String nickname) {
		User u = new User();
		u.id = mNextId++;
		u.name = name != null ? name : "m" + u.id;
		u.pw = pw;
		u.nickname = nickname != null ? nickname : u.name;
		mUsers.put(u.id, u);
		return u;
	}

	void smsBind(X x, User u) {
		x.open("mo").leaf("service_number", "10690010").leaf("content", "BIND " + u.id).close("mo");
	}

	/** Whether dotted version a is above b: 1.2.0 is above 1.1.5. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	static String digits(String s) {
		String d = s.replaceAll("\\D", "");
		return d.length() > 11 ? d.substring(d.length() - 11) : d;
	}

	/** The phone numbers and names of a JSON object {"number":"name",...} as the app sends its contacts. */
	static Map<String, String> contacts(String json) {
		Map<String, String> map = new LinkedHashMap<>();
		Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json == null ? "" : json);
		while (m.find()) {
			if (!digits(m.group(1)).isEmpty()) {
				map.put(digits(m.group(1)), m.group(2));
			}
		}
		return map;
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static long dayStart(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	Post newPost(User u, String file, String description) {
		Post p = new Post();
		p.id = mNextId++;
		p.date = System.currentTimeMillis();
		p.owner = u;
		p.file = file;
		p.description = description;
		mPosts.put(p.id, p);
		return p;
	}

	// ---------------------------------------------------------------------------------------
	// the requests, by area

	private void on(String path, Action action) {
		mActions.put(path, action);
	}

	private void routes() {
		// account
		on("/account/user/reg.action", (q, x) -> {
			if (q.get("name") == null || q.get("pw") == null) {
				throw new Fail(WRONG_PASSWORD);
			}
			if (account(q.get("name")) != null) {
				throw new Fail(ACCOUNT_TAKEN);
			}
			loginReply(q, x, newUser(q.get("name"), q.get("pw"), null));
		});
		on("/account/user/quickReg.action", (q, x) -> {
			User u = newUser(null, q.get("pw"), q.get("nickname"));
			u.sex = q.get("sex") != null ? q.get("sex") : u.sex;
			u.imsi = q.get("imsi");
			loginReply(q, x, u);
			smsBind(x, u);
		});
		on("/account/user/login.action", (q, x) -> {
			User u = account(q.get("name"));
			if (u == null || u.pw == null || !u.pw.equals(q.get("pw"))) {
				throw new Fail(WRONG_PASSWORD);
			}
			u.imsi = q.get("imsi") != null ? q.get("imsi") : u.imsi;
			loginReply(q, x, u);
		});
		on("/account/user/regExtra.action", (q, x) -> {
			User u = q.user("id");
			u.nickname = q.get("nickName") != null ? q.get("nickName") : u.nickname;
			u.sex = q.get("sex") != null ? q.get("sex") : u.sex;
			u.birthday = q.get("Birthday") != null ? q.get("Birthday") : u.birthday;
			u.country = q.get("country") != null ? q.get("country") : u.country;
			u.city = q.get("city") != null ? q.get("city") : u.city;
			u.introduction = q.get("feature") != null ? q.get("feature") : u.introduction;
		});
		on("/account/user/getInfo.action", (q, x) -> {
			User u = q.user("id");
			loginReply(q, x, u);
			x.leaf("birthday", u.birthday).leaf("country", u.country).leaf("city", u.city);
		});
		Action setPw = (q, x) -> {
			User u = q.user("id");
			if (q.get("new_pw") == null) {
				throw new Fail(WRONG_PASSWORD);
			}
			u.pw = q.get("new_pw");
		};
		on("/account/user/savePw.action", setPw);
		on("/account/user/modifyPw.action", setPw);
		on("/account/user/reset_pw.do", (q, x) -> {
			User u = q.user("id");
			if (u.imsi != null && q.get("imsi") != null && !u.imsi.equals(q.get("imsi"))) {
				throw new Fail(WRONG_PASSWORD);
			}
			setPw.run(q, x);
		});
		on("/account/user/getPw.action", (q, x) -> x.leaf("pw", q.user("id").pw));
		on("/account/user/pwdProtect.action", (q, x) -> q.user("id").pwdProtect = q.get("sms_content"));
		on("/account/user/checkPw.action", (q, x) -> x.leaf("is_protect", flag(q.user("id").pwdProtect != null)));
		on("/mioshow/sms/getsmsbindinfo.action", (q, x) -> smsBind(x, q.user("user_id")));
		on("/mioshow/sms/forgetpassword.action", (q, x) -> {
			User u = q.get("user_id") != null ? q.user("user_id") : account(q.get("name"));
			if (u == null) {
				throw new Fail(UNKNOWN_USER);
			}
			x.leaf("user_id", u.id).leaf("mobile", u.mobile);
		});

		// wall and pictures
		on("/mioshow/wall/get.action", (q, x) -> {
			List<Post> hot = mPosts.values().stream().filter(p -> p.src == null)
					.sorted(Comparator.comparingInt((Post p) -> p.praises.size() + p.comments.size() + forwardsOf(p).size())
							.thenComparingLong(p -> p.id).reversed())
					.limit(30).collect(Collectors.toList());
			for (Post p : hot) {
				x.open("picture").leaf("id", p.id).leaf("url", q.url(p.file)).close("picture");
			}
			Effect theme = newest(mEffects.values().stream().filter(e -> e.theme != null)).stream().findFirst().orElse(null);
			if (theme != null) {
				x.open("theme").leaf("result", 0).leaf("id", theme.theme).leaf("name", "theme " + theme.theme).close("theme");
			}
			// a newer build than the client's, when one is published: -Dmioshow.release=<folder>/<version>.apk,
			// and -Dmioshow.release.forced=true when older clients must take it
			String release = System.getProperty("mioshow.release");
			String name = release == null ? null : new File(release).getName().replaceFirst("\\.apk$", "");
			if (name == null || !newer(name, q.get("version") != null ? q.get("version") : VERSION)) {
				x.open("version").leaf("result", 0).leaf("update", 0).leaf("version_number", VERSION).close("version");
				return;
			}
			byte[] apk;
			try {
				apk = Files.readAllBytes(new File(release).toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			mFiles.put("/media/version/" + name + ".apk", apk);
			x.open("version").leaf("result", 0).leaf("update", Boolean.getBoolean("mioshow.release.forced") ? 2 : 1)
					.leaf("version_number", name).leaf("size", apk.length).leaf("description", "")
					.leaf("url", q.url("/media/version/" + name + ".apk")).close("version");
		});
		on("/mioshow/meshow/getmystatuslist.action", (q, x) -> {
			for (Post p : postsOf(q.user("query_user_id"))) {
				x.open("picture").leaf("id", p.id).leaf("url", q.url(p.root().file)).close("picture");
			}
		});
		on("/mioshow/file/publishpic.action", (q, x) -> {
			User u = q.user("user_id");
			if (q.get("file") == null) {
				throw new Fail(UNKNOWN_PICTURE);
			}
			Post p = newPost(u, null, q.get("description"));
			p.file = "/media/p" + p.id + ".jpg";
			mFiles.put(p.file, q.p.get("file").getBytes(StandardCharsets.ISO_8859_1));
			p.location = q.get("position");
			p.lon = q.dbl("longitude");
			p.lat = q.dbl("latitude");
			if (q.get("tags") != null) {
				for (String tag : q.get("tags").split(",")) {
					if (!tag.trim().isEmpty()) {
						p.tags.add(tag.trim());
					}
				}
			}
			x.leaf("id", p.id).leaf("url", q.url(p.file)).leaf("wap_url", q.url(p.file));
		});
		on("/mioshow/file/portrait.action", (q, x) -> {
			User u = q.user("user_id");
			if (q.get("file") == null) {
				throw new Fail(UNKNOWN_PICTURE);
			}
			u.portrait = "/media/a" + u.id + "_" + (mNextId++) + ".jpg";
			mFiles.put(u.portrait, q.p.get("file").getBytes(StandardCharsets.ISO_8859_1));
			x.leaf("portrait_path", q.url(u.portrait));
		});
		on("/mioshow/picture/description.action", (q, x) -> q.post("forward_id").description = q.get("description"));
		on("/mioshow/picture/detail.action", (q, x) -> {
			User viewer = q.viewer();
			Post p = q.post("forward_id");
			Post root = p.root();
			List<Post> own = postsOf(p.owner);
			int i = own.indexOf(p);
			x.open("user").leaf("user_id", p.owner.id).leaf("nickname", nick(p.owner)).leaf("portrait_path", q.url(p.owner.portrait))
					.leaf("sex", p.owner.sex).close("user");
			x.leaf("picture_id", root.id).leaf("forward_id", p.id)
					.leaf("pre_forward_id", i > 0 ? own.get(i - 1).id : null)
					.leaf("next_forward_id", i + 1 < own.size() ? own.get(i + 1).id : null)
					.leaf("picture_path", q.url(root.file)).leaf("add_date", p.date).leaf("current_date", System.currentTimeMillis())
					.leaf("description", p.description);
			postFlags(x, p, viewer);
			if (p.src != null) {
				x.leaf("src_user_id", root.owner.id).leaf("src_nickname", nick(root.owner));
			}
		});
		on("/mioshow/picture/getdynamicpics.action", (q, x) -> {
			User u = q.user("user_id");
			List<Post> news = newest(mPosts.values().stream().filter(p -> p.owner == u || u.concerns.contains(p.owner.id)));
			if (q.get("end_id") == null) {
				u.lastNewsSeen = mNextId;
			}
			for (Post p : cursor(q, x, news, p -> p.id, 10)) {
				postItem(q, x, p, u);
			}
		});
		on("/mioshow/picture/getmydynamicpics.action", (q, x) -> {
			User viewer = q.viewer();
			for (Post p : cursor(q, x, postsOf(q.user("query_user_id")), p -> p.id, 10)) {
				postItem(q, x, p, viewer);
			}
		});
		on("/mioshow/picture/myfavoritelist.action", (q, x) -> {
			User viewer = q.viewer();
			User u = q.user("query_user_id");
			for (Post p : pages(q, x, newest(mPosts.values().stream().filter(p -> p.collectors.contains(u.id))), 10)) {
				postItem(q, x, p, viewer);
			}
		});
		on("/mioshow/picture/getdynamicnumber.action", (q, x) -> {
			User u = q.user("user_id");
			x.leaf("number", mPosts.values().stream().filter(p -> p.id >= u.lastNewsSeen && u.concerns.contains(p.owner.id)).count());
		});
		on("/mioshow/picture/mydynamiccalendarlist.action", (q, x) -> {
			User u = q.user("user_id");
			long start = q.num("start_time", Long.MAX_VALUE);
			int days = (int) Math.max(1, q.num("days", 10));
			TreeMap<Long, List<Post>> byDay = new TreeMap<>(Comparator.reverseOrder());
			for (Post p : postsOf(u)) {
				if (dayStart(p.date) < start) {
					byDay.computeIfAbsent(dayStart(p.date), d -> new ArrayList<>()).add(p);
				}
			}
			List<Long> sent = new ArrayList<>(byDay.keySet()).subList(0, Math.min(days, byDay.size()));
			x.leaf("has_more", flag(byDay.size() > sent.size()));
			x.leaf("start_time", sent.isEmpty() ? q.get("start_time") : sent.get(sent.size() - 1));
			for (long day : sent) {
				List<Post> posts = byDay.get(day);
				x.open("day").leaf("dynamic_date", day).leaf("location", posts.get(0).location);
				for (Post p : posts) {
					x.open("picture").leaf("forward_id", p.id).leaf("picture_path", q.url(p.root().file)).close("picture");
				}
				x.close("day");
			}
		});
		on("/mioshow/picture/addpraise.action", (q, x) -> {
			User u = q.user("user_id");
			Post p = q.post("forward_id");
			if (p.praises.add(u.id)) {
				notify(2, u, p.owner, p, "喜欢了你的照片");
			}
			x.leaf("number", p.praises.size());
		});
		on("/mioshow/picture/deletepraise.action", (q, x) -> {
			Post p = q.post("forward_id");
			p.praises.remove(q.user("user_id").id);
			x.leaf("number", p.praises.size());
		});
		on("/mioshow/picture/forwardpicture.action", (q, x) -> {
			User u = q.user("user_id");
			Post via = q.post("forward_id");
			Post p = newPost(u, null, q.get("description"));
			p.src = via.root();
			p.via = via;
			notify(4, u, via.owner, p, q.get("description") != null ? q.get("description") : "转发了你的照片");
			if ("1".equals(q.get("add_comment")) && q.get("description") != null) {
				addComment(u, via, null, q.get("description"));
			}
			x.leaf("id", p.id);
		});
		on("/mioshow/picture/deleteforward.action", (q, x) -> {
			Post p = q.post("forward_id");
			if (p.owner != q.user("user_id")) {
				throw new Fail(UNKNOWN_PICTURE);
			}
			mPosts.remove(p.id);
			mPosts.values().removeIf(f -> f.root() == p);
			mMessages.values().removeIf(m -> m.post != null && !mPosts.containsKey(m.post.id));
		});
		on("/mioshow/picture/addcollection.action", (q, x) -> q.post("forward_id").collectors.add(q.user("user_id").id));
		on("/mioshow/picture/deletecollection.action", (q, x) -> q.post("forward_id").collectors.remove(q.user("user_id").id));
		on("/mioshow/picture/getmycollectionpics.action", (q, x) -> {
			User u = q.user("user_id");
			for (Post p : pages(q, x, newest(mPosts.values().stream().filter(p -> p.collectors.contains(u.id))), 32)) {
				x.open("picture").leaf("forward_id", p.id).leaf("recommend_picture_path", q.url(p.root().file)).close("picture");
			}
		});
		on("/mioshow/picture/getpraiselist.action", (q, x) -> {
			User viewer = q.viewer();
			List<User> list = newest(q.post("forward_id").praises.stream().map(mUsers::get));
			for (User u : cursor(q, x, list, u -> u.id, 20)) {
				userItem(q, x, u, viewer, null);
			}
		});
		on("/mioshow/picture/getforwardlist.action", (q, x) -> {
			User viewer = q.viewer();
			List<User> list = forwardsOf(q.post("forward_id")).stream().map(p -> p.owner).distinct().collect(Collectors.toList());
			for (User u : cursor(q, x, list, u -> u.id, 20)) {
				userItem(q, x, u, viewer, null);
			}
		});

		// comments
		on("/mioshow/picture/addcomment.action", (q, x) -> {
			User u = q.user("user_id");
			Post p = q.post("forward_id");
			User cited = q.get("cited_user_id") != null ? q.user("cited_user_id") : null;
			if (!allowed(p.owner, u, p.owner.privacy("comment"))) {
				throw new Fail(NOT_ALLOWED);
			}
			addComment(u, p, cited, q.get("content"));
			if ("1".equals(q.get("add_comment")) && p.src != null) {
				addComment(u, p.src, cited, q.get("content"));
			}
			x.leaf("number", p.comments.size());
		});
		on("/mioshow/picture/deletecomment.action", (q, x) -> {
			long id = q.num("comment_id", -1);
			for (Post p : mPosts.values()) {
				if (p.comments.removeIf(c -> c.id == id)) {
					x.leaf("number", p.comments.size());
					return;
				}
			}
			throw new Fail(UNKNOWN_PICTURE);
		});
		on("/mioshow/picture/commentlist.action", (q, x) -> {
			User viewer = q.viewer();
			Post p = q.post("forward_id");
			x.leaf("number", p.comments.size());
			for (Comment c : cursor(q, x, comments(p), c -> c.id, 15)) {
				commentLeaves(x.open("comment"), c, viewer).leaf("portrait_path", q.url(c.user.portrait)).close("comment");
			}
		});

		// follows and fans
		Action add = (q, x) -> {
			User u = q.user("user_id");
			List<User> list = q.get("concerned_user_ids") != null ? q.users("concerned_user_ids") : List.of(q.user("concerned_user_id"));
			for (User c : list) {
				if (c != u && u.concerns.add(c.id)) {
					notify(1, u, c, null, "关注了你");
				}
			}
			x.leaf("number", u.concerns.size());
		};
		on("/mioshow/concern/add.action", add);
		on("/mioshow/concern/adds.action", add);
		Action cancel = (q, x) -> {
			User u = q.user("user_id");
			List<User> list = q.get("concerned_user_ids") != null ? q.users("concerned_user_ids") : List.of(q.user("concerned_user_id"));
			list.forEach(c -> u.concerns.remove(c.id));
			x.leaf("number", u.concerns.size());
		};
		on("/mioshow/concern/cancel.action", cancel);
		on("/mioshow/concern/cancels.action", cancel);
		on("/mioshow/concern/cancelfans.action", (q, x) -> {
			User u = q.user("user_id");
			q.users("fans_user_ids").forEach(f -> f.concerns.remove(u.id));
			x.leaf("number", fans(u).size());
		});
		on("/mioshow/concern/getconcern.action", (q, x) -> {
			User viewer = q.viewer();
			List<User> list = newest(q.user("query_user_id").concerns.stream().map(mUsers::get));
			for (User u : cursor(q, x, list, u -> u.id, 30)) {
				userItem(q, x, u, viewer, null);
			}
		});
		on("/mioshow/concern/getfans.action", (q, x) -> {
			User viewer = q.viewer();
			for (User u : cursor(q, x, newest(fans(q.user("query_user_id")).stream()), u -> u.id, 30)) {
				userItem(q, x, u, viewer, null);
			}
		});

		// profile and settings
		on("/mioshow/meshow/getinfo.action", (q, x) -> {
			User viewer = q.viewer();
			User u = q.user("query_user_id");
			x.leaf("nickname", nick(u)).leaf("sex", u.sex).leaf("portrait_path", q.url(u.portrait)).leaf("country", u.country)
					.leaf("province", u.province).leaf("city", u.city).leaf("fans_num", fans(u).size()).leaf("concern_num", u.concerns.size())
					.leaf("mydynamic_num", postsOf(u).size())
					.leaf("myfavorite_num", mPosts.values().stream().filter(p -> p.collectors.contains(u.id)).count())
					.leaf("is_concerned", flag(viewer != null && viewer.concerns.contains(u.id)))
					.leaf("is_fans", flag(viewer != null && u.concerns.contains(viewer.id)))
					.leaf("email_control", flag(viewer != null && viewer != u && allowed(u, viewer, u.privacy("email_control"))));
		});
		on("/mioshow/personal/getinfo.action", (q, x) -> {
			User u = q.user("user_id");
			x.leaf("nickname", nick(u)).leaf("sex", u.sex).leaf("portrait_path", q.url(u.portrait));
		});
		on("/mioshow/personal/setinfo.action", (q, x) -> {
			User u = q.user("user_id");
			u.nickname = q.get("nickname") != null ? q.get("nickname") : u.nickname;
			u.sex = q.get("sex") != null ? q.get("sex") : u.sex;
		});
		on("/mioshow/personal/changepassword.action", (q, x) -> {
			User u = q.user("user_id");
			if (u.pw == null || !u.pw.equals(q.get("old_password")) || q.get("new_password") == null) {
				throw new Fail(WRONG_PASSWORD);
			}
			u.pw = q.get("new_password");
		});
		on("/mioshow/personal/getdetailinfo.action", (q, x) -> {
			User viewer = q.viewer();
			User u = q.user("query_user_id");
			x.leaf("nickname", nick(u)).leaf("sex", u.sex).leaf("portrait_path", q.url(u.portrait)).leaf("country", u.country)
					.leaf("province", u.province).leaf("city", u.city);
			if (allowed(u, viewer, u.privacy("detail"))) {
				x.leaf("birthday_control", u.birthdayControl).leaf("detail_control", u.privacy("detail"))
						.leaf("birthday", u.birthday).leaf("detail_location", u.detailLocation).leaf("mobile", u.mobile)
						.leaf("email", u.email).leaf("qq", u.qq).leaf("introduction", u.introduction);
			}
		});
		on("/mioshow/personal/setdetailinfo.action", (q, x) -> {
			User u = q.user("user_id");
			u.nickname = q.get("nickname") != null ? q.get("nickname") : u.nickname;
			u.sex = q.get("sex") != null ? q.get("sex") : u.sex;
			u.birthday = q.get("birthday") != null ? q.get("birthday") : u.birthday;
			u.birthdayControl = q.get("birthday_control") != null ? q.get("birthday_control") : u.birthdayControl;
			u.country = q.get("country") != null ? q.get("country") : u.country;
			u.province = q.get("province") != null ? q.get("province") : u.province;
			u.city = q.get("city") != null ? q.get("city") : u.city;
			u.detailLocation = q.get("detail_location") != null ? q.get("detail_location") : u.detailLocation;
			u.mobile = q.get("mobile") != null ? q.get("mobile") : u.mobile;
			u.email = q.get("email") != null ? q.get("email") : u.email;
			u.qq = q.get("qq") != null ? q.get("qq") : u.qq;
			u.introduction = q.get("introduction") != null ? q.get("introduction") : u.introduction;
			if (q.get("detail_control") != null) {
				u.privacy.put("detail", q.get("detail_control"));
			}
			if (!Double.isNaN(q.dbl("longitude")) && !Double.isNaN(q.dbl("latitude"))) {
				u.lon = q.dbl("longitude");
				u.lat = q.dbl("latitude");
			}
		});
		String[] privacy = {"detail", "location", "forward", "comment", "email_control", "search"};
		String[] control = {"praise", "forward", "comment", "dynamic", "recommend_push", "email_push"};
		on("/mioshow/personal/setprivacy.action", (q, x) -> {
			User u = q.user("user_id");
			for (String key : privacy) {
				if (q.get(key) != null) {
					u.privacy.put(key, q.get(key));
				}
			}
		});
		on("/mioshow/personal/getprivacy.action", (q, x) -> {
			User u = q.user("user_id");
			x.leaf("user_id", u.id);
			for (String key : privacy) {
				x.leaf(key, u.privacy(key));
			}
		});
		on("/mioshow/personal/setmessagecontrol.action", (q, x) -> {
			User u = q.user("user_id");
			for (String key : control) {
				if (q.get(key) != null) {
					u.control.put(key, q.get(key));
				}
			}
		});
		on("/mioshow/personal/getmessagecontrol.action", (q, x) -> {
			User u = q.user("user_id");
			for (String key : control) {
				x.leaf(key, u.control.getOrDefault(key, "1"));
			}
		});

		// messages
		on("/mioshow/message/get.action", (q, x) -> {
			User u = q.user("user_id");
			List<Message> list = systemMessages(u);
			counts(x, list, u);
			for (Message m : cursor(q, x, list, m -> m.id, 10)) {
				messageItem(q, x, m, m.from, Map.of("is_concerned", flag(u.concerns.contains(m.from.id))));
				m.read = true;
			}
		});
		on("/mioshow/message/delete.action", (q, x) -> {
			Message m = mMessages.get(q.num("message_id", -1));
			if (m != null && m.to == q.user("user_id")) {
				m.hiddenTo = true;
			}
		});
		on("/mioshow/message/isread.action", (q, x) -> {
			Message m = mMessages.get(q.num("message_id", -1));
			if (m != null && m.to == q.user("user_id")) {
				m.read = true;
			}
		});
		on("/mioshow/message/getnum.action", (q, x) -> {
			User u = q.user("user_id");
			counts(x, systemMessages(u), u);
		});
		on("/mioshow/message/getprivatenum.action", (q, x) -> {
			User u = q.user("user_id");
			counts(x, privateMessages(u), u);
		});
		on("/mioshow/message/sendprivatemessage.action", (q, x) -> {
			User u = q.user("user_id");
			User to = q.user("receive_user_id");
			if (to == u || !allowed(to, u, to.privacy("email_control"))) {
				throw new Fail(NOT_ALLOWED);
			}
			Message m = new Message();
			m.id = mNextId++;
			m.date = System.currentTimeMillis();
			m.from = u;
			m.to = to;
			m.content = q.get("content");
			mMessages.put(m.id, m);
		});
		on("/mioshow/message/getprivatemessage.action", (q, x) -> {
			User u = q.user("user_id");
			List<Message> all = privateMessages(u);
			Map<User, Message> latest = new LinkedHashMap<>();
			for (Message m : all) {
				latest.putIfAbsent(m.from == u ? m.to : m.from, m);
			}
			counts(x, all, u);
			for (Map.Entry<User, Message> e : cursor(q, x, new ArrayList<>(latest.entrySet()), e -> e.getValue().id, 10)) {
				long unread = all.stream().filter(m -> m.from == e.getKey() && m.to == u && !m.read).count();
				messageItem(q, x, e.getValue(), e.getKey(), Map.of("notread_number", String.valueOf(unread),
						"is_concerned", flag(u.concerns.contains(e.getKey().id))));
			}
		});
		on("/mioshow/message/getsessionmessage.action", (q, x) -> {
			User u = q.user("user_id");
			User other = q.user("receive_user_id");
			List<Message> list = privateMessages(u).stream().filter(m -> m.from == other || m.to == other).collect(Collectors.toList());
			for (Message m : cursor(q, x, list, m -> m.id, 20)) {
				messageItem(q, x, m, m.from, null);
				if (m.to == u) {
					m.read = true;
				}
			}
		});
		on("/mioshow/message/delsessionmessage.action", (q, x) -> {
			User u = q.user("user_id");
			User other = q.user("receive_user_id");
			hideSession(u, other);
			if ("1".equals(q.get("blacklist"))) {
				u.blacklist.add(other.id);
				u.concerns.remove(other.id);
				other.concerns.remove(u.id);
			}
		});
		on("/mioshow/message/delsessionmessages.action", (q, x) -> {
			User u = q.user("user_id");
			q.users("receive_user_ids").forEach(o -> hideSession(u, o));
		});
		on("/mioshow/message/delallsessionmessage.action", (q, x) -> {
			User u = q.user("user_id");
			privateMessages(u).forEach(m -> hideSession(u, m.from == u ? m.to : m.from));
		});
		on("/mioshow/message/deletemessages.action", (q, x) -> {
			User u = q.user("user_id");
			for (String id : String.valueOf(q.get("message_ids")).split(",")) {
				Message m = mMessages.get(num0(id.trim()));
				if (m != null && m.to == u) {
					m.hiddenTo = true;
				}
			}
		});
		on("/mioshow/message/deleteallmessage.action", (q, x) -> systemMessages(q.user("user_id")).forEach(m -> m.hiddenTo = true));
		on("/mioshow/message/getallnum.action", (q, x) -> {
			User u = q.user("user_id");
			// the push names one of the people the notification's screen lists
			User recommend = addressListUsers(u).stream().findFirst().orElse(null);
			x.leaf("dynamic_number", mPosts.values().stream().filter(p -> p.id >= u.lastNewsSeen && u.concerns.contains(p.owner.id)).count())
					.leaf("private_number", privateMessages(u).stream().filter(m -> m.to == u && !m.read).count())
					.leaf("message_number", systemMessages(u).stream().filter(m -> !m.read).count())
					.leaf("recommend_nickname", recommend != null && "1".equals(u.control.getOrDefault("recommend_push", "1")) ? nick(recommend) : null)
					.leaf("mobile_bind", flag(u.mobile != null)).leaf("mobile", u.mobile);
		});
		on("/mioshow/feedback/submit.action", (q, x) -> mFeedback.add(q.user("user_id").id + ": " + q.get("content")));

		// search, recommendations, address list, blacklist, bindings
		on("/mioshow/search/searchuser.action", (q, x) -> {
			User viewer = q.viewer();
			String text = q.get("text") == null ? "" : q.get("text");
			List<User> list = mUsers.values().stream().filter(u -> u != viewer && "1".equals(u.privacy("search"))
					&& (nick(u).contains(text) || u.name.contains(text))).collect(Collectors.toList());
			for (User u : pages(q, x, list, 10)) {
				userItem(q, x, u, viewer, null);
			}
		});
		on("/mioshow/search/searchfans.action", (q, x) -> {
			User viewer = q.user("user_id");
			String text = q.get("text") == null ? "" : q.get("text");
			List<User> list = newest(fans(viewer).stream().filter(u -> nick(u).contains(text)));
			for (User u : cursor(q, x, list, u -> u.id, 30)) {
				userItem(q, x, u, viewer, null);
			}
		});
		on("/mioshow/search/getrecommenduser.action", (q, x) -> {
			User viewer = q.viewer();
			List<User> list = recommended(viewer);
			for (User u : list.subList(0, (int) Math.min(list.size(), Math.max(1, q.num("page_size", 10))))) {
				x.open("user").leaf("user_id", u.id).leaf("portrait_path", q.url(u.portrait)).leaf("nickname", nick(u))
						.leaf("sex", u.sex).leaf("fans_num", fans(u).size()).leaf("is_concerned", "0");
				for (Post p : postsOf(u).stream().limit(4).collect(Collectors.toList())) {
					x.open("picture").leaf("forward_id", p.id).leaf("picture_path", q.url(p.root().file)).close("picture");
				}
				x.close("user");
			}
		});
		on("/mioshow/location/recordlocation.action", (q, x) -> {
			User u = q.user("user_id");
			u.country = q.get("country") != null ? q.get("country") : u.country;
			u.province = q.get("province") != null ? q.get("province") : u.province;
			u.city = q.get("city") != null ? q.get("city") : u.city;
			u.detailLocation = q.get("position") != null ? q.get("position") : u.detailLocation;
			if (!Double.isNaN(q.dbl("longitude")) && !Double.isNaN(q.dbl("latitude"))) {
				u.lon = q.dbl("longitude");
				u.lat = q.dbl("latitude");
			}
			x.leaf("user_id", u.id);
		});
		on("/mioshow/location/searchfriendbydistance.action", (q, x) -> {
			User viewer = q.user("user_id");
			double lon = q.dbl("longitude"), lat = q.dbl("latitude");
			if (Double.isNaN(lon) || Double.isNaN(lat)) {
				lon = viewer.lon != null ? viewer.lon : 0;
				lat = viewer.lat != null ? viewer.lat : 0;
			}
			long from = q.num("start_distance", 0), to = q.num("end_distance", Long.MAX_VALUE);
			Map<User, Long> near = new LinkedHashMap<>();
			for (User u : mUsers.values()) {
				if (u != viewer && u.lat != null && allowed(u, viewer, u.privacy("location"))) {
					long d = Math.round(distance(lat, lon, u.lat, u.lon));
					if (d >= from && d <= to) {
						near.put(u, d);
					}
				}
			}
			List<User> list = near.keySet().stream().sorted(Comparator.comparing(near::get)).collect(Collectors.toList());
			List<User> page = pages(q, x, list, 10);
			x.leaf("end_distance", page.isEmpty() ? to : near.get(page.get(page.size() - 1)));
			for (User u : page) {
				userItem(q, x, u, viewer, Map.of("distance", String.valueOf(near.get(u))));
			}
		});
		on("/mioshow/search/getaddresslistfriends.action", (q, x) -> {
			User viewer = q.user("user_id");
			Map<String, String> contacts = contacts(q.get("contacts"));
			List<User> list = mUsers.values().stream()
					.filter(u -> u != viewer && u.mobile != null && contacts.containsKey(digits(u.mobile))).collect(Collectors.toList());
			for (User u : pages(q, x, list, 10)) {
				userItem(q, x, u, viewer, Map.of("real_name", contacts.get(digits(u.mobile)), "mobile", u.mobile));
			}
		});
		on("/mioshow/search/postaddresslist.action", (q, x) -> {
			User u = q.user("user_id");
			u.mobile = q.get("mobile") != null ? q.get("mobile") : u.mobile;
			u.contacts = q.get("contacts");
		});
		on("/mioshow/search/getaddresslistusers.action", (q, x) -> {
			User viewer = q.user("user_id");
			Map<String, String> contacts = contacts(viewer.contacts);
			for (User u : cursor(q, x, addressListUsers(viewer), u -> u.id, 30)) {
				userItem(q, x, u, viewer, Map.of("real_name", contacts.get(digits(u.mobile)), "type", "1"));
			}
		});
		on("/mioshow/search/getblacklist.action", (q, x) -> {
			User viewer = q.user("user_id");
			for (User u : pages(q, x, newest(viewer.blacklist.stream().map(mUsers::get)), 20)) {
				userItem(q, x, u, viewer, null);
			}
		});
		on("/mioshow/search/addblacklist.action", (q, x) -> {
			User u = q.user("user_id");
			for (User b : q.users("black_user_ids")) {
				u.blacklist.add(b.id);
				u.concerns.remove(b.id);
				b.concerns.remove(u.id);
			}
		});
		on("/mioshow/search/cancelblacklist.action", (q, x) -> {
			User u = q.user("user_id");
			q.users("black_user_ids").forEach(b -> u.blacklist.remove(b.id));
		});
		on("/mioshow/search/bindaccount.action", (q, x) -> {
			User u = q.user("user_id");
			Map<String, String> bind = new LinkedHashMap<>();
			for (String key : new String[] {"type", "account", "username", "account_id", "token", "token_secret"}) {
				bind.put(key, q.get(key));
			}
			u.binds.put(String.valueOf(q.get("type")), bind);
		});
		on("/mioshow/search/getbindaccount.action", (q, x) -> {
			User u = q.user("user_id");
			for (Map<String, String> bind : u.binds.values()) {
				if (q.get("type") == null || q.get("type").equals(bind.get("type"))) {
					x.open("user");
					bind.forEach(x::leaf);
					x.close("user");
				}
			}
		});
		on("/mioshow/search/cancelbindaccount.action", (q, x) -> q.user("user_id").binds.remove(String.valueOf(q.get("type"))));
		on("/mioshow/search/getaccountfriends.action", (q, x) -> {
			User viewer = q.user("user_id");
			String type = String.valueOf(q.get("type"));
			Set<String> accounts = new LinkedHashSet<>(List.of(String.valueOf(q.get("accounts")).split(",")));
			List<User> list = new ArrayList<>();
			Map<User, String> account = new HashMap<>();
			for (User u : mUsers.values()) {
				Map<String, String> bind = u.binds.get(type);
				String a = bind != null && accounts.contains(bind.get("account")) ? bind.get("account")
						: type.equals("3") && accounts.contains(u.email) ? u.email : null;
				if (u != viewer && a != null) {
					list.add(u);
					account.put(u, a);
				}
			}
			for (User u : pages(q, x, list, 10)) {
				userItem(q, x, u, viewer, Map.of("account", account.get(u), "type", type));
			}
		});

		// effect and theme materials
		on("/mioshow/specialeffect/geteffectsbytype.action", (q, x) -> {
			Set<String> have = new LinkedHashSet<>(List.of(String.valueOf(q.get("ids")).split(",")));
			List<Effect> list = mEffects.values().stream().filter(e -> e.theme == null
					&& String.valueOf(e.type).equals(q.get("type_id")) && !have.contains(String.valueOf(e.id))).collect(Collectors.toList());
			effects(q, x, pages(q, x, list, 20));
		});
		on("/mioshow/specialeffect/geteffectsbytheme.action", (q, x) -> {
			List<Effect> list = mEffects.values().stream().filter(e -> e.theme != null && e.theme.equals(q.get("theme_id")))
					.collect(Collectors.toList());
			effects(q, x, pages(q, x, list, 20));
		});
	}

	/** Registered people in the viewer's phone contacts whom the viewer does not follow yet, newest first. */
	List<User> addressListUsers(User viewer) {
		Map<String, String> contacts = contacts(viewer.contacts);
		return newest(mUsers.values().stream().filter(u -> u != viewer && !viewer.concerns.contains(u.id)
				&& u.mobile != null && contacts.containsKey(digits(u.mobile))));
	}

	List<User> recommended(User viewer) {
		return mUsers.values().stream().filter(u -> u != viewer && (viewer == null || !viewer.concerns.contains(u.id)
				&& !viewer.blacklist.contains(u.id))).sorted(Comparator.comparingInt((User u) -> fans(u).size())
				.thenComparingInt(u -> postsOf(u).size()).reversed()).collect(Collectors.toList());
	}

	void effects(Req q, X x, List<Effect> list) {
		for (Effect e : list) {
			x.open("effect").leaf("id", e.id).leaf("url", q.url("/media/effect/" + e.id + ".png")).leaf("type_id", e.type)
					.leaf("thumbnail_url", q.url("/media/effect/" + e.id + "_s.png")).close("effect");
		}
	}

	// ---------------------------------------------------------------------------------------
	// the reverse geocoder's stand-in

	static final String[][] PLACES = {
		{"39.9042", "116.4074", "北京市", "北京市", "东城区", "长安街"},
		{"31.2304", "121.4737", "上海市", "上海市", "黄浦区", "南京东路"},
		{"23.1291", "113.2644", "广东省", "广州市", "越秀区", "北京路"},
		{"22.5431", "114.0579", "广东省", "深圳市", "福田区", "深南大道"},
		{"30.5728", "104.0668", "四川省", "成都市", "锦江区", "春熙路"},
		{"30.2741", "120.1551", "浙江省", "杭州市", "西湖区", "南山路"},
	};

	/** The JSON the task reads for q=latitude,longitude: the nearest place of the table. */
	static String geo(String q) {
		String[] ll = String.valueOf(q).split(",");
		double lat, lon;
		try {
			lat = Double.parseDouble(ll[0].trim());
			lon = Double.parseDouble(ll[1].trim());
		} catch (RuntimeException e) {
			return "{\"Status\":{\"code\":400}}";
		}
		// Any coordinates, even far from all six rows, snap to the nearest table place, and the
		// reply always names China. A real reverse geocoder instead answers with the address at
		// the point itself.
		String[] best = PLACES[0];
		for (String[] p : PLACES) {
			if (distance(lat, lon, Double.parseDouble(p[0]), Double.parseDouble(p[1]))
					< distance(lat, lon, Double.parseDouble(best[0]), Double.parseDouble(best[1]))) {
				best = p;
			}
		}
		return "{\"name\":\"" + lat + "," + lon + "\",\"Status\":{\"code\":200,\"request\":\"geocode\"},\"Placemark\":[{\"address\":\"中国"
				+ best[2] + (best[2].equals(best[3]) ? "" : best[3]) + best[4] + best[5] + "\",\"AddressDetails\":{\"Country\":{"
				+ "\"CountryNameCode\":\"CN\",\"CountryName\":\"中国\",\"AdministrativeArea\":{\"AdministrativeAreaName\":\"" + best[2]
				+ "\",\"Locality\":{\"LocalityName\":\"" + best[3] + "\",\"DependentLocality\":{\"DependentLocalityName\":\"" + best[4]
				+ "\",\"Thoroughfare\":{\"ThoroughfareName\":\"" + best[5] + "\"}}}}}},\"Point\":{\"coordinates\":[" + lon + "," + lat + ",0]}}]}";
	}

	// ---------------------------------------------------------------------------------------
	// first state: a demo account with a few pictures for the wall, the visitors' account, and the effect materials

	static byte[] image(int w, int h, String format, java.util.function.IntBinaryOperator pixel) {
		BufferedImage img = new BufferedImage(w, h, format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, pixel.applyAsInt(x, y));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private void seed() {
		User demo = newUser("demo", "demo123", "秀秀");
		demo.sex = "0";
		// the visitors' account, 10001 (the id of the demo's first picture too, in the pictures' own map):
		// the app sends it for a guest and shows no page for it
		User guest = new User();
		guest.id = 10001;
		guest.name = "guest";
		guest.nickname = "游客";
		mUsers.put(guest.id, guest);
		int[] colours = {0xE85D75, 0x4FA3D1, 0x7CC46B};
		String[] descriptions = {"花开了", "海边的早晨", "周末爬山"};
		for (int i = 0; i < colours.length; i++) {
			int c = colours[i];
			Post p = newPost(demo, null, descriptions[i]);
			p.file = "/media/p" + p.id + ".jpg";
			mFiles.put(p.file, image(320, 240, "jpg", (x, y) -> ((x / 40 + y / 40) % 2 == 0) ? c : c / 2 & 0x7F7F7F));
		}
		int[][] effects = {{1, 0}, {1, 0}, {2, 0}, {2, 0}, {3, 0}, {3, 0}, {1, 1}, {3, 1}};
		for (int[] e : effects) {
			Effect effect = new Effect();
			effect.id = mEffects.size() + 1;
			effect.type = e[0];
			effect.theme = e[1] == 0 ? null : String.valueOf(e[1]);
			mEffects.put(effect.id, effect);
			int colour = 0xFF000000 | (int) (effect.id * 0x2F4B1D) & 0xFFFFFF;
			for (int size : new int[] {320, 64}) {
				int s = size;
				mFiles.put("/media/effect/" + effect.id + (s == 64 ? "_s" : "") + ".png", image(s, s, "png", (x, y) -> {
					boolean inner = x > s / 8 && y > s / 8 && x < s - s / 8 && y < s - s / 8;
					boolean disc = Math.hypot(x - s / 2.0, y - s / 2.0) < s / 4.0;
					return effect.type == 1 ? (disc ? colour : 0) : effect.type == 2 ? colour & 0x60FFFFFF : inner ? 0 : colour;
				}));
			}
		}
	}
}
