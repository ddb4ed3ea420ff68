package com.drasarel.card;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with coupons near the user that the user may like, shown when the coupon bag is empty:
 * data is a bare list.
 */
public class LikeCouponsBeanList extends MXBaseBean {

	private static final long serialVersionUID = 2218841019647402245L;

	private List<LikeCouponsBean> data;

	public List<LikeCouponsBean> getData() {
		return data;
	}

	public void setData(List<LikeCouponsBean> data) {
		this.data = data;
	}

	/**
	 * One suggested coupon: its goods and shop ids, name, picture, how many people took it and
	 * how long it is valid.
	 */
	public static class LikeCouponsBean implements Serializable {

		private static final long serialVersionUID = -5637020841093761542L;

		private String goodsId;

		private String shopId;

		private String name;

		private String picUrl;

		private String getCouponNumber;

		private String valid;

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

		public String getGetCouponNumber() {
			return getCouponNumber;
		}

		public void setGetCouponNumber(String getCouponNumber) {
			this.getCouponNumber = getCouponNumber;
		}

		public String getValid() {
			return valid;
		}

		public void setValid(String valid) {
			this.valid = valid;
		}
	}
}
