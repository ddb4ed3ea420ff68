/*
 * Serializable value holder for one coupon in a shop's coupon list; each field is set and read
 * through a plain accessor pair with no checks.
 */
package com.drasarel.shopping.coupon;

import java.io.Serializable;

/**
 * One coupon of a shop in CouponListBean: goods id, name, picture, validity dates and number of
 * visits.
 */
public class CouponGoodListData implements Serializable {

	private static final long serialVersionUID = -5283614477065302249L;

	/**
	 * Numeric goods id; 0 until set.
	 */
	private int goodsId;
	private String goodsName;
	private String goodsPicture;
	/**
	 * Validity start and end are kept as text; nothing here parses or compares them.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Visit count; 0 until set.
	 */
	private int visited;

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getVisited() {
		return visited;
	}

	public void setVisited(int visited) {
		this.visited = visited;
	}
}
