package com.drasarel.shopping.Merchant.Bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺商品列表: reply of GETSHOPSGOODS, one page of a shop's goods or coupons with the total
 * count.
 */
public class ShopGoodsListBean extends MXBaseBean {

	private static final long serialVersionUID = 1572403928016385847L;

	private ShopGoodsList data = new ShopGoodsList();

	public ShopGoodsList getData() {
		return data;
	}

	public void setData(ShopGoodsList data) {
		this.data = data;
	}

	/**
	 * One page of goods and the shop's total number of them.
	 */
	public static class ShopGoodsList implements Serializable {

		private static final long serialVersionUID = -8805310064472617243L;

		private List<GoodsBean> lists = new ArrayList<GoodsBean>();
		private int goodsCount;

		public List<GoodsBean> getLists() {
			return lists;
		}

		public void setLists(List<GoodsBean> lists) {
			this.lists = lists;
		}

		public int getGoodsCount() {
			return goodsCount;
		}

		public void setGoodsCount(int goodsCount) {
			this.goodsCount = goodsCount;
		}
	}
}
