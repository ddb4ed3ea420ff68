/*
 * Holds the parsed reply of one page of the user's joined or published activities. data is a list
 * of ParticipationList rows, each an activity with its status code, picture, theme, finish time,
 * address and counts. Both classes are Serializable, so the page and its rows can be written out
 * together.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the activities the user joined or published, one page.
 */
public class MyParticipationAndPublishActivityBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty until setData runs; the setter stores the given list, null included, and the getter
	 * returns it without copying.
	 */
	private List<ParticipationList> data = new ArrayList<ParticipationList>();

	public List<ParticipationList> getData() {
		return data;
	}

	public void setData(List<ParticipationList> data) {
		this.data = data;
	}

	/**
	 * One activity of the user's list.
	 */
	public static class ParticipationList implements Serializable {

		private static final long serialVersionUID = 1L;

		private int activityId;
		private int type;
		/** 0 underway, 1 not started, 2 masked, 3 starting soon, 4 finished. */
		private int status;
		private String pictureUrl;
		private String theme;
		/**
		 * Kept as the server's text; no parsing happens in this bean.
		 */
		private String finishTime;
		private String address;
		/**
		 * joinCount and viewCount are plain ints as the server sends them; nothing here increments
		 * them.
		 */
		private int joinCount;
		private int viewCount;
		private int hasShake;

		public int getActivityId() {
			return activityId;
		}

		public void setActivityId(int activityId) {
			this.activityId = activityId;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		/**
		 * Returns the raw code, and nothing here checks that it stays within 0 to 4, so code that
		 * maps it to a label must handle other values.
		 */
		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public String getTheme() {
			return theme;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}

		public String getFinishTime() {
			return finishTime;
		}

		public void setFinishTime(String finishTime) {
			this.finishTime = finishTime;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public int getJoinCount() {
			return joinCount;
		}

		public void setJoinCount(int joinCount) {
			this.joinCount = joinCount;
		}

		public int getViewCount() {
			return viewCount;
		}

		public void setViewCount(int viewCount) {
			this.viewCount = viewCount;
		}

		public int getHasShake() {
			return hasShake;
		}

		public void setHasShake(int hasShake) {
			this.hasShake = hasShake;
		}
	}
}
