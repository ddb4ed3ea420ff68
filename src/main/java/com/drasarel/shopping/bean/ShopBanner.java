/*
 * Serializable pair of strings for one banner, the picture address and its remark, both null until
 * their setters run.
 */
package com.drasarel.shopping.bean;

import java.io.Serializable;

/**
 * One banner picture (ShopBannerBean.ShopBannerData.ad): picture address and remark text.
 */
public class ShopBanner implements Serializable {

	/**
	 * Fixed serialization version of this value class.
	 */
	private static final long serialVersionUID = -6350945618735310212L;

	private String picPath;
	private String remark;

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
