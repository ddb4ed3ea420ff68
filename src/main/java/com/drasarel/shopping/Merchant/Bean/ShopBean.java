/*
 * Holds one branch shop row as plain fields with getters and setters. It is Serializable, so a
 * ShopsBean holding it can be serialized whole.
 */
package com.drasarel.shopping.Merchant.Bean;

import java.io.Serializable;

/**
 * One branch shop in ShopsBean: id, name, distance in metres, address and hotline.
 */
public class ShopBean implements Serializable {

	private static final long serialVersionUID = -2147905532218796375L;

	private int id;
	private String shopName;
	/**
	 * Whole metres as an int, unlike the double distances of other beans, so no fraction of a
	 * metre is kept.
	 */
	private int distance;
	private String detailedAddress;
	private String hotline;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public void setDetailedAddress(String detailedAddress) {
		this.detailedAddress = detailedAddress;
	}

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}
}
