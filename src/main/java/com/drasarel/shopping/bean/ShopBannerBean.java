/*
 * Response wrapper holding one ShopBannerData, which has a banner name, a remark and a list of
 * ShopBanner entries. Both the data object and its ad list start empty, so reads made before any
 * setter see no nulls for them.
 */
package com.drasarel.shopping.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * class description:
 * <p/>
 * <p>
 * Banner
 * </p>
 */
public class ShopBannerBean extends MXBaseBean {
    private static final long serialVersionUID = -8040524290168199685L;
    private ShopBannerData data = new ShopBannerData();
    public ShopBannerData getData() {
        return data;
    }
    public void setData(ShopBannerData data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each ShopBannerData keeps a hidden reference to the
     * ShopBannerBean that made it. It is built through an outer instance, e.g. bean.new
     * ShopBannerData().
     */
    public class ShopBannerData implements Serializable{
        private static final long serialVersionUID = -3906904208701256398L;
        private String bannerName;

        private String bannerRemark;           /** 存放当前广告条位的地址所含有的信息*/
        private ArrayList<ShopBanner> ad = new ArrayList<ShopBanner>();

        public String getBannerName() {
            return bannerName;
        }
        public void setBannerName(String bannerName) {
            this.bannerName = bannerName;
        }
        public String getBannerRemark() {
            return bannerRemark;
        }
        public void setBannerRemark(String bannerRemark) {
            this.bannerRemark = bannerRemark;
        }
        public ArrayList<ShopBanner> getAd() {
            return ad;
        }
        public void setAd(ArrayList<ShopBanner> ad) {
            this.ad = ad;
        }
    }
}
