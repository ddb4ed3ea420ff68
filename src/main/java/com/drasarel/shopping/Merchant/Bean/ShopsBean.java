package com.drasarel.shopping.Merchant.Bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分店列表: reply of GET_SHOPSBYMERCHANTID and GET_SHOP_BY_GOODS, the shops of one merchant or
 * the shops that sell one goods item.
 */
public class ShopsBean extends MXBaseBean {

	private static final long serialVersionUID = 8075823364107129458L;

	private List<ShopBean> data = new ArrayList<ShopBean>();

	public List<ShopBean> getData() {
		return data;
	}

	public void setData(List<ShopBean> data) {
		this.data = data;
	}
}
