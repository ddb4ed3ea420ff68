/*
 * Holds the industry classification entries returned by the category request;
 * MXAllClassifyActivity also writes this bean to a cache file and reads it back.
 */
package com.drasarel.classify;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;
import java.util.List;

public class AllIndustryClassifyDataBean extends MXBaseBean{

	/**
	 * 全部行业分类
	 */
	private static final long serialVersionUID = 8452731508253316285L;
	
	private List<AllIndustryClassifyItem> data = new ArrayList<AllIndustryClassifyItem>();

	public List<AllIndustryClassifyItem> getData() {
		return data;
	}

	public void setData(List<AllIndustryClassifyItem> data) {
		this.data = data;
	}
	
}
