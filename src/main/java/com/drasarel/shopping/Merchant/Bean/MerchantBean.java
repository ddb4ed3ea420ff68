/*
 * Holds the detail record of one shop inside a response bean. MerchantBean extends MXBaseBean and
 * carries a single ShopInfoBean in data, which starts as an empty instance, so getData returns
 * non-null until setData is given null. ShopInfoBean is a plain serializable holder of identity,
 * contact, location, media and count fields, each with a direct getter and setter. Only
 * getPersonalityUrl changes what it hands back, giving an empty string for null. Nothing here
 * validates or converts values, so codes such as isFullTime and the business hour fields reach
 * callers exactly as they were set.
 */
package com.drasarel.shopping.Merchant.Bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

public class MerchantBean extends MXBaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty ShopInfoBean, so a call such as getData().getShopName() before any
	 * setData sees Java defaults (0, false, null) rather than throwing a NullPointerException.
	 */
	private ShopInfoBean data = new ShopInfoBean();

	public ShopInfoBean getData() {
		return data;
	}

	public void setData(ShopInfoBean data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created and serialized on its own without an enclosing
	 * MerchantBean instance.
	 */
	public static class ShopInfoBean implements Serializable {

		/**
		 * A fixed serial version keeps earlier serialized instances readable after compatible
		 * field changes. Changing it makes those instances fail to deserialize.
		 */
		private static final long serialVersionUID = 3271668315586662170L;

		private int id;
		private long merchantId;
		/**
		 * 门店编号
		 */
		private String shopid;
		private String companyId;
		private String shopName;
		private String firstHtml;
		private String twoDimensionCode;
		private String banner;
		private String introduce;
		private String area;
		/**
		 * Longitude and latitude default to 0.0 when never set, which cannot be told apart here
		 * from a real coordinate of zero.
		 */
		private double longitude;
		private double latitude;
		private String detailedAddress;
		private String hotline;
		private String takeoutHotline;
		/**
		 * Spelled with a trailing l in the field, the getter and the setter alike, so any code
		 * that matches by name has to use this spelling.
		 */
		private String reservationHotlinel;
		private String serve;
		private String personalityUrl;
		/**
		 * 现在的店铺logo
		 */
		private String logo;
		/**
		 * 相对于我的距离（米）
		 */
		private int distance;
		/**
		 * 关注人数
		 */
		private int fansCount;
		/**
		 * 动态数量
		 */
		private int shopCount;
		/**
		 * 是否有营业时间
		 *                   1 24小时营业, 2 对外销售(全时区),
		 *                   3 周末对外销售，4 工作日对外销售,
		 *                   5 早上至下午对外销售,  6 上午至晚上对外销售
		 */
		private int isFullTime;

		/**
		 * Kept as a raw string with no parsing here. It sits beside isFullTime, but nothing in
		 * this class ties the two together.
		 */
		private String saleDay;

		private long customerSupportId;
		/**
		 * 背景图片url
		 */
		private String backgroundUrl;

		/**
		 * 是否关注,true---已关注，false---未关注
		 */
		private boolean attention;
		/**
		 * 营业时间开始时间（时分）
		 */
		private long businessHoursBegin;
		/**
		 * 营业时间结束时间（时分）
		 */
		private long businessHoursEnd;
		public String getSaleDay() {
			return saleDay;
		}

		public void setSaleDay(String saleDay) {
			this.saleDay = saleDay;
		}

		/**
		 * The only constructor, so every field starts at its Java default. Numeric codes such as
		 * isFullTime read 0 until set, which lies outside the listed values 1 to 6.
		 */
		public ShopInfoBean() {
			super();
		}

		public int getIsFullTime() {
			return isFullTime;
		}

		public void setIsFullTime(int isFullTime) {
			this.isFullTime = isFullTime;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public long getCustomerSupportId() {
			return customerSupportId;
		}

		public void setCustomerSupportId(long customerSupportId) {
			this.customerSupportId = customerSupportId;
		}

		public String getBackgroundUrl() {
			return backgroundUrl;
		}

		public void setBackgroundUrl(String backgroundUrl) {
			this.backgroundUrl = backgroundUrl;
		}

		public int getFansCount() {
			return fansCount;
		}

		public void setFansCount(int fansCount) {
			this.fansCount = fansCount;
		}

		public boolean isAttention() {
			return attention;
		}

		public void setAttention(boolean attention) {
			this.attention = attention;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getShopid() {
			return shopid;
		}

		public void setShopid(String shopid) {
			this.shopid = shopid;
		}

		public long getMerchantId() {
			return merchantId;
		}

		public void setMerchantId(long merchantId) {
			this.merchantId = merchantId;
		}

		public String getCompanyId() {
			return companyId;
		}

		public void setCompanyId(String companyId) {
			this.companyId = companyId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getFirstHtml() {
			return firstHtml;
		}

		public void setFirstHtml(String firstHtml) {
			this.firstHtml = firstHtml;
		}

		public String getTwoDimensionCode() {
			return twoDimensionCode;
		}

		public void setTwoDimensionCode(String twoDimensionCode) {
			this.twoDimensionCode = twoDimensionCode;
		}

		public String getBanner() {
			return banner;
		}

		public void setBanner(String banner) {
			this.banner = banner;
		}

		public String getIntroduce() {
			return introduce;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public String getDetailedAddress() {
			return detailedAddress;
		}

		public void setDetailedAddress(String detailedAddress) {
			this.detailedAddress = detailedAddress;
		}

		public String getHotline() {
			return hotline;
		}

		public void setHotline(String hotline) {
			this.hotline = hotline;
		}

		public String getTakeoutHotline() {
			return takeoutHotline;
		}

		public void setTakeoutHotline(String takeoutHotline) {
			this.takeoutHotline = takeoutHotline;
		}

		public String getReservationHotlinel() {
			return reservationHotlinel;
		}

		public void setReservationHotlinel(String reservationHotlinel) {
			this.reservationHotlinel = reservationHotlinel;
		}

		public String getServe() {
			return serve;
		}

		public void setServe(String serve) {
			this.serve = serve;
		}

		/**
		 * Unlike the other String getters, returns an empty string instead of null, so callers can
		 * use the result in string operations without a null check.
		 */
		public String getPersonalityUrl() {
			return personalityUrl == null ? "" : personalityUrl;
		}

		public void setPersonalityUrl(String personalityUrl) {
			this.personalityUrl = personalityUrl;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public int getShopCount() {
			return shopCount;
		}

		public void setShopCount(int shopCount) {
			this.shopCount = shopCount;
		}

		/**
		 * Returned as stored. The field comment gives hours and minutes, but no encoding or range
		 * check is applied, so a begin later than the end is accepted.
		 */
		public long getBusinessHoursBegin() {
			return businessHoursBegin;
		}

		public void setBusinessHoursBegin(long businessHoursBegin) {
			this.businessHoursBegin = businessHoursBegin;
		}

		public long getBusinessHoursEnd() {
			return businessHoursEnd;
		}

		public void setBusinessHoursEnd(long businessHoursEnd) {
			this.businessHoursEnd = businessHoursEnd;
		}
	}
}
