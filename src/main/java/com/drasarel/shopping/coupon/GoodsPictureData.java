/*
 * Serializable holder for one goods picture: a URL, an isLogo flag marking the cover picture, and
 * int price, priceY and isAssemble values, each stored and returned unchanged by its setter and
 * getter. The int fields read 0 and url reads null until set.
 */
package com.drasarel.shopping.coupon;

import java.io.Serializable;

public class GoodsPictureData implements Serializable {

	/**
	 * 商品图片实体
	 */
	private static final long serialVersionUID = -4454632091599202054L;

	private int isLogo;//是否是封面图(1=是 0=不是)
	
	private int price;
	
	private int priceY;//Y坐标
	
	private int isAssemble;
	
	private String url;

	public int getIsLogo() {
		return isLogo;
	}

	public void setIsLogo(int isLogo) {
		this.isLogo = isLogo;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPriceY() {
		return priceY;
	}

	public void setPriceY(int priceY) {
		this.priceY = priceY;
	}

	public int getIsAssemble() {
		return isAssemble;
	}

	public void setIsAssemble(int isAssemble) {
		this.isAssemble = isAssemble;
	}


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	

}
