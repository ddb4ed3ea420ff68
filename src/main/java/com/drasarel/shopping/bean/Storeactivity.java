package com.drasarel.shopping.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

/**
 * 店铺活动: reply of GET_ACTIVITY for one shop, the number of its activities with the theme and
 * picture of the one shown on the shop page. data is null when the shop has none.
 */
public class Storeactivity extends MXBaseBean {

	private static final long serialVersionUID = 5377431890152706384L;

	private storeaben data;

	public storeaben getData() {
		return data;
	}

	public void setData(storeaben data) {
		this.data = data;
	}

	/**
	 * Activity summary of a shop.
	 */
	public static class storeaben implements Serializable {

		private static final long serialVersionUID = -3207702519442386657L;

		private int count;
		private String theme;
		private String pictureUrl;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getTheme() {
			return theme;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}
	}
}
