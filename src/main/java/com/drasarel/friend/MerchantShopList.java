/*
 * Response bean carrying a list of merchant shops. Two setters derive extra values as data is
 * filled in: a shop name yields the catalog index letter through the pinyin first-spell
 * conversion, and a logo path that is not absolute gets the image domain prepended.
 */
package com.drasarel.friend;

import com.evsarex.config.URLConfig;
import com.evsarex.lib.pinyin.PingYinUtil;
import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class MerchantShopList extends MXBaseBean{

    private static final long serialVersionUID = 2958749923662467113L;
    /**
     * Starts as an empty list, so getData returns non-null unless setData is given null.
     */
    private ArrayList<MerchantShopBean> data = new ArrayList<MerchantShopBean>();
    
    public ArrayList<MerchantShopBean> getData() {
        return data;
    }
    public void setData(ArrayList<MerchantShopBean> data) {
        this.data = data;
    }

    public static class MerchantShopBean implements Serializable {
        private static final long serialVersionUID = 903959603533063288L;
        private long customerSupportId;
        private int shopId;
        private int merchantId;
        private int companyId;
        private String shopName;
        private String logoUrl;
        private String introduce;
        
        /**
         * Defaults to an empty string so catalog comparisons work before a name is set; only
         * setShopName and setCatalog change it.
         */
        private String catalog = "";
        
        public long getCustomerSupportId() {
            return customerSupportId;
        }
        public void setCustomerSupportId(long customerSupportId) {
            this.customerSupportId = customerSupportId;
        }
        public int getShopId() {
            return shopId;
        }
        public void setShopId(int shopId) {
            this.shopId = shopId;
        }
        public int getMerchantId() {
            return merchantId;
        }
        public void setMerchantId(int merchantId) {
            this.merchantId = merchantId;
        }
        public int getCompanyId() {
            return companyId;
        }
        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }
        public String getShopName() {
            return shopName;
        }
        public void setShopName(String shopName) {
            this.shopName = shopName;
            // A null or empty name keeps the previous catalog.
            if(shopName!=null&&!"".equals(shopName)){
                // Converts only the first character, keeps the first character of that conversion
                // and upper-cases it with the China locale.
                catalog = PingYinUtil.converterToFirstSpell(shopName.substring(0, 1)).substring(0, 1).toUpperCase(Locale.CHINA);
            }
        }
        public String getLogoUrl() {
            return logoUrl;
        }
        public void setLogoUrl(String logoUrl) {
            // Only null and values starting with "http:" or "https:" are stored as given. Every
            // other value gets the image domain prepended.
            if(logoUrl==null||logoUrl.startsWith("http:")||logoUrl.startsWith("https:")){
                this.logoUrl = logoUrl;
            }else{
                // Plain concatenation with no separator added: a value "/a.png" becomes the image
                // domain followed by "/a.png".
                this.logoUrl = URLConfig.getDomainUrl("image")+logoUrl;
            }
        }
        public String getIntroduce() {
            return introduce;
        }
        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }
		public String getCatalog() {
			return catalog;
		}
		public void setCatalog(String catalog) {
			this.catalog = catalog;
		}
    }
}
