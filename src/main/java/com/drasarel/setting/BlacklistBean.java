/*
 * Holds a server reply whose data is a list of users, each with a long id, a name and an avatar
 * string, serializable along with the list.
 */
package com.drasarel.setting;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表: the users the current user has blacklisted, each with id, name and avatar.
 */
public class BlacklistBean extends MXBaseBean {

	private static final long serialVersionUID = 8231934180537402913L;

	/**
	 * Starts as an empty list, so getData() can be iterated before any data is set, unless setData
	 * later stores null.
	 */
	private List<BlacklistData> data = new ArrayList<BlacklistData>();

	public List<BlacklistData> getData() {
		return data;
	}

	public void setData(List<BlacklistData> data) {
		this.data = data;
	}

	/** 黑名单中的一个用户 */
	public static class BlacklistData implements Serializable {

		private static final long serialVersionUID = -2877201573946611487L;

		/** 用户id */
		private long id;
		/** 昵称 */
		private String name;
		/** 头像地址 */
		private String avatar;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}
}
