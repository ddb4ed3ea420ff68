/*
 * Two-level reply bean: CouponListBean holds a list of CouponListData, one per shop, and each shop
 * holds its own list of CouponGoodListData coupons. Both lists start empty, so a loop over shops
 * and then their coupons runs without null checks unless a setter was passed null.
 */
package com.drasarel.shopping.coupon;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券列表: reply of GET_COUPON_LIST_DATA, shops with the coupons each one offers.
 */
public class CouponListBean extends MXBaseBean {

	private static final long serialVersionUID = -3405117368205624780L;

	/**
	 * Empty until setData replaces it with the list of shops.
	 */
	private ArrayList<CouponListData> data = new ArrayList<CouponListData>();

	public ArrayList<CouponListData> getData() {
		return data;
	}

	public void setData(ArrayList<CouponListData> data) {
		this.data = data;
	}

	/**
	 * One shop: hasMofen 1 when it takes points, isAuth 1 when it is verified, distance in
	 * metres, and its coupons.
	 */
	public static class CouponListData implements Serializable {

		private static final long serialVersionUID = 2550838147609434286L;

		/**
		 * A long, wider than the int goods ids of the coupons, so large shop ids are kept exact.
		 */
		private long shopId;
		private String shopName;
		private String logo;
		private int hasMofen;
		private int isAuth;
		/**
		 * Whole metres, unlike the kilometre text in SearchRecommendShopData.distance.
		 */
		private int distance;
		/**
		 * Starts empty so a shop without coupons gives an empty list, not null.
		 */
		private ArrayList<CouponGoodListData> coupons = new ArrayList<CouponGoodListData>();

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

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public int getHasMofen() {
			return hasMofen;
		}

		public void setHasMofen(int hasMofen) {
			this.hasMofen = hasMofen;
		}

		public int getIsAuth() {
			return isAuth;
		}

		public void setIsAuth(int isAuth) {
			this.isAuth = isAuth;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public ArrayList<CouponGoodListData> getCoupons() {
			return coupons;
		}

		public void setCoupons(ArrayList<CouponGoodListData> coupons) {
			this.coupons = coupons;
		}
	}
}
