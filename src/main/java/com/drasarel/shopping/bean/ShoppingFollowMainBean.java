/*
 * Response wrapper whose data pairs a list of PostBoBean items with a list of RecommendBoBean
 * recommendations. Both lists start empty.
 */
package com.drasarel.shopping.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;
import java.util.List;

public class ShoppingFollowMainBean extends MXBaseBean {
	private static final long serialVersionUID = -794953798741173369L;
    private FollowingMainData data = new FollowingMainData();

    public FollowingMainData getData() {
        return data;
    }
    public void setData(FollowingMainData data) {
        this.data = data;
    }

    /**
     * Static, so it can be built without a ShoppingFollowMainBean instance.
     */
    public static class FollowingMainData {
        private List<PostBoBean> postBo = new ArrayList<PostBoBean>();
        private List<RecommendBoBean> recommendShopBo = new ArrayList<RecommendBoBean>();

        /**
         * A null field yields a fresh empty list that is not stored, so items added to it are
         * lost. A non-null field is returned live, so changes to it change this object.
         */
        public List<PostBoBean> getPostBo() {
            return postBo != null ? postBo : new ArrayList<PostBoBean>();
        }
        public List<RecommendBoBean> getRecommendShopBo() {
            return recommendShopBo != null ? recommendShopBo : new ArrayList<RecommendBoBean>();
        }
        public void setPostBo(List<PostBoBean> postBo) {
            this.postBo = postBo;
        }
        public void setRecommendShopBo(List<RecommendBoBean> recommendShopBo) {
            this.recommendShopBo = recommendShopBo;
        }
    }
}
