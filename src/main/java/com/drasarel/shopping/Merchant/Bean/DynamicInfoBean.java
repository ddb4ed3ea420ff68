/*
 * Wraps a single DynamicBean under data. It starts as an empty instance, so getData is non-null
 * unless setData(null) is called.
 */
package com.drasarel.shopping.Merchant.Bean;

import com.evsarex.lib.volley.MXBaseBean;

public class DynamicInfoBean extends MXBaseBean {

	private static final long serialVersionUID = 7530880264297269817L;
	private DynamicBean data = new DynamicBean();
	public DynamicBean getData() {
		return data;
	}
	public void setData(DynamicBean data) {
		this.data = data;
	}
	
	

}
