/*
 * Holds the parsed reply that lists the users who joined an activity. The reply's data is a list
 * of ActivityJoinList rows, one per joiner, each with profile fields and what was given when
 * applying. Both classes are Serializable, so writing out the reply also writes every row it
 * holds.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the users who joined an activity.
 */
public class ActivityJoinListBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list so a reply with no data can still be iterated. setData stores
	 * whatever it gets, null included, and getData hands back that same list rather than a copy.
	 */
	private List<ActivityJoinList> data = new ArrayList<ActivityJoinList>();

	public List<ActivityJoinList> getData() {
		return data;
	}

	public void setData(List<ActivityJoinList> data) {
		this.data = data;
	}

	/**
	 * A user who joined, with the phone and note given when applying.
	 */
	public static class ActivityJoinList implements Serializable {

		private static final long serialVersionUID = 1L;

		private long userId;
		private String nickName;
		private String avatar;
		/** 0 female, 1 male. */
		private int sex;
		/**
		 * Kept as the server's text; nothing here parses it into a date.
		 */
		private String birthday;
		/** Home address; its last "-" part is the city code. */
		private String address;
		/** Filled in by the client from the city code. */
		private String cityName;
		private String phone;
		/**
		 * Text the joiner wrote; stays null unless it is set.
		 */
		private String explain;

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getExplain() {
			return explain;
		}

		public void setExplain(String explain) {
			this.explain = explain;
		}
	}
}
