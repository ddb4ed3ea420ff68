/*
 * Carries the result of claiming a coupon. GetCouponBean extends MXBaseBean and has one data
 * field, a GetCouponData holding the coupon's name, type, status, price, id, start and end times,
 * logo and goods text, plus a nested ShopBoEntity for the issuing shop. Every member is a plain
 * getter or setter with no checks or conversion, so values are stored exactly as given. data and
 * shopBo stay null, and the numeric fields stay 0, until they are set.
 */
package com.drasarel.shopping.coupon;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

public class GetCouponBean extends MXBaseBean {

	/**
	 * 领取优惠券实体
	 */
	private static final long serialVersionUID = 3772761977963646066L;
	
	/**
	 * Null until setData is called, so callers reading getData() must handle that case.
	 */
	private GetCouponData data;

	public GetCouponData getData() {
		return data;
	}

	public void setData(GetCouponData data) {
		this.data = data;
	}
	
	/**
	 * A non-static inner class, so each instance keeps a reference to the GetCouponBean it was
	 * created from and can only be built through one (bean.new GetCouponData()). Java
	 * serialization of an instance also writes that enclosing bean.
	 */
	public class GetCouponData implements Serializable {

		private static final long serialVersionUID = 3772761977963646065L;
		
		private String couponEndTime;
		private String couponName;
		private int couponType;
		private String couponStartTime;
		private String couponLogoUrl;
		private int couponStatus;
		/**
		 * There is no default instance here: shopBo is null until setShopBo is called.
		 */
		private ShopBoEntity shopBo;
		private double couponPrice;
		private long couponId;
		private String goodsSummary;
		private String internalCode;
		
		public void setCouponEndTime(String couponEndTime) {
			this.couponEndTime = couponEndTime;
		}
		public void setCouponName(String couponName) {
			this.couponName = couponName;
		}
		public void setCouponType(int couponType) {
			this.couponType = couponType;
		}
		public void setCouponStartTime(String couponStartTime) {
			this.couponStartTime = couponStartTime;
		}
		public void setCouponLogoUrl(String couponLogoUrl) {
			this.couponLogoUrl = couponLogoUrl;
		}
		
		public void setCouponStatus(int couponStatus) {
			this.couponStatus = couponStatus;
		}
		public void setShopBo(ShopBoEntity shopBo) {
			this.shopBo = shopBo;
		}
		public void setCouponPrice(double couponPrice) {
			this.couponPrice = couponPrice;
		}
		public void setCouponId(long couponId) {
			this.couponId = couponId;
		}
		public void setGoodsSummary(String goodsSummary) {
			this.goodsSummary = goodsSummary;
		}
		public String getCouponEndTime() {
			return couponEndTime;
		}
		public String getCouponName() {
			return couponName;
		}
		public int getCouponType() {
			return couponType;
		}
		public String getCouponStartTime() {
			return couponStartTime;
		}
		public String getCouponLogoUrl() {
			return couponLogoUrl;
		}
		public int getCouponStatus() {
			return couponStatus;
		}
		public ShopBoEntity getShopBo() {
			return shopBo;
		}
		public double getCouponPrice() {
			return couponPrice;
		}
		public long getCouponId() {
			return couponId;
		}
		public String getGoodsSummary() {
			return goodsSummary;
		}
		
		public String getInternalCode() {
			return internalCode;
		}
		
		public void setInternalCode(String internalCode) {
			this.internalCode = internalCode;
		}
		
		/**
		 * Also an inner class, nested one level deeper, so it needs an enclosing GetCouponData to
		 * be created.
		 */
		public class ShopBoEntity implements Serializable {
		
			private static final long serialVersionUID = 3772761977963646069L;
			private int companyId;
			private String address;
			private String shopName;
			private String shopLogoUrl;
			private int shopId;
			private long customerSupportId; //  客服ID
			public void setCompanyId(int companyId) {
				this.companyId = companyId;
			}
			public void setAddress(String address) {
				this.address = address;
			}
			public void setShopName(String shopName) {
				this.shopName = shopName;
			}
			public void setShopLogoUrl(String shopLogoUrl) {
				this.shopLogoUrl = shopLogoUrl;
			}
			public void setShopId(int shopId) {
				this.shopId = shopId;
			}
			public void setCustomerSupportId(long customerSupportId) {
				this.customerSupportId = customerSupportId;
			}
			public int getCompanyId() {
				return companyId;
			}
			public String getAddress() {
				return address;
			}
			public String getShopName() {
				return shopName;
			}
			public String getShopLogoUrl() {
				return shopLogoUrl;
			}
			public int getShopId() {
				return shopId;
			}
			public long getCustomerSupportId() {
				return customerSupportId;
			}
			
		}
	}

}
