package com.drasarel.setting;

import com.evsarex.lib.volley.MXBaseBean;

/**
 * Reply whose data is the address of a page to show in a web view (SetAppActivity loads it).
 */
public class HTMLBean extends MXBaseBean {

	private static final long serialVersionUID = -6015823417950352671L;

	/** 页面地址 */
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
