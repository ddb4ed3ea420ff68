/*
 * Serializable value holder for one product of a searched shop; every field is set and read
 * through plain accessors, and both prices stay at 0.0 until set.
 */
package com.drasarel.shopping.bean;

import java.io.Serializable;

/**
 * One product of a searched shop (SearchRecommendShopData.productList): id, name, description,
 * picture, points price and cash prime price.
 */
public class SearchShopRecommendGoods implements Serializable {

	private static final long serialVersionUID = -7352082474219520651L;

	private String id;
	private String name;
	private String desc;
	private String pic;
	/**
	 * Held as double, unlike the int price of ShopRecommend and of ShopPostBean's goods cards, so
	 * fractional amounts keep their decimals.
	 */
	private double price;
	private double primePrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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
