/*
 * Wraps a list of DynamicBean under data. It starts as an empty ArrayList, so getData returns an
 * empty list rather than null until setData replaces it.
 */
package com.drasarel.shopping.Merchant.Bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;
import java.util.List;

public class DynamicListBean extends MXBaseBean {

	private static final long serialVersionUID = -756720825864595006L;

	private List<DynamicBean> data = new ArrayList<DynamicBean>();

	public List<DynamicBean> getData() {
		return data;
	}

	public void setData(List<DynamicBean> data) {
		this.data = data;
	}
	
	
}
