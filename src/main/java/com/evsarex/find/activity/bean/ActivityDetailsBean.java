/*
 * Carries one personal activity as the server returns it: its place, times, counts, pictures,
 * joined users, and the current user's join, report and review state. The publish form fills its
 * fields from theme, address, detail, both times, the type name, the phone flag, the coordinates
 * and pictureUrls.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the details of a personal activity (type 1).
 */
public class ActivityDetailsBean extends MXBaseBean {

	/**
	 * The fixed id keeps serialized copies, such as one passed in a Bundle, readable while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has no default, so getData returns null until a reply or the setter fills it.
	 */
	private DataListBean data;

	public DataListBean getData() {
		return data;
	}

	public void setData(DataListBean data) {
		this.data = data;
	}

	/**
	 * The personal activity. Passed between screens in a Bundle.
	 */
	public static class DataListBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A non-zero id here makes the publish form send a change to this activity instead of
		 * creating a new one.
		 */
		private int activityId;
		/** User id of the creator. */
		private long creater;
		/** 1 when the current user has joined. */
		private int isJoin;
		/** 1 when joining needs the apply form (phone and note). */
		private int isNeedPhone;
		/**
		 * Coordinates of the activity; the publish form reuses them as the location it sends when
		 * this activity is edited.
		 */
		private double latitude;
		private double longitude;
		private String address;
		private String theme;
		private String activityTypeName;
		/** GMT time "yyyy-MM-dd HH:mm:ss". */
		private String startTime;
		/**
		 * Same GMT format as startTime; the publish form turns both into epoch milliseconds.
		 */
		private String endTime;
		private int joinNumber;
		private int commentNumber;
		/**
		 * Free text that the publish form places in its detail field when editing.
		 */
		private String detail;
		/** "|"-separated picture urls, never null. */
		private String pictureUrls = "";
		private int viewCount;
		private int shareCount;
		/** Users who joined, newest first. */
		private List<UserListBean> userList = new ArrayList<UserListBean>();
		/** 1 when the current user has reported this activity. */
		private int isReport;
		/** 0 published, 1 waiting for review, 2 finished. */
		private int status;

		/**
		 * The publish form sends this as the id to change, with 0 meaning a new activity.
		 */
		public int getActivityId() {
			return activityId;
		}

		public void setActivityId(int activityId) {
			this.activityId = activityId;
		}

		public long getCreater() {
			return creater;
		}

		public void setCreater(long creater) {
			this.creater = creater;
		}

		public int getIsJoin() {
			return isJoin;
		}

		public void setIsJoin(int isJoin) {
			this.isJoin = isJoin;
		}

		public int getIsNeedPhone() {
			return isNeedPhone;
		}

		public void setIsNeedPhone(int isNeedPhone) {
			this.isNeedPhone = isNeedPhone;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getTheme() {
			return theme;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}

		public String getActivityTypeName() {
			return activityTypeName;
		}

		public void setActivityTypeName(String activityTypeName) {
			this.activityTypeName = activityTypeName;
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

		public int getJoinNumber() {
			return joinNumber;
		}

		public void setJoinNumber(int joinNumber) {
			this.joinNumber = joinNumber;
		}

		public int getCommentNumber() {
			return commentNumber;
		}

		public void setCommentNumber(int commentNumber) {
			this.commentNumber = commentNumber;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		/**
		 * The publish form splits this on "|" and skips empty pieces, so the empty default yields
		 * no photos.
		 */
		public String getPictureUrls() {
			return pictureUrls;
		}

		public void setPictureUrls(String pictureUrls) {
			this.pictureUrls = pictureUrls;
		}

		public int getViewCount() {
			return viewCount;
		}

		public void setViewCount(int viewCount) {
			this.viewCount = viewCount;
		}

		public int getShareCount() {
			return shareCount;
		}

		public void setShareCount(int shareCount) {
			this.shareCount = shareCount;
		}

		public List<UserListBean> getUserList() {
			return userList;
		}

		/**
		 * Replaces the list; a null argument makes getUserList return null.
		 */
		public void setUserList(List<UserListBean> userList) {
			this.userList = userList;
		}

		public int getIsReport() {
			return isReport;
		}

		public void setIsReport(int isReport) {
			this.isReport = isReport;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	/**
	 * A user who joined.
	 */
	public static class UserListBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A long, like creater, so the id is not limited to the int range.
		 */
		private long userId;
		private String avatar;
		private int sex;

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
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
	}
}
