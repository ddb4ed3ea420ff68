/*
 * Wraps the shop home page reply in a Bean holding two lists and their totals. Coupons are also
 * GoodsBean rows, so one row type serves both lists.
 */
package com.drasarel.shopping.Merchant.Bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺优惠券和商品: reply of HOMEPAGE_GOODS for the shop home page, the shop's coupons and one
 * page of its goods with both totals.
 */
public class CouponAndGoodsBean extends MXBaseBean {

	private static final long serialVersionUID = -4936208771342950154L;

	/**
	 * Starts as an empty Bean, so getData() is non-null unless setData(null) is called.
	 */
	private Bean data = new Bean();

	public Bean getData() {
		return data;
	}

	public void setData(Bean data) {
		this.data = data;
	}

	/**
	 * Coupons and goods of the shop.
	 */
	public static class Bean implements Serializable {

		private static final long serialVersionUID = 3390581125473520418L;

		/**
		 * Total sent by the server, kept apart from couponList.size(); it is 0 when the reply
		 * omits it.
		 */
		private int couponCount;
		private List<GoodsBean> couponList = new ArrayList<GoodsBean>();
		/**
		 * Total number of goods, while goodsList holds one page. With 10 rows loaded out of 35,
		 * this total shows that more remain.
		 */
		private int goodsCount;
		private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();

		public int getCouponCount() {
			return couponCount;
		}

		public void setCouponCount(int couponCount) {
			this.couponCount = couponCount;
		}

		public List<GoodsBean> getCouponList() {
			return couponList;
		}

		public void setCouponList(List<GoodsBean> couponList) {
			this.couponList = couponList;
		}

		public int getGoodsCount() {
			return goodsCount;
		}

		public void setGoodsCount(int goodsCount) {
			this.goodsCount = goodsCount;
		}

		public List<GoodsBean> getGoodsList() {
			return goodsList;
		}

		public void setGoodsList(List<GoodsBean> goodsList) {
			this.goodsList = goodsList;
		}
	}
}
