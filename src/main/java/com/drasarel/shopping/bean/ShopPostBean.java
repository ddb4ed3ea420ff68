/*
 * Post detail reply built as nested beans: ShopPostBean wraps Data, and Data holds the post text,
 * the images string, the tag, one Shop and a list of goodsList cards. Data, shop and goods list
 * all start non-null, so reading through getData().getShop() or iterating getGoodsList() works
 * before any setter runs, as long as no setter is given null. The nested classes are static and
 * Serializable, so each can be stored or passed on alone.
 */
package com.drasarel.shopping.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家动态详情: reply of GET_POSTINFO as the post detail fragment reads it: text, ";"-joined
 * images, tag, the shop and the goods shown under the post.
 */
public class ShopPostBean extends MXBaseBean {

	private static final long serialVersionUID = -4600212733851927431L;

	/**
	 * Created eagerly so callers can read the post without a null check, unless setData(null) was
	 * called.
	 */
	private Data data = new Data();

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The post.
	 */
	public static class Data implements Serializable {

		private static final long serialVersionUID = 1826015546032383302L;

		private String content;
		/**
		 * One string holding every image address joined by ";", so splitting on ";" gives the
		 * separate addresses.
		 */
		private String images;
		private String tag;
		private Shop shop = new Shop();
		/**
		 * The element type is the nested class goodsList, which shares its name with this field.
		 */
		private List<goodsList> goodsList = new ArrayList<goodsList>();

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

		public Shop getShop() {
			return shop;
		}

		public void setShop(Shop shop) {
			this.shop = shop;
		}

		public List<goodsList> getGoodsList() {
			return goodsList;
		}

		public void setGoodsList(List<goodsList> goodsList) {
			this.goodsList = goodsList;
		}

		/**
		 * The shop that wrote the post.
		 */
		public static class Shop implements Serializable {

			private static final long serialVersionUID = -5460990315275364853L;

			private String name;
			private String detailAddress;
			private String logo;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getDetailAddress() {
				return detailAddress;
			}

			public void setDetailAddress(String detailAddress) {
				this.detailAddress = detailAddress;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}
		}

		/**
		 * One goods card under the post.
		 */
		public static class goodsList implements Serializable {

			private static final long serialVersionUID = 3084693327601151930L;

			private String name;
			/**
			 * Whole numbers, as in ShopFindData; both 0 until set.
			 */
			private int price;
			private int primePrice;
			private String logoUrl;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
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

			public String getLogoUrl() {
				return logoUrl;
			}

			public void setLogoUrl(String logoUrl) {
				this.logoUrl = logoUrl;
			}
		}
	}
}
