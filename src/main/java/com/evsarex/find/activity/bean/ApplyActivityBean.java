package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

/**
 * Reply of joining or cancelling an activity; data is true when a coupon was granted.
 */
public class ApplyActivityBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	private boolean data;

	public boolean isData() {
		return data;
	}

	public void setData(boolean data) {
		this.data = data;
	}
}
