/*
 * Holds a single service name string behind a plain getter and setter.
 */
package com.drasarel.shopping.Merchant.Bean;

public class ShopServeData {
	private String mServeName;

	public String getmServeName() {
		return mServeName;
	}

	public void setmServeName(String mServeName) {
		this.mServeName = mServeName;
	}

}
