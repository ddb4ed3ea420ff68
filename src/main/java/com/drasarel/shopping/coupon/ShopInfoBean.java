/*
 * Serializable value holder for the shop shown with a coupon, kept as plain fields behind
 * accessors with no checks.
 */
package com.drasarel.shopping.coupon;

import java.io.Serializable;

/**
 * The shop block of a coupon (ShopGoodsBean.ShopGoodsData.shopBo): logo, name, distance in
 * metres, address, number of branch shops, phone and position.
 */
public class ShopInfoBean implements Serializable {

	private static final long serialVersionUID = 1985440236275302716L;

	private String logoUrl;
	private String shopName;
	/**
	 * Whole metres; 0 until set.
	 */
	private int distance;
	private String address;
	/**
	 * 0 until set, so a reader cannot tell a count that was never given from a shop with no
	 * branches.
	 */
	private int countShop;
	/**
	 * Kept as text, so leading zeros and a leading plus sign survive.
	 */
	private String phoneNumber;
	/**
	 * Latitude and longitude in degrees, both 0.0 until set, so an unset position reads as the
	 * point 0,0 rather than as missing.
	 */
	private double latitude;
	private double longitude;

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCountShop() {
		return countShop;
	}

	public void setCountShop(int countShop) {
		this.countShop = countShop;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
