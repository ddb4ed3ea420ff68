package com.drasarel.wallet.bean;

import com.evsarex.lib.volley.MXBaseBean;

/**
 * Reply to placing a goods order paid with coins: data is the new order's number.
 */
public class OrderBean extends MXBaseBean {

	private static final long serialVersionUID = 7342918034510675516L;

	/** The order number, used when the order is then paid. */
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
