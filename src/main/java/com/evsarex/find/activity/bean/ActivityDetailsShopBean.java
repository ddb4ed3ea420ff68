/*
 * Carries one merchant activity as the server returns it, with the same place, time, count,
 * picture and state fields as a personal activity. It adds the hosting shop, a join limit, a
 * shake-draw flag and a single coupon. It has no creator or phone-flag field. Joined users reuse
 * ActivityDetailsBean.UserListBean, and the data field stays null until a reply or the setter
 * fills it.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the details of a merchant activity (type 2), with its shop and coupon.
 */
public class ActivityDetailsShopBean extends MXBaseBean {

	/**
	 * The fixed id keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private ShopDataListBean data;

	public ShopDataListBean getData() {
		return data;
	}

	public void setData(ShopDataListBean data) {
		this.data = data;
	}

	/**
	 * The merchant activity. Passed to the apply-success screen in a Bundle.
	 */
	public static class ShopDataListBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * An int here, while shopId and couponId are longs.
		 */
		private int activityId;
		/** 1 when the current user has joined. */
		private int isJoin;
		private double latitude;
		private double longitude;
		private String address;
		private String theme;
		private String activityTypeName;
		/** GMT time "yyyy-MM-dd HH:mm:ss". */
		private String startTime;
		private String endTime;
		private int joinNumber;
		private int commentNumber;
		private String detail;
		/** "|"-separated picture urls, never null. */
		private String pictureUrls = "";
		private int viewCount;
		private int shareCount;
		/** Users who joined, newest first. */
		private List<ActivityDetailsBean.UserListBean> userList = new ArrayList<ActivityDetailsBean.UserListBean>();
		/** 1 when the current user has reported this activity. */
		private int isReport;
		/** 0 published, 1 waiting for review, 2 finished. */
		private int status;
		/** Most people who may join. */
		private int personNumber;
		/**
		 * A long here, while a list row in ActivityBean keeps its shop id as an int.
		 */
		private long shopId;
		private String shopName;
		private String shopLogo;
		/** Distance to the shop in km, as a number string. */
		private String distance = "0";
		/** How many shops host this activity. */
		private int shopCount;
		/** 1 when the activity has a shake draw. */
		private int hasShake;
		/** 0 when there is no coupon. */
		private long couponId;
		private int couponCount;
		private String couponPicture;
		private String couponDesc;
		private String couponStartTime;
		private String couponEndTime;

		public int getActivityId() {
			return activityId;
		}

		public void setActivityId(int activityId) {
			this.activityId = activityId;
		}

		public int getIsJoin() {
			return isJoin;
		}

		public void setIsJoin(int isJoin) {
			this.isJoin = isJoin;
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

		/**
		 * Same user type as the personal activity details, so the two detail replies hold
		 * identical joined-user entries.
		 */
		public List<ActivityDetailsBean.UserListBean> getUserList() {
			return userList;
		}

		public void setUserList(List<ActivityDetailsBean.UserListBean> userList) {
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

		public int getPersonNumber() {
			return personNumber;
		}

		public void setPersonNumber(int personNumber) {
			this.personNumber = personNumber;
		}

		public long getShopId() {
			return shopId;
		}

		public void setShopId(long shopId) {
			this.shopId = shopId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getShopLogo() {
			return shopLogo;
		}

		public void setShopLogo(String shopLogo) {
			this.shopLogo = shopLogo;
		}

		/**
		 * Returns the string as stored, which is "0" until a setter replaces it.
		 */
		public String getDistance() {
			return distance;
		}

		/**
		 * Accepts any string, null included, which then replaces the "0" default.
		 */
		public void setDistance(String distance) {
			this.distance = distance;
		}

		public int getShopCount() {
			return shopCount;
		}

		public void setShopCount(int shopCount) {
			this.shopCount = shopCount;
		}

		public int getHasShake() {
			return hasShake;
		}

		public void setHasShake(int hasShake) {
			this.hasShake = hasShake;
		}

		/**
		 * Zero means no coupon; the count, picture, description and time getters below describe
		 * the coupon with this id.
		 */
		public long getCouponId() {
			return couponId;
		}

		public void setCouponId(long couponId) {
			this.couponId = couponId;
		}

		public int getCouponCount() {
			return couponCount;
		}

		public void setCouponCount(int couponCount) {
			this.couponCount = couponCount;
		}

		public String getCouponPicture() {
			return couponPicture;
		}

		public void setCouponPicture(String couponPicture) {
			this.couponPicture = couponPicture;
		}

		public String getCouponDesc() {
			return couponDesc;
		}

		public void setCouponDesc(String couponDesc) {
			this.couponDesc = couponDesc;
		}

		public String getCouponStartTime() {
			return couponStartTime;
		}

		public void setCouponStartTime(String couponStartTime) {
			this.couponStartTime = couponStartTime;
		}

		public String getCouponEndTime() {
			return couponEndTime;
		}

		public void setCouponEndTime(String couponEndTime) {
			this.couponEndTime = couponEndTime;
		}
	}
}
