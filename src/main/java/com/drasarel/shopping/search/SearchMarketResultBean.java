/*
 * Response bean that holds the searched shops as SearchRecommendShopData, the input type that the
 * search-result converter maps into merchant and shop beans.
 */
package com.drasarel.shopping.search;

import com.drasarel.shopping.bean.SearchRecommendShopData;
import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;

/**
 * 商场域名下搜索
 */
public class SearchMarketResultBean extends MXBaseBean {

	private static final long serialVersionUID = -4544466432014486374L;
	private ArrayList<SearchRecommendShopData> data = new ArrayList<SearchRecommendShopData>();

	public ArrayList<SearchRecommendShopData> getData() {
		return data;
	}

	public void setData(ArrayList<SearchRecommendShopData> data) {
		this.data = data;
	}


}
