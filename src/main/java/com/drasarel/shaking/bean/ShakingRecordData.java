/*
 * Holds one entry of the shaking history as rebuilt by ShakingDBOperator.queryShakingInfos. The
 * type field picks which payload is set: gift for types 1 and 4, coupon for type 2 and people for
 * type 3, while the other payload fields stay null.
 */
package com.drasarel.shaking.bean;

import java.io.Serializable;

public class ShakingRecordData implements Serializable {
	private static final long serialVersionUID = 4894005880310735607L;

	private int type;// 1:礼物 2：优惠券 3：发现 4：摇到V点
	/**
	 * Filled for both type 1 and type 4 rows, so callers must read type to tell them apart.
	 */
	private ShakingGiftsBean.ShakingGiftsData.ShakingGift gift;
	private ShakingGiftsBean.ShakingGiftsData.ShakingCoupon coupon;
	private ShakingGiftsBean.ShakingGiftsData.ShakingTopic topic;
	private ShakingPeopleBean.ShakingPeople people;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ShakingGiftsBean.ShakingGiftsData.ShakingGift getGift() {
		return gift;
	}

	public void setGift(ShakingGiftsBean.ShakingGiftsData.ShakingGift gift) {
		this.gift = gift;
	}

	public ShakingGiftsBean.ShakingGiftsData.ShakingCoupon getCoupon() {
		return coupon;
	}

	public void setCoupon(ShakingGiftsBean.ShakingGiftsData.ShakingCoupon coupon) {
		this.coupon = coupon;
	}

	public ShakingGiftsBean.ShakingGiftsData.ShakingTopic getTopic() {
		return topic;
	}

	public void setTopic(ShakingGiftsBean.ShakingGiftsData.ShakingTopic topic) {
		this.topic = topic;
	}

	public ShakingPeopleBean.ShakingPeople getPeople() {
		return people;
	}

	public void setPeople(ShakingPeopleBean.ShakingPeople people) {
		this.people = people;
	}
}
