package com.drasarel.shopping.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商城首页分类: reply of GET_MARKET_CLASSIFY, the category tiles of the market home page.
 * Ids -1 (coupons) and -2 (all categories) are tiles the client handles itself.
 */
public class ShopClassifyBean extends MXBaseBean {

	private static final long serialVersionUID = 2285746313407911329L;

	private ArrayList<ShopClassifyData> data = new ArrayList<ShopClassifyData>();

	public ArrayList<ShopClassifyData> getData() {
		return data;
	}

	public void setData(ArrayList<ShopClassifyData> data) {
		this.data = data;
	}

	/**
	 * One tile: name is the category name sent to the search, shorten the tile label (a string
	 * resource name or plain text), picture the icon address.
	 */
	public static class ShopClassifyData implements Serializable {

		private static final long serialVersionUID = 6403129813527043315L;

		private int id;
		private String name;
		private String shorten;
		private String picture;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getShorten() {
			return shorten;
		}

		public void setShorten(String shorten) {
			this.shorten = shorten;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}
	}
}
