/*
 * Holds one coupon's goods name, start and end times (as long values), logo address, goods id (as
 * a String) and watch count in a serializable bean built on MXBaseBean. Every accessor is a plain
 * get or set except the name getter.
 */
package com.drasarel.shopping.Merchant.Bean;

import com.evsarex.lib.volley.MXBaseBean;

public class CouponBean extends MXBaseBean{

	/**
	 * Fixed so that data serialized earlier can still be read after the class changes. Changing it
	 * makes that older data fail to deserialize.
	 */
	private static final long serialVersionUID = 8033008648225108707L;

	private String goodsName;
	
	private long goodsStartTime;
	
	private long goodsEndTime;
	
	private String logoUrl;
	
	private String goodsId;
	
	private int watchNumber;
	
	/**
	 * Replaces a null or empty name with "" and stores it back. After the first call the field
	 * itself is never null, so callers can skip null checks.
	 */
	public String getGoodsName() {
		if(goodsName == null || goodsName.length() == 0) {
			goodsName = "";
		}
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public long getGoodsStartTime() {
		return goodsStartTime;
	}

	public void setGoodsStartTime(long goodsStartTime) {
		this.goodsStartTime = goodsStartTime;
	}

	public long getGoodsEndTime() {
		return goodsEndTime;
	}

	public void setGoodsEndTime(long goodsEndTime) {
		this.goodsEndTime = goodsEndTime;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	
	public int getWatchNumber() {
		return watchNumber;
	}

	public void setWatchNumber(int watchNumber) {
		this.watchNumber = watchNumber;
	}

	/**
	 * Prints the name, both times, the logo address and the id. watchNumber is not included in the
	 * output.
	 */
	@Override
	public String toString() {
		return "CouponBean [goodsName=" + goodsName + ", goodsStartTime="
				+ goodsStartTime + ", goodsEndTime=" + goodsEndTime
				+ ", logoUrl=" + logoUrl + ", goodsId=" + goodsId + "]";
	}
	
}
