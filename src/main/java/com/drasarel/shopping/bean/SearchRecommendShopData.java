/*
 * Serializable holder for one searched shop: plain fields filled by setters and read back by
 * getters, plus a product list that starts empty, so a shop with no products gives an empty list
 * rather than null unless setProductList is passed null.
 */
package com.drasarel.shopping.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索结果商家: one shop of the market search (GET_NEW_SEARCH_DATA). A numeric id is a shop of
 * this platform, any other id a third-party listing. distance is in km as text, location is
 * "lat,lng", store_phone holds the numbers separated by spaces.
 */
public class SearchRecommendShopData implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes copies serialized under the old
	 * id fail to deserialize.
	 */
	private static final long serialVersionUID = 2791055349180672310L;

	private String id;
	private String store_name;
	private String store_pic;
	private String store_address;
	private String store_phone;
	private String store_desc;
	private String distance;
	private String location;
	private String area_one;
	/**
	 * Starts as an empty list rather than null, so a caller can iterate it before or without any
	 * setProductList call.
	 */
	private ArrayList<SearchShopRecommendGoods> productList = new ArrayList<SearchShopRecommendGoods>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_pic() {
		return store_pic;
	}

	public void setStore_pic(String store_pic) {
		this.store_pic = store_pic;
	}

	public String getStore_address() {
		return store_address;
	}

	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public void setStore_phone(String store_phone) {
		this.store_phone = store_phone;
	}

	public String getStore_desc() {
		return store_desc;
	}

	public void setStore_desc(String store_desc) {
		this.store_desc = store_desc;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getArea_one() {
		return area_one;
	}

	public void setArea_one(String area_one) {
		this.area_one = area_one;
	}

	public ArrayList<SearchShopRecommendGoods> getProductList() {
		// Returns the held list itself, so adding to or removing from it changes this shop's
		// products.
		return productList;
	}

	public void setProductList(ArrayList<SearchShopRecommendGoods> productList) {
		// Stores the given list itself, so later changes by the caller show here; passing null
		// replaces the empty default with null.
		this.productList = productList;
	}
}
