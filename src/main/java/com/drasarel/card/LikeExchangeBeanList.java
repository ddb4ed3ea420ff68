package com.drasarel.card;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with exchange goods near the user that the user may like, shown when the exchange card
 * bag is empty: data is a bare list.
 */
public class LikeExchangeBeanList extends MXBaseBean {

	private static final long serialVersionUID = -8923057106437786112L;

	private List<LikeExchangeBean> data;

	public List<LikeExchangeBean> getData() {
		return data;
	}

	public void setData(List<LikeExchangeBean> data) {
		this.data = data;
	}

	/**
	 * One suggested exchange goods: its goods and shop ids (numbers as text), name, picture,
	 * number sold, validity, and its price in coins and in yuan.
	 */
	public static class LikeExchangeBean implements Serializable {

		private static final long serialVersionUID = 4409853179012215806L;

		private String goodsId;

		private String shopId;

		private String name;

		private String picUrl;

		private String soldNumber;

		private String valid;

		private String moPrice;

		private String price;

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

		public String getSoldNumber() {
			return soldNumber;
		}

		public void setSoldNumber(String soldNumber) {
			this.soldNumber = soldNumber;
		}

		public String getValid() {
			return valid;
		}

		public void setValid(String valid) {
			this.valid = valid;
		}

		public String getMoPrice() {
			return moPrice;
		}

		public void setMoPrice(String moPrice) {
			this.moPrice = moPrice;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
