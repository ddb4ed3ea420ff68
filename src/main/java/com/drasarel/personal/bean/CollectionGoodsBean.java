/*
 * Holds one page of collected goods as parsed from a reply: the list of rows sits in data, and
 * each row carries the goods and shop ids, the picture URL, a summary and two prices. The rows
 * implement Serializable and contain no logic, so what they hold is exactly what was set on them.
 */
package com.drasarel.personal.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply with one page of the goods the user collected.
 */
public class CollectionGoodsBean extends MXBaseBean {

	private static final long serialVersionUID = -5021817203926040152L;

	/**
	 * Starts as an empty list, so getData returns a list even before any rows are set, unless
	 * setData is given null.
	 */
	private List<CollectionGoodsData> data = new ArrayList<CollectionGoodsData>();

	public List<CollectionGoodsData> getData() {
		return data;
	}

	public void setData(List<CollectionGoodsData> data) {
		this.data = data;
	}

	/**
	 * One collected goods entry; goodsId and shopId are plain longs, so when they are never set
	 * they read as 0.
	 */
	public static class CollectionGoodsData implements Serializable {

		private static final long serialVersionUID = 3958205376105361185L;

		private long goodsId;
		private long shopId;
		/** Full URL of the goods picture. */
		private String logoUrl;
		private String goodsSummary;
		/** Current price. */
		private double price;
		/** Original price, shown struck through. */
		private double primePrice;

		public long getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(long goodsId) {
			this.goodsId = goodsId;
		}

		public long getShopId() {
			return shopId;
		}

		public void setShopId(long shopId) {
			this.shopId = shopId;
		}

		public String getLogoUrl() {
			return logoUrl;
		}

		public void setLogoUrl(String logoUrl) {
			this.logoUrl = logoUrl;
		}

		public String getGoodsSummary() {
			return goodsSummary;
		}

		public void setGoodsSummary(String goodsSummary) {
			this.goodsSummary = goodsSummary;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public double getPrimePrice() {
			return primePrice;
		}

		public void setPrimePrice(double primePrice) {
			this.primePrice = primePrice;
		}
	}
}
