/*
 * Holds the parsed reply that lists the shops of a merchant activity, as a data list of
 * ActivityShopList rows. Each row has a shop's id, name, address, logo and distance, and both
 * classes are Serializable.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the shops that host a merchant activity.
 */
public class ActivityShopBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty until setData replaces it; the setter keeps the given list itself, null included.
	 */
	private List<ActivityShopList> data = new ArrayList<ActivityShopList>();

	public List<ActivityShopList> getData() {
		return data;
	}

	public void setData(List<ActivityShopList> data) {
		this.data = data;
	}

	/**
	 * One shop.
	 */
	public static class ActivityShopList implements Serializable {

		private static final long serialVersionUID = 1L;

		private long shopId;
		private String shopName;
		private String shopAddress;
		private String shopLogo;
		/** Distance in km, as a number string. */
		private String distance = "0";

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

		public String getShopAddress() {
			return shopAddress;
		}

		public void setShopAddress(String shopAddress) {
			this.shopAddress = shopAddress;
		}

		public String getShopLogo() {
			return shopLogo;
		}

		public void setShopLogo(String shopLogo) {
			this.shopLogo = shopLogo;
		}

		/**
		 * Gives "0" until setDistance stores another value, so a shop whose distance was never set
		 * reads as 0 km rather than null.
		 */
		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}
	}
}
