/*
 * Backend stand-in (test code, not the real server): the tests' controls for local activities.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sets up and reads activities in the stand-in over HTTP, so they work from any class loader (a
 * Robolectric test has its own copy of these classes).
 */
public final class ActivityControls {

	static final String ADD = "http://127.0.0.1/_stub_activities/add";
	static final String JOIN = "http://127.0.0.1/_stub_activities/join";
	static final String GET = "http://127.0.0.1/_stub_activities/get";
	static final String COMMENT = "http://127.0.0.1/_stub_activities/comment";

	private ActivityControls() {
	}

	/** A public activity of that user in Shenzhen, starting tomorrow; returns its id. */
	public static int add(String userId, String theme, boolean needPhone) {
		return add(userId, theme, needPhone, 1);
	}

	/** A public activity of that user in Shenzhen, starting that many days from now; returns its id. */
	public static int add(String userId, String theme, boolean needPhone, int startInDays) {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("theme", theme);
		body.put("isNeedPhone", needPhone ? 1 : 0);
		body.put("startInDays", startInDays);
		return call("POST", ADD, body).getIntValue("data");
	}

	/** That user joins the activity. */
	public static void join(String userId, int activityId) {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("activityId", activityId);
		call("POST", JOIN, body);
	}

	/** That user reviews the activity (as the app's comment form does). */
	public static void comment(String userId, int activityId, String content) {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("activityId", activityId);
		body.put("content", content);
		call("POST", COMMENT, body);
	}

	/** What the stand-in keeps about an activity: status, pictureUrls, joins [{userId, phone, explain}], comments [{commenterId, content, pictureUrls}]. */
	public static JSONObject get(int activityId) {
		return call("GET", GET + "?activityId=" + activityId, null).getJSONObject("data");
	}

	static JSONObject call(String method, String url, JSONObject body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url.replace("127.0.0.1", "127.0.0.1:" + Backend.port()))
					.openConnection();
			c.setRequestMethod(method);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = c.getOutputStream();
				out.write(body.toJSONString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONObject r = JSON.parseObject(buf.toString("UTF-8"));
			if (!r.getBooleanValue("result")) {
				throw new IllegalStateException(url + ": " + r.getString("msg"));
			}
			return r;
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in not reachable", e);
		}
	}
}
