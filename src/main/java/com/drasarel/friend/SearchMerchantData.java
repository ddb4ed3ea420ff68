package com.drasarel.friend;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the merchant search by shop name: data.list holds the matching shops.
 */
public class SearchMerchantData extends MXBaseBean {

	private static final long serialVersionUID = 4417216376590398302L;

	private SearchMerchantList data;

	public SearchMerchantList getData() {
		return data;
	}

	public void setData(SearchMerchantList data) {
		this.data = data;
	}

	public static class SearchMerchantList implements Serializable {

		private static final long serialVersionUID = -2468350711262931842L;

		/** Starts empty, so getList is non-null unless setList is given null. */
		private ArrayList<MerchantShopList.MerchantShopBean> list = new ArrayList<MerchantShopList.MerchantShopBean>();

		public ArrayList<MerchantShopList.MerchantShopBean> getList() {
			return list;
		}

		public void setList(ArrayList<MerchantShopList.MerchantShopBean> list) {
			this.list = list;
		}
	}
}
