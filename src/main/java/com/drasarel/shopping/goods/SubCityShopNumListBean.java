/*
 * Carries a list of entries, each holding an integer id, a city code string and a shop total, as
 * the data of an MXBaseBean response.
 */
package com.drasarel.shopping.goods;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二级城市商家数量
 *
 */
public class SubCityShopNumListBean extends MXBaseBean {

	private static final long serialVersionUID = 845273150825343535L;

	/**
	 * Starts as an empty list, so getData returns an empty list rather than null until setData
	 * replaces it.
	 */
	private List<CityNumBean> data = new ArrayList<SubCityShopNumListBean.CityNumBean>();

	public static class CityNumBean implements Serializable {
		
		private static final long serialVersionUID = 190224694584321822L;
		
		private int id;
		private int shopTotal;
		/**
		 * The city code is kept as text, separate from the numeric id. It is the only field this
		 * entry has beyond the classify entry's id and total.
		 */
		private String cityCode;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getShopTotal() {
			return shopTotal;
		}

		public void setShopTotal(int shopTotal) {
			this.shopTotal = shopTotal;
		}

		public String getCityCode() {
			return cityCode;
		}

		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}
		
	}

	public List<CityNumBean> getData() {
		return data;
	}

	public void setData(List<CityNumBean> data) {
		this.data = data;
	}
}
