package com.evsarex.lib.volley;

import java.io.Serializable;

/**
 * The envelope of every backend reply: {result, code, msg, date, data}. Subclasses add their own
 * data field. longDate is set by the client when a reply is cached.
 */
public class MXBaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean result;
	private String code;
	private String msg;
	private String date;
	private long longDate;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getLongDate() {
		return longDate;
	}

	public void setLongDate(long longDate) {
		this.longDate = longDate;
	}
}
