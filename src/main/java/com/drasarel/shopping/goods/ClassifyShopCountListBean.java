/*
 * Carries a list of entries, each pairing an integer id with a shop total, as the data of an
 * MXBaseBean response.
 */
package com.drasarel.shopping.goods;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类商家数量
 *
 */
public class ClassifyShopCountListBean extends MXBaseBean {

	private static final long serialVersionUID = 845273150825343535L;

	/**
	 * Starts as an empty list, so getData returns an empty list rather than null until setData
	 * replaces it.
	 */
	private List<ClassifyNumBean> data = new ArrayList<ClassifyShopCountListBean.ClassifyNumBean>();

	public static class ClassifyNumBean implements Serializable {
		
		private static final long serialVersionUID = 190224694584321822L;
		
		private int id;

		private int shopTotal;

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
	}

	public List<ClassifyNumBean> getData() {
		return data;
	}

	public void setData(List<ClassifyNumBean> data) {
		this.data = data;
	}
}
