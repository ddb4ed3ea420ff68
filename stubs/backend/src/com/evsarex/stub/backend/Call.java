/*
 * Backend stand-in (test code, not the real server): one request as a handler sees it.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Method, host, path, the values the URL's placeholders matched, the parameters (query string
 * merged with a JSON or form body, body wins) and the session headers "userId" and "token".
 */
public final class Call {

	/** Thrown by handlers to answer with a failure envelope. */
	public static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		final String code;

		public Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public final String method;
	public final String host;
	public final String path;
	public final List<String> pathArgs;
	public final JSONObject params;
	public final String headerUserId;
	public final String headerToken;

	Call(String method, String host, String path, List<String> pathArgs, JSONObject params,
			String headerUserId, String headerToken) {
		this.method = method;
		this.host = host;
		this.path = path;
		this.pathArgs = pathArgs;
		this.params = params;
		this.headerUserId = headerUserId;
		this.headerToken = headerToken;
	}

	/** The parameter as a trimmed string, or null when absent. */
	public String str(String name) {
		Object v = params.get(name);
		return v == null ? null : String.valueOf(v).trim();
	}

	/** The parameter, which must be present and not empty. */
	public String need(String name) {
		String v = str(name);
		if (v == null || v.length() == 0) {
			throw new Fail(Codes.BAD_PARAM, "missing parameter " + name);
		}
		return v;
	}

	/** A required parameter made of digits only. */
	public String needDigits(String name) {
		String v = need(name);
		if (!v.matches("[0-9]+")) {
			throw new Fail(Codes.BAD_PARAM, "parameter " + name + " must be digits: " + v);
		}
		return v;
	}

	/** A required integer parameter (sent as a number or as a string). */
	public int needInt(String name) {
		String v = need(name);
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Fail(Codes.BAD_PARAM, "parameter " + name + " must be an integer: " + v);
		}
	}

	/** A required decimal number parameter. */
	public double needDouble(String name) {
		String v = need(name);
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw new Fail(Codes.BAD_PARAM, "parameter " + name + " must be a number: " + v);
		}
	}

	/** An optional long parameter; absent, empty or "null" gives def. */
	public long optLong(String name, long def) {
		String v = str(name);
		if (v == null || v.length() == 0 || v.equals("null")) {
			return def;
		}
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			throw new Fail(Codes.BAD_PARAM, "parameter " + name + " must be a number: " + v);
		}
	}

	/** An optional text parameter; absent or "null" (what the app sends for "not chosen") gives "". */
	public String optText(String name) {
		String v = str(name);
		return v == null || v.equals("null") ? "" : v;
	}

	/** The i-th value matched by a placeholder (%s, %d) of the route's URL. */
	public String pathArg(int i) {
		return pathArgs.get(i);
	}

	/** The logged-in user of this request: headers userId and token must name a live login. */
	public User user() {
		User u = Store.sessionUser(headerUserId, headerToken);
		if (u == null) {
			throw new Fail(Codes.NOT_LOGGED_IN, "not logged in");
		}
		return u;
	}

	/** The session's user, who must also be the one named by the userId parameter. */
	public User userMatching(String param) {
		User u = user();
		String id = need(param);
		if (!id.equals(u.userId)) {
			throw new Fail(Codes.NOT_YOUR_ACCOUNT, param + " " + id + " is not the logged-in user " + u.userId);
		}
		return u;
	}
}
