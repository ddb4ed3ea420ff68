package com.drasarel.setting;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

/**
 * Reply to adding or updating an authorization record; data carries the record's id.
 */
public class AuthorizResultBean extends MXBaseBean {

	private static final long serialVersionUID = 7741203985516028374L;

	private AuthorizResultData data;

	public AuthorizResultData getData() {
		return data;
	}

	public void setData(AuthorizResultData data) {
		this.data = data;
	}

	/** 授权记录 */
	public static class AuthorizResultData implements Serializable {

		private static final long serialVersionUID = -1635520749238460612L;

		/** 记录id */
		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
