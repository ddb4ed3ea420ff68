/*
 * Holds a shop's activity list as a reply object made of ActivtyData rows. Every field of a row is
 * a String, the count of people included, so callers parse any number or time themselves.
 */
package com.drasarel.shopping.Merchant;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺活动列表: reply of GET_ALLACTIVITY, the activities of one shop. Times are GMT
 * "yyyy-MM-dd HH:mm:ss" strings.
 */
public class ActivityEnity extends MXBaseBean {

	private static final long serialVersionUID = -6630945511908237180L;

	/**
	 * Starts as an empty list, so getData() returns an empty list rather than null when no setter
	 * runs; setData can still replace it with null.
	 */
	private List<ActivtyData> data = new ArrayList<ActivtyData>();

	public List<ActivtyData> getData() {
		return data;
	}

	public void setData(List<ActivtyData> data) {
		this.data = data;
	}

	/**
	 * One activity: id, theme, time span, address, number of people joined, type name and
	 * picture address.
	 */
	public static class ActivtyData implements Serializable {

		private static final long serialVersionUID = 4467320951865128702L;

		private String activityId;
		private String theme;
		/**
		 * Raw time text. Comparing two such strings orders them correctly because the fixed
		 * "yyyy-MM-dd HH:mm:ss" layout puts the largest unit first, e.g. "2019-01-02 08:00:00"
		 * sorts before "2019-01-10 07:00:00".
		 */
		private String startTime;
		private String endTime;
		private String address;
		/**
		 * A count kept as a String. Parse it before any arithmetic; Integer.parseInt throws
		 * NumberFormatException on an empty or non-numeric value.
		 */
		private String joinNumber;
		private String activityTypeName;
		private String pictureUrl;

		public String getActivityId() {
			return activityId;
		}

		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}

		public String getTheme() {
			return theme;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getJoinNumber() {
			return joinNumber;
		}

		public void setJoinNumber(String joinNumber) {
			this.joinNumber = joinNumber;
		}

		public String getActivityTypeName() {
			return activityTypeName;
		}

		public void setActivityTypeName(String activityTypeName) {
			this.activityTypeName = activityTypeName;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}
	}
}
