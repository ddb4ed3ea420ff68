/*
 * Response bean that carries recommended-shop entries as its data. The list starts empty rather
 * than null, so getData returns a list until setData replaces it.
 */
package com.drasarel.shopping.search;

import com.drasarel.shopping.bean.RecommendShopBean;
import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;

/**
 * 搜索结果
 * 
 */
public class MarketSearchResultBean extends MXBaseBean {

	private static final long serialVersionUID = -4544466432014486374L;
	private ArrayList<RecommendShopBean.ShopRecommendData> data = new ArrayList<RecommendShopBean.ShopRecommendData>();

	public ArrayList<RecommendShopBean.ShopRecommendData> getData() {
		return data;
	}

	public void setData(ArrayList<RecommendShopBean.ShopRecommendData> data) {
		this.data = data;
	}
	

}
