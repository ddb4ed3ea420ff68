package com.drasarel.wallet.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a shop search by name, for picking a shop to transfer coins to. The nested classes are
 * inner (non-static) classes: callers build them with mBean.new SearchShopList() and
 * mList.new SearchShopData().
 */
public class SearchShopBean extends MXBaseBean {

	private static final long serialVersionUID = -6610389204418871625L;

	private SearchShopList data;

	public SearchShopList getData() {
		return data;
	}

	public void setData(SearchShopList data) {
		this.data = data;
	}

	/**
	 * The shops found. Starts as an empty list.
	 */
	public class SearchShopList implements Serializable {

		private static final long serialVersionUID = 5150934372287916328L;

		private List<SearchShopData> list = new ArrayList<SearchShopData>();

		public List<SearchShopData> getList() {
			return list;
		}

		public void setList(List<SearchShopData> list) {
			this.list = list;
		}

		/**
		 * One shop: its ids, logo URL, name and the shop code shown to the user.
		 */
		public class SearchShopData implements Serializable {

			private static final long serialVersionUID = -2700453815587932264L;

			private long shopId;

			private long companyId;

			private String shopLogo;

			private String shopName;

			private String shopCode;

			public long getShopId() {
				return shopId;
			}

			public void setShopId(long shopId) {
				this.shopId = shopId;
			}

			public long getCompanyId() {
				return companyId;
			}

			public void setCompanyId(long companyId) {
				this.companyId = companyId;
			}

			public String getShopLogo() {
				return shopLogo;
			}

			public void setShopLogo(String shopLogo) {
				this.shopLogo = shopLogo;
			}

			public String getShopName() {
				return shopName;
			}

			public void setShopName(String shopName) {
				this.shopName = shopName;
			}

			public String getShopCode() {
				return shopCode;
			}

			public void setShopCode(String shopCode) {
				this.shopCode = shopCode;
			}
		}
	}
}
