package com.drasarel.card;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply with the details of an exchange or gift card the user holds: the goods, its shop, and
 * the codes of the user's cards of it.
 */
public class ExchangeDetailsBean extends MXBaseBean {

	private static final long serialVersionUID = 1832269027340195447L;

	private ExchangeBean data;

	public ExchangeBean getData() {
		return data;
	}

	public void setData(ExchangeBean data) {
		this.data = data;
	}

	/**
	 * The goods and its shop. Numbers come as text: prices, count, shopCount (number of shops
	 * selling it), latitude and longitude, and distance in metres.
	 */
	public static class ExchangeBean implements Serializable {

		private static final long serialVersionUID = -4950612438291766803L;

		/** The user's cards of this goods, one code each. */
		private ArrayList<ExchangeQrBean> list;

		private String name;

		private String picUrl;

		private String shoplogo;

		private String valid;

		private String moPrice;

		private String price;

		private String count;

		private String shopCount;

		private String shopName;

		private String detailedAddress;

		private String latitude;

		private String longitude;

		private String distance;

		private String goodsSummary;

		private String detail;

		private String goodStatus;

		private String snapshotNo;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getShoplogo() {
			return shoplogo;
		}

		public void setShoplogo(String shoplogo) {
			this.shoplogo = shoplogo;
		}

		public String getValid() {
			return valid;
		}

		public void setValid(String valid) {
			this.valid = valid;
		}

		public String getMoPrice() {
			return moPrice;
		}

		public void setMoPrice(String moPrice) {
			this.moPrice = moPrice;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getShopCount() {
			return shopCount;
		}

		public void setShopCount(String shopCount) {
			this.shopCount = shopCount;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getDetailedAddress() {
			return detailedAddress;
		}

		public void setDetailedAddress(String detailedAddress) {
			this.detailedAddress = detailedAddress;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getGoodsSummary() {
			return goodsSummary;
		}

		public void setGoodsSummary(String goodsSummary) {
			this.goodsSummary = goodsSummary;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getGoodStatus() {
			return goodStatus;
		}

		public void setGoodStatus(String goodStatus) {
			this.goodStatus = goodStatus;
		}

		public String getSnapshotNo() {
			return snapshotNo;
		}

		public void setSnapshotNo(String snapshotNo) {
			this.snapshotNo = snapshotNo;
		}

		public ArrayList<ExchangeQrBean> getList() {
			return list;
		}

		public void setList(ArrayList<ExchangeQrBean> list) {
			this.list = list;
		}

		/**
		 * One card: its id, the URL of its QR code picture and its card number.
		 */
		public static class ExchangeQrBean implements Serializable {

			private static final long serialVersionUID = 3325176519036584720L;

			private String couponsId;

			private String picCode;

			private String cardNumber;

			public String getCouponsId() {
				return couponsId;
			}

			public void setCouponsId(String couponsId) {
				this.couponsId = couponsId;
			}

			public String getPicCode() {
				return picCode;
			}

			public void setPicCode(String picCode) {
				this.picCode = picCode;
			}

			public String getCardNumber() {
				return cardNumber;
			}

			public void setCardNumber(String cardNumber) {
				this.cardNumber = cardNumber;
			}
		}
	}
}
