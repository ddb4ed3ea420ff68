/*
 * Backend stand-in (test code, not the real server): a small working replacement for the app's
 * server, on com.sun.net.httpserver at 127.0.0.1 and the port of system property "backend.port"
 * (default 80). The JVM hosts file stubs/hosts points the app's host names here.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dispatches on Host header + path (+ method) through one table of routes; each route names the
 * app's URL constant and one handler method (see the *Api classes). Paths under /_stub/ on any
 * host are the tests' own controls (lastCode, addUser, reset, ping), used by the static helpers
 * below, which work from any class loader (a Robolectric test has its own copy of these classes).
 */
public final class Backend {

	/** Answers one request. */
	public interface Handler {
		Reply handle(Call call) throws Exception;
	}

	/** One row of the dispatch table. */
	static final class Route {
		final String method;
		final String host;
		final Pattern path;
		Handler handler;

		Route(String method, String host, Pattern path, Handler handler) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.handler = handler;
		}
	}

	private static final List<Route> ROUTES = new ArrayList<Route>();
	private static final Pattern PLACEHOLDER = Pattern.compile("%(\\d+\\$)?[sd]");

	static {
		LoginApi.routes();
		SsoApi.routes();
		SettingApi.routes();
		ProfileApi.routes();
		FileApi.routes();
		PushApi.routes();
		AdApi.routes();
		TalkApi.routes();
		GroupApi.routes();
		FeedApi.routes();
		MarketApi.routes();
		MeApi.routes();
		SettingsApi.routes();
		CardbagApi.routes();
		ShipAddressApi.routes();
		UploadApi.routes();
		ActivitiesApi.routes();
		FriendApi.routes();
		WalletApi.routes();
		QrCodeApi.routes();
		TopicApi.routes();
		ShakeApi.routes();
		ShoppingApi.routes();
		MapApi.routes();
		ChatApi.routes();
	}

	private static HttpServer server;
	private static java.net.ServerSocket tlsServer;

	private Backend() {
	}

	/**
	 * Adds a route. url is the app's URL (a URLConfig constant): its host and path are matched, a
	 * query part in it is ignored, and each placeholder (%s, %d, %1$s) matches one path segment (a
	 * %d only a number, so a literal segment such as moment/userDynamics is not taken for one),
	 * read by the handler with {@link Call#pathArg(int)}.
	 */
	/**
	 * A URL that two areas of the stand-in serve (each keeping its own part of the state): both
	 * handlers run; two lists are joined, otherwise the later one's answer is sent unless only the
 * earlier one succeeded.
	 */
	private static Handler both(final Handler first, final Handler second) {
		return new Handler() {
			@Override
			public Reply handle(Call call) throws Exception {
				Reply a = attempt(first, call);
				Reply b = attempt(second, call);
				if (a.result && b.result && a.data instanceof List && b.data instanceof List) {
					JSONArray all = new JSONArray();
					all.addAll((List<?>) b.data);
					for (Object o : (List<?>) a.data) {
						if (!all.contains(o)) {
							all.add(o);
						}
					}
					return Reply.ok(all);
				}
				return b.result || !a.result ? b : a;
			}
		};
	}

	private static Reply attempt(Handler handler, Call call) throws Exception {
		try {
			return handler.handle(call);
		} catch (Call.Fail f) {
			return Reply.fail(f.code, f.getMessage());
		} catch (RuntimeException e) {
			return Reply.fail(Codes.BAD_PARAM, String.valueOf(e));
		}
	}

	static void route(String method, String url, Handler handler) {
		String u = url.trim();
		u = u.substring(u.indexOf("://") + 3);
		int q = u.indexOf('?');
		if (q >= 0) {
			u = u.substring(0, q);
		}
		int slash = u.indexOf('/');
		String host = (slash < 0 ? u : u.substring(0, slash)).toLowerCase();
		String path = slash < 0 ? "/" : u.substring(slash);
		StringBuilder regex = new StringBuilder();
		Matcher m = PLACEHOLDER.matcher(path);
		int last = 0;
		while (m.find()) {
			regex.append(Pattern.quote(path.substring(last, m.start()))).append(m.group().endsWith("d") ? "(-?\\d+)" : "([^/]+)");
			last = m.end();
		}
		regex.append(Pattern.quote(path.substring(last)));
		for (Route r : ROUTES) {
			if (r.method.equals(method) && r.host.equals(host) && r.path.pattern().equals(regex.toString())) {
				r.handler = both(r.handler, handler);
				return;
			}
		}
		ROUTES.add(new Route(method, host, Pattern.compile(regex.toString()), handler));
	}

	/** The port: system property "backend.port", default 80. */
	public static int port() {
		return Integer.getInteger("backend.port", 80);
	}

	/** Starts the server unless it is up already (in this JVM or on the port). */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		int port = port();
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			s.createContext("/", Backend::exchange);
			s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend-stand-in");
					t.setDaemon(true);
					return t;
				}
			}));
			s.start();
			server = s;
			tlsServer = TlsListener.start(port);
			System.out.println("[backend stand-in] listening on 127.0.0.1:" + port);
		} catch (BindException e) {
			if (!ping()) {
				throw new IllegalStateException("port " + port + " is taken by something else", e);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the server started by this copy of the class. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (tlsServer != null) {
			try {
				tlsServer.close();
			} catch (IOException e) {
				// closed already
			}
			tlsServer = null;
		}
	}

	/** Runs the stand-in on its own until the process is killed. */
	public static void main(String[] args) {
		start();
	}

	// ---- helpers for tests (work from any class loader: they go through /_stub/) ----

	/** The newest code sent to that phone number (any form: "86138...", "+86 138...", "86-138...") or e-mail, or null. */
	public static String lastCode(String to) {
		JSONObject r = control("GET", "lastCode?to=" + enc(to), null);
		return r.getBooleanValue("result") ? r.getString("data") : null;
	}

	/**
	 * Adds an account and returns its userId. An empty or null nickName leaves the profile to be
	 * completed (USERDETAIL then answers guide 1). email may be null.
	 */
	public static String addUser(String countryCode, String number, String password, String nickName, String email) {
		JSONObject body = new JSONObject();
		body.put("countryCode", countryCode);
		body.put("number", number);
		body.put("password", password);
		body.put("nickName", nickName);
		body.put("email", email);
		return controlOk("POST", "addUser", body).getString("data");
	}

	/** The profile the stand-in keeps for a user (the USERDETAIL data), or null. */
	public static JSONObject profile(String userId) {
		JSONObject r = control("GET", "profile?userId=" + enc(userId), null);
		return r.getBooleanValue("result") ? r.getJSONObject("data") : null;
	}

	/** Forgets all accounts, logins, third-party links, codes and groups. */
	public static void reset() {
		control("POST", "reset", null);
	}

	/** True when a stand-in answers on the port. */
	public static boolean ping() {
		try {
			return control("GET", "ping", null).getBooleanValue("result");
		} catch (RuntimeException e) {
			return false;
		}
	}

	static JSONObject control(String method, String pathAndQuery, JSONObject body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + "/_stub/" + pathAndQuery)
					.openConnection();
			c.setRequestMethod(method);
			c.setConnectTimeout(5000);
			c.setReadTimeout(15000);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = c.getOutputStream();
				out.write(body.toJSONString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			String text = read(in);
			c.disconnect();
			return JSON.parseObject(text);
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in not reachable on 127.0.0.1:" + port(), e);
		}
	}

	/** control, for a test's set-up: throws with the stand-in's message when it refuses. */
	static JSONObject controlOk(String method, String pathAndQuery, JSONObject body) {
		JSONObject r = control(method, pathAndQuery, body);
		if (!r.getBooleanValue("result")) {
			throw new IllegalStateException(pathAndQuery + ": " + r.getString("msg"));
		}
		return r;
	}

	private static Reply controlHere(String name, JSONObject params) {
		synchronized (Store.LOCK) {
			if (name.equals("ping")) {
				return Reply.ok();
			} else if (name.startsWith("me/")) {
				return MeApi.control(name.substring("me/".length()), params);
			} else if (name.equals("lastCode")) {
				String code = Outbox.lastCodeHere(params.getString("to"));
				return code == null ? Reply.fail(Codes.CODE_MISSING, "no code sent to " + params.getString("to"))
						: Reply.ok(code);
			} else if (name.equals("reset")) {
				Store.reset();
				return Reply.ok();
			} else if (name.equals("addUser")) {
				String cc = Outbox.target(params.getString("countryCode"));
				String phone = cc + Outbox.target(params.getString("number"));
				if (Store.byAccount(phone) != null) {
					return Reply.fail(Codes.PHONE_REGISTERED, "phone number already registered");
				}
				User u = Store.newUser();
				u.countryCode = cc;
				u.phoneNo = phone;
				u.password = params.getString("password");
				String nick = params.getString("nickName");
				u.nickName = nick == null ? "" : nick;
				u.guide = u.nickName.length() == 0 ? 1 : 0;
				String email = params.getString("email");
				u.email = email == null ? "" : Outbox.target(email);
				return Reply.ok(u.userId);
			} else if (name.startsWith("shake/")) {
				return ShakeApi.control(name.substring("shake/".length()), params);
			} else if (name.startsWith("settings/")) {
				return SettingsApi.control(name.substring("settings/".length()), params);
			} else if (name.equals("wallet/points")) {
				return WalletApi.controlPoints(params);
			} else if (name.equals("wallet/shopCoins")) {
				return Reply.ok(WalletApi.shopCoins(params.getString("shopId")));
			} else if (name.equals("profile")) {
				User u = Store.user(params.getString("userId"));
				return u == null ? Reply.fail(Codes.ACCOUNT_NOT_FOUND, "no such user") : Reply.ok(u.profile());
			}
			return Reply.http(404, Codes.NO_SUCH_URL, "no such control " + name);
		}
	}

	// ---- serving ----

	private static void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		String method = ex.getRequestMethod().toUpperCase();
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.toLowerCase();
		if (host.indexOf(':') >= 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		String path = ex.getRequestURI().getPath();
		JSONObject params = new JSONObject(true);
		try {
			readQuery(ex.getRequestURI().getRawQuery(), params);
			readBody(ex, params);
			if (path.startsWith("/_stub/")) {
				reply = controlHere(path.substring("/_stub/".length()), params);
			} else {
				reply = dispatch(method, host, path, params, ex.getRequestHeaders().getFirst("userId"),
						ex.getRequestHeaders().getFirst("token"));
				System.out.println("[backend stand-in] " + method + " " + host + path + " " + params.toJSONString()
						+ " -> " + reply.code + " " + reply.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.http(500, Codes.SERVER_ERROR, String.valueOf(e));
		}
		byte[] out = reply.file != null ? reply.file : reply.toJson().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", reply.file != null ? reply.fileType : "application/json;charset=UTF-8");
		ex.sendResponseHeaders(reply.status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static Reply dispatch(String method, String host, String path, JSONObject params, String userId,
			String token) throws Exception {
		boolean pathKnown = false;
		for (Route r : ROUTES) {
			if (!r.host.equals(host)) {
				continue;
			}
			Matcher m = r.path.matcher(path);
			if (!m.matches()) {
				continue;
			}
			pathKnown = true;
			if (!r.method.equals(method)) {
				continue;
			}
			List<String> args = new ArrayList<String>();
			for (int i = 1; i <= m.groupCount(); i++) {
				args.add(URLDecoder.decode(m.group(i), "UTF-8"));
			}
			Call call = new Call(method, host, path, args, params, userId, token);
			synchronized (Store.LOCK) {
				try {
					return r.handler.handle(call);
				} catch (Call.Fail f) {
					return Reply.fail(f.code, f.getMessage());
				}
			}
		}
		return pathKnown ? Reply.http(405, Codes.BAD_METHOD, method + " not served at " + host + path)
				: Reply.http(404, Codes.NO_SUCH_URL, "no such URL " + host + path);
	}

	private static void readQuery(String raw, JSONObject params) throws IOException {
		if (raw == null || raw.length() == 0) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(k, v);
		}
	}

	private static void readBody(HttpExchange ex, JSONObject params) throws IOException {
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
			Multipart.read(ex.getRequestBody(), contentType, params);
			return;
		}
		String body = read(ex.getRequestBody()).trim();
		if (body.length() == 0 || body.equals("null")) {
			return;
		}
		String type = contentType;
		if (body.startsWith("{") || (type != null && type.toLowerCase().contains("json"))) {
			params.putAll(JSON.parseObject(body));
		} else {
			readQuery(body, params);
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
