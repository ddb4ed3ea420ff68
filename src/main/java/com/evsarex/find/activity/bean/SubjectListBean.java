package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of one subject: its name, description, picture and activities.
 */
public class SubjectListBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	private SubjectData data;

	public SubjectData getData() {
		return data;
	}

	public void setData(SubjectData data) {
		this.data = data;
	}

	/**
	 * The subject and its activities.
	 */
	public static class SubjectData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String description;
		private String pictureUrl;
		private List<ActivityList> activityList = new ArrayList<ActivityList>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public List<ActivityList> getActivityList() {
			return activityList;
		}

		public void setActivityList(List<ActivityList> activityList) {
			this.activityList = activityList;
		}
	}

	/**
	 * One activity of the subject; same fields as a row of the main list.
	 */
	public static class ActivityList implements Serializable {

		private static final long serialVersionUID = 1L;

		private int activityId;
		/** 1 personal activity, 2 merchant activity. */
		private int type;
		private int shopId;
		private String theme;
		private int joinNumber;
		/** GMT time "yyyy-MM-dd HH:mm:ss". */
		private String startTime;
		private String endTime;
		/** Never null: adapters measure its length. */
		private String address = "";
		/** Distance from the user in km. */
		private double distance;
		private String activityTypeName;
		private String pictureUrl;
		/** Whether the current user has joined. */
		private boolean join;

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

		public int getShopId() {
			return shopId;
		}

		public void setShopId(int shopId) {
			this.shopId = shopId;
		}

		public String getTheme() {
			return theme;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}

		public int getJoinNumber() {
			return joinNumber;
		}

		public void setJoinNumber(int joinNumber) {
			this.joinNumber = joinNumber;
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

		public double getDistance() {
			return distance;
		}

		public void setDistance(double distance) {
			this.distance = distance;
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

		public boolean getJoin() {
			return join;
		}

		public void setJoin(boolean join) {
			this.join = join;
		}
	}
}
