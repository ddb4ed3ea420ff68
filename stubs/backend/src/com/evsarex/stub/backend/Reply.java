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
	/** Keys of the envelope beside data (e.g. totalCount), or null. */
	private JSONObject extra;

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

	/** A file's bytes, sent as they are instead of the envelope (null for an envelope). */
	byte[] file;
	/** The Content-Type of {@link #file}. */
	String fileType;

	/** A file served as it is, with that Content-Type. */
	public static Reply file(byte[] bytes, String contentType) {
		Reply r = new Reply(200, true, Codes.OK, "file", null);
		r.file = bytes;
		r.fileType = contentType;
		return r;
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
		if (extra != null) {
			env.putAll(extra);
		}
		return JSON.toJSONString(env);
	}

	/** This reply with one more key in its envelope. */
	public Reply with(String key, Object value) {
		if (extra == null) {
			extra = new JSONObject(true);
		}
		extra.put(key, value);
		return this;
	}

	/** A success that carries its own code (screens that toast the code of a success show its text). */
	public static Reply okWithCode(String code, Object data) {
		return new Reply(200, true, code, "success", data);
	}
}
