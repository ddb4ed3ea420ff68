/*
 * Holds one recommended shop-and-goods entry as plain fields with getters and setters,
 * Serializable under a fixed serialVersionUID. The getters return the stored values unchanged,
 * except the shop logo URL, which becomes an empty string when unset.
 */
package com.drasarel.shopping.bean;

import java.io.Serializable;

public class RecommendBoBean implements Serializable {
	private static final long serialVersionUID = -3690409736518775776L;
	/**
	 * Stored as a double. setDistance has both a double and an int overload, and both write to
	 * this field.
	 */
	private double distance;                        // 距离
    private boolean attention;
    private String shopLogoUrl;
    private long shopId;                            // 商店ID
    private String shopName;

    private int goodsId;
    private String goodsLogoUrl;
    private double price;

    private double primePrice;
    private String currency;
	private int type;
    private int id;

    private String postId;

    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
    public boolean isAttention() {
        return attention;
    }
    public void setAttention(boolean attention) {
        this.attention = attention;
    }
    /**
     * Null is mapped to "", so after setShopLogoUrl(null) this returns "". No other getter here
     * does this, so getShopName or getGoodsLogoUrl can still return null.
     */
    public String getShopLogoUrl() {
        return shopLogoUrl != null ? shopLogoUrl : "";
    }
    public void setShopLogoUrl(String shopLogoUrl) {
        this.shopLogoUrl = shopLogoUrl;
    }

    public long getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsLogoUrl() {
        return goodsLogoUrl;
    }

    public double getPrice() {
        return price;
    }

    public double getPrimePrice() {
        return primePrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsLogoUrl(String goodsLogoUrl) {
        this.goodsLogoUrl = goodsLogoUrl;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPrimePrice(double primePrice) {
        this.primePrice = primePrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

	public int getType() {
		return type;
	}
	
	/**
	 * The int overload widens to double, so setDistance(5) stores 5.0. An int distance such as
	 * ShopBo.getDistance() selects this overload without a cast.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public void setType(int type) {
		this.type = type;
	}

    public int getId() {
        return id;
    }

    public String getPostId() {
        return postId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
