/*
 * Backend stand-in (test code, not the real server): one answer in the app's envelope
 * {"result":bool,"code":"mx...","msg":"...","date":"yyyy-MM-dd HH:mm:ss","data":...}.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** An answer: HTTP status plus the envelope. A null data is left out of the envelope. */
public final class Reply {

	final int status;
	final boolean result;
	final String code;
	final String msg;
	final Object data;
	/** Fields sent beside data at the top level of the envelope (e.g. totalCount). */
	private final JSONObject extra = new JSONObject(true);

	private Reply(int status, boolean result, String code, String msg, Object data) {
		this.status = status;
		this.result = result;
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public static Reply ok() {
		return ok(null);
	}

	public static Reply ok(Object data) {
		return new Reply(200, true, Codes.OK, "success", data);
	}

	public static Reply fail(String code, String msg) {
		return new Reply(200, false, code, msg, null);
	}

	/** A failure with data (for replies that carry details with an error). */
	public static Reply fail(String code, String msg, Object data) {
		return new Reply(200, false, code, msg, data);
	}

	/** An HTTP error status (Volley then reports the status and no bean). */
	public static Reply http(int status, String code, String msg) {
		return new Reply(status, false, code, msg, null);
	}

	public String toJson() {
		JSONObject env = new JSONObject(true);
		env.put("result", result);
		env.put("code", code);
		env.put("msg", msg);
		env.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (data != null) {
			env.put("data", data);
		}
		env.putAll(extra);
		return JSON.toJSONString(env);
	}

	/** Adds a field beside data at the top level of the envelope; returns this reply. */
	public Reply with(String key, Object value) {
		extra.put(key, value);
		return this;
	}
}
