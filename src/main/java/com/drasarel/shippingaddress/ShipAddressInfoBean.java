/*
 * Response bean for the address-list fetch: MXBaseBean's fields plus the returned ShipAddressInfo
 * list in data.
 */
package com.drasarel.shippingaddress;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.List;

public class ShipAddressInfoBean extends MXBaseBean {
	private static final long serialVersionUID = -6912435697776996738L;
	private List<ShipAddressInfo> data;

	public List<ShipAddressInfo> getData() {
		return data;
	}

	public void setData(List<ShipAddressInfo> data) {
		this.data = data;
	}

}
