package com.drasarel.shopping.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

/**
 * 发现商品: one goods card of the "find" grid under a shop post, with its points price and cash
 * prime price.
 */
public class ShopFindBean extends MXBaseBean {

	private static final long serialVersionUID = -1120437725088350949L;

	private ShopFindData shopFindData = new ShopFindData();

	public ShopFindData getShopFindData() {
		return shopFindData;
	}

	public void setShopFindData(ShopFindData shopFindData) {
		this.shopFindData = shopFindData;
	}

	/**
	 * Prices of one card.
	 */
	public static class ShopFindData implements Serializable {

		private static final long serialVersionUID = 8850390722414385713L;

		private int price;
		private int primePrice;

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getPrimePrice() {
			return primePrice;
		}

		public void setPrimePrice(int primePrice) {
			this.primePrice = primePrice;
		}
	}
}
