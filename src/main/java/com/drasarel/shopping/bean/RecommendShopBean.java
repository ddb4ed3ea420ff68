package com.drasarel.shopping.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 附近推荐商家: reply of GET_RECOMMEND_DATA (also the rows of MarketSearchResultBean), a list of
 * shops with up to a few recommended goods each.
 */
public class RecommendShopBean extends MXBaseBean {

	private static final long serialVersionUID = -5063315920474137754L;

	private ArrayList<ShopRecommendData> data = new ArrayList<ShopRecommendData>();

	public ArrayList<ShopRecommendData> getData() {
		return data;
	}

	public void setData(ArrayList<ShopRecommendData> data) {
		this.data = data;
	}

	/**
	 * One recommended shop. distance is in metres; cityId and bussnissId locate its business
	 * area in the local area database.
	 */
	public static class ShopRecommendData implements Serializable {

		private static final long serialVersionUID = -1871420663982505514L;

		/**
		 * Business-area name filled in by the client after loading (not sent by the server).
		 */
		public String areaText;

		private long shopId;
		private String shopName;
		private String logo;
		private String typeCode;
		private double distance;
		private long cityId;
		private long bussnissId;
		private ArrayList<ShopRecommend> goods = new ArrayList<ShopRecommend>();

		public long getShopId() {
			return shopId;
		}

		public void setShopId(long shopId) {
			this.shopId = shopId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getTypeCode() {
			return typeCode;
		}

		public void setTypeCode(String typeCode) {
			this.typeCode = typeCode;
		}

		public double getDistance() {
			return distance;
		}

		public void setDistance(double distance) {
			this.distance = distance;
		}

		public long getCityId() {
			return cityId;
		}

		public void setCityId(long cityId) {
			this.cityId = cityId;
		}

		public long getBussnissId() {
			return bussnissId;
		}

		public void setBussnissId(long bussnissId) {
			this.bussnissId = bussnissId;
		}

		public ArrayList<ShopRecommend> getGoods() {
			return goods;
		}

		public void setGoods(ArrayList<ShopRecommend> goods) {
			this.goods = goods;
		}
	}
}
