/*
 * Models one shop post together with the shop that wrote it and its attached goods. The post, Shop
 * and Goods are all Serializable, so a post can be handed on whole. Two fields need conversion by
 * the reader: images is split on ";", and the milliseconds in createTime are turned into a date.
 * shop and goodsList start as empty objects, so their getters return non-null values until a
 * setter stores null.
 */
package com.drasarel.shopping.Merchant.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺动态: one post of a shop (GET_POSTLISTBYSHOPID2 rows, GET_POSTINFO data). images is a
 * ";"-joined list of addresses, createTime is in epoch milliseconds, likeStatus tells whether
 * the user liked it.
 */
public class DynamicBean implements Serializable {

	private static final long serialVersionUID = -1496130702218866593L;

	private int id;
	private int shopId;
	private String content;
	/**
	 * One string, not a list. Splitting "a;b" on ";" gives two addresses, but String.split on an
	 * empty string gives one empty element, so skip blanks.
	 */
	private String images;
	private String tag;
	/**
	 * Epoch milliseconds held in a long. An int would overflow, since 1,000,000,000,000 ms is well
	 * past Integer.MAX_VALUE of 2,147,483,647.
	 */
	private long createTime;
	private int createBy;
	/**
	 * likeCount and likeStatus are independent fields. Setting one does not change the other, so a
	 * screen that toggles a like updates both itself.
	 */
	private int likeCount;
	private boolean likeStatus;
	/**
	 * Starts as an empty Shop, so getShop() is non-null even when the reply omits it; the Shop's
	 * fields are then null, 0 or false.
	 */
	private Shop shop = new Shop();
	private List<Goods> goodsList = new ArrayList<Goods>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getCreateBy() {
		return createBy;
	}

	public void setCreateBy(int createBy) {
		this.createBy = createBy;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public boolean isLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(boolean likeStatus) {
		this.likeStatus = likeStatus;
	}

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	/**
	 * The shop that wrote the post; distance is in metres, attention tells whether the user
	 * follows it.
	 */
	public static class Shop implements Serializable {

		private static final long serialVersionUID = 5195032810768713379L;

		private String name;
		private String logo;
		private String detailAddress;
		/**
		 * Metres as a double; 0.0 when the reply omits it.
		 */
		private double distance;
		private boolean attention;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getDetailAddress() {
			return detailAddress;
		}

		public void setDetailAddress(String detailAddress) {
			this.detailAddress = detailAddress;
		}

		public double getDistance() {
			return distance;
		}

		public void setDistance(double distance) {
			this.distance = distance;
		}

		public boolean isAttention() {
			return attention;
		}

		public void setAttention(boolean attention) {
			this.attention = attention;
		}
	}

	/**
	 * One goods item shown under the post.
	 */
	public static class Goods implements Serializable {

		private static final long serialVersionUID = -6117598236470883361L;

		private int goodsId;
		private String name;
		private String logoUrl;
		/**
		 * An int amount with no unit conversion here; read it together with currency, as with
		 * primePrice below.
		 */
		private int price;
		private int primePrice;
		private String currency;
		private int soldNumber;

		public int getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(int goodsId) {
			this.goodsId = goodsId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLogoUrl() {
			return logoUrl;
		}

		public void setLogoUrl(String logoUrl) {
			this.logoUrl = logoUrl;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getPrimePrice() {
			return primePrice;
		}

		public void setPrimePrice(int primePrice) {
			this.primePrice = primePrice;
		}

		public String getCurrency() {
			return currency;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public int getSoldNumber() {
			return soldNumber;
		}

		public void setSoldNumber(int soldNumber) {
			this.soldNumber = soldNumber;
		}
	}
}
