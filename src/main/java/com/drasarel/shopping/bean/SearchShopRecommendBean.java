/*
 * Response wrapper whose list of SearchRecommendShopData starts empty, so getData returns an empty
 * list, not null, until setData replaces it, possibly with null.
 */
package com.drasarel.shopping.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;

/**
 * class description:
 * <p/>
 * <p>
 *     搜索推荐商店
 * </p>
 */
public class SearchShopRecommendBean extends MXBaseBean {
    private static final long serialVersionUID = -8620575486672344509L;

    private ArrayList<SearchRecommendShopData> data = new ArrayList<SearchRecommendShopData>();

    public ArrayList<SearchRecommendShopData> getData() {
        return data;
    }
    public void setData(ArrayList<SearchRecommendShopData> data) {
        this.data = data;
    }

}
