/*
 * Response bean carrying one coupon status string inside a nested data object.
 */
package com.drasarel.card;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

public class CheckCouponStatusBean extends MXBaseBean {
	
	private static final long serialVersionUID = 3788280828268332283L;

	/**
	 * Starts as an empty instance, so getData returns non-null unless setData(null) is called.
	 */
	private CouponStatusBean data = new CheckCouponStatusBean.CouponStatusBean();

	public CouponStatusBean getData() {
		return data;
	}

	public void setData(CouponStatusBean data) {
		this.data = data;
	}
	
	public static class CouponStatusBean implements Serializable {

		private static final long serialVersionUID = -8593161521826506165L;
		private String couponStatus;

		public String getCouponStatus() {
			return couponStatus;
		}

		public void setCouponStatus(String couponStatus) {
			this.couponStatus = couponStatus;
		}
	}
}
