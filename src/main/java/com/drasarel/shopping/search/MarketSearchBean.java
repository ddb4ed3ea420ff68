/*
 * Holds a list of search keywords, each wrapped in a MarketSearchData; the history helper builds
 * and reads these lists.
 */
package com.drasarel.shopping.search;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商场搜索结果
 */
public class MarketSearchBean extends MXBaseBean {

	
	private static final long serialVersionUID = -2402989726282455172L;
	private List<MarketSearchData> data = new ArrayList<MarketSearchData>();

	public List<MarketSearchData> getData() {
		return data;
	}

	public void setData(List<MarketSearchData> data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so instances are created through a MarketSearchBean, as in
	 * bean.new MarketSearchData().
	 */
	class MarketSearchData extends MXBaseBean{

		private static final long serialVersionUID = 6650440324003268564L;

		private String keyword;

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
	}
	
	
	
	
}
