package com.drasarel.card;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the cards in the user's card bag of one kind (coupons, or exchange and gift cards):
 * data is a bare list of cards.
 */
public class CardBeanList extends MXBaseBean {

	private static final long serialVersionUID = -3052118734250219431L;

	private List<CardBean> data;

	public List<CardBean> getData() {
		return data;
	}

	public void setData(List<CardBean> data) {
		this.data = data;
	}

	/**
	 * One card in the bag. All values are text as the server sends them. goodsType tells the
	 * kind ("2"/"3" coupons, "4" exchange card, "5"/"6" gift or voucher card); isExpired is "1"
	 * for an expired card; count is how many of it the user holds.
	 */
	public static class CardBean implements Serializable {

		private static final long serialVersionUID = 7740153958210734652L;

		private String couponsId;

		private String couponCode;

		private String orderId;

		private String goodsId;

		private String shopId;

		private String goodsType;

		private String name;

		private String picUrl;

		private String count;

		private String valid;

		private String validTime;

		private String isExpired;

		public String getCouponsId() {
			return couponsId;
		}

		public void setCouponsId(String couponsId) {
			this.couponsId = couponsId;
		}

		public String getCouponCode() {
			return couponCode;
		}

		public void setCouponCode(String couponCode) {
			this.couponCode = couponCode;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public String getShopId() {
			return shopId;
		}

		public void setShopId(String shopId) {
			this.shopId = shopId;
		}

		public String getGoodsType() {
			return goodsType;
		}

		public void setGoodsType(String goodsType) {
			this.goodsType = goodsType;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getValid() {
			return valid;
		}

		public void setValid(String valid) {
			this.valid = valid;
		}

		public String getValidTime() {
			return validTime;
		}

		public void setValidTime(String validTime) {
			this.validTime = validTime;
		}

		public String getIsExpired() {
			return isExpired;
		}

		public void setIsExpired(String isExpired) {
			this.isExpired = isExpired;
		}
	}
}
