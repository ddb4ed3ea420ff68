/*
 * Holds the parsed home-page reply of hot activities: data is one DataBean with the city's
 * activity count and a list of HotActivityListBean rows. All three classes implement Serializable,
 * which Java serialization needs for every object it writes, so the whole tree can go to the cache
 * file in one piece.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the hot activities shown on the home page. Cached to a file.
 */
public class HomeActBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the reply sets it, unlike the list inside, which starts empty; callers must check
	 * it before reading count or the list.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * How many activities run in the city, and the hot ones.
	 */
	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Stored apart from hotActivityList, so it is not tied to that list's size.
		 */
		private int count;
		private List<HotActivityListBean> hotActivityList = new ArrayList<HotActivityListBean>();

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<HotActivityListBean> getHotActivityList() {
			return hotActivityList;
		}

		public void setHotActivityList(List<HotActivityListBean> hotActivityList) {
			this.hotActivityList = hotActivityList;
		}
	}

	/**
	 * One hot activity.
	 */
	public static class HotActivityListBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private int activityId;
		/** 1 personal activity, 2 merchant activity. */
		private int type;
		private String theme;
		private String address;
		private String pictureUrl;
		/**
		 * Number of users who joined, as the server counts it; nothing here updates it when
		 * someone joins.
		 */
		private int joinNumber;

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

		public String getTheme() {
			return theme;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public int getJoinNumber() {
			return joinNumber;
		}

		public void setJoinNumber(int joinNumber) {
			this.joinNumber = joinNumber;
		}
	}
}
