/*
 * Serializable value holder for one recommended goods item, filled and read only through plain
 * accessors; it does no checks or conversions, so each value stays in the type declared here.
 */
package com.drasarel.shopping.bean;

import java.io.Serializable;

/**
 * One goods item of a recommended shop (RecommendShopBean.ShopRecommendData.goods): name,
 * picture, points price and cash prime price, special-offer and sale flags, visit and sold
 * counts.
 */
public class ShopRecommend implements Serializable {

	private static final long serialVersionUID = 4120857392657311062L;

	/**
	 * Kept as text, whereas CouponGoodListData holds its goods id as an int.
	 */
	private String goodsId;
	private String goodsName;
	private String goodsPicture;
	/**
	 * Price as a whole number, while primePrice below is kept as text, so comparing the two needs
	 * primePrice parsed first.
	 */
	private int price;
	private String primePrice;
	private int specialPrice;
	/**
	 * An int flag rather than a boolean, so it holds whatever number is set; 0 until then.
	 */
	private int isSpecial;
	/**
	 * Both end times are plain text; nothing here parses or orders them.
	 */
	private String endTime;
	private String specialEndTime;
	/**
	 * Text, unlike the int flags isSpecial and isSale.
	 */
	private String isRecommend;
	private int isSale;
	private String currency;
	private int visitNumber;
	/**
	 * Count of items sold; 0 until setSaled runs.
	 */
	private int saled;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsPicture() {
		return goodsPicture;
	}

	public void setGoodsPicture(String goodsPicture) {
		this.goodsPicture = goodsPicture;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getPrimePrice() {
		return primePrice;
	}

	public void setPrimePrice(String primePrice) {
		this.primePrice = primePrice;
	}

	public int getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(int specialPrice) {
		this.specialPrice = specialPrice;
	}

	public int getIsSpecial() {
		return isSpecial;
	}

	public void setIsSpecial(int isSpecial) {
		this.isSpecial = isSpecial;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSpecialEndTime() {
		return specialEndTime;
	}

	public void setSpecialEndTime(String specialEndTime) {
		this.specialEndTime = specialEndTime;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getIsSale() {
		return isSale;
	}

	public void setIsSale(int isSale) {
		this.isSale = isSale;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public int getVisitNumber() {
		return visitNumber;
	}

	public void setVisitNumber(int visitNumber) {
		this.visitNumber = visitNumber;
	}

	public int getSaled() {
		return saled;
	}

	public void setSaled(int saled) {
		this.saled = saled;
	}
}
