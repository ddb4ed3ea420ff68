package com.evsarex.home.page.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the people who liked a post (WHOLIKE), newest like first.
 */
public class LikePersonBean extends MXBaseBean {

	private static final long serialVersionUID = 1160832745601837745L;

	private List<LikePersonData> data;

	public List<LikePersonData> getData() {
		return data;
	}

	public void setData(List<LikePersonData> data) {
		this.data = data;
	}

	/**
	 * One person who liked the post.
	 */
	public static class LikePersonData implements Serializable {

		private static final long serialVersionUID = -7301284665237921180L;

		/** SSO user id. */
		private long id;

		private String name;

		/** Avatar url. */
		private String avatar;

		/** 1 man, 0 woman. */
		private int sex;

		/** When the like was given, "yyyy-MM-dd HH:mm:ss". */
		private String startime;

		/** The current user's relation to this person: friend, following, follower, blacklist or none. */
		private String relationship;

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

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getStartime() {
			return startime;
		}

		public void setStartime(String startime) {
			this.startime = startime;
		}

		public String getRelationship() {
			return relationship;
		}

		public void setRelationship(String relationship) {
			this.relationship = relationship;
		}
	}
}
