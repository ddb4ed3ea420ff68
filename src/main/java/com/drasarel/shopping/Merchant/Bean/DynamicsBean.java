/*
 * Models a page of dynamic posts as a totalCount plus a DynamicData holder. Its list carries
 * Dynamic entries, and each entry holds one Shop and a list of Goods. The outer bean extends
 * MXBaseBean, while each nested class implements Serializable directly, because Java serialization
 * walks the whole object graph and fails on any non-serializable member. Nested objects and lists
 * start as empty instances, so getData().getList() and each entry's getShop() and getGoodsList()
 * are non-null unless a setter assigns null. Some String getters map null to "", while others pass
 * null through.
 */
package com.drasarel.shopping.Merchant.Bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 動態列表实体类
 */
public class DynamicsBean extends MXBaseBean {

	private static final long serialVersionUID = -756720825864595006L;
	
	/**
	 * Set independently of the list, so nothing here keeps it equal to getData().getList().size().
	 */
	private int totalCount;//列表总数
	private DynamicData data = new DynamicData();//动态列表
	
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public DynamicData getData() {
		return data;
	}

	public void setData(DynamicData data) {
		this.data = data;
	}

	/**
	 * Holds the list one level below data. It starts with an empty ArrayList, so iterating a
	 * freshly built bean yields zero items instead of throwing.
	 */
	public static class DynamicData implements java.io.Serializable{

		private static final long serialVersionUID = -3021546530119230888L;
		private List<Dynamic> list = new ArrayList<Dynamic>();

		public List<Dynamic> getList() {
			return list;
		}

		public void setList(List<Dynamic> list) {
			this.list = list;
		}
		
		
	}
	
	/**
	 * One post. The number fields default to 0 when not set, so an unset dynamicId or likeCount
	 * cannot be told apart from a real 0.
	 */
	public static class Dynamic implements java.io.Serializable{
		
		private static final long serialVersionUID = -5793678300869366714L;
		private int id;
		private String content;
		private String postId;
		private int companyId;
		private int shopId;
		/**
		 * Both coordinates default to 0.0, which cannot be told apart from a real position at 0,0.
		 */
		private double latitude;
		private double longitude;
		private String tag;
		/**
		 * A single String rather than a list. getImages returns "" for null.
		 */
		private String images;
		private String createTime;
		private String dynamic ;//动态内容
		private int dynamicId;  //动态id
		private String dynamicImage ;//动态图片
		private int createBy;//动态创建者Id
		private int  likeCount;//动态点赞数
		private int recommend;//对动态的赞 1:赞 0:没赞
		/**
		 * Starts as an empty Shop, so getShop().getName() returns null rather than throwing when
		 * no shop was set.
		 */
		private Shop shop = new Shop(); 
		private List<Goods> goodsList = new ArrayList<Dynamic.Goods>();
		/**
		 * Returns "" for null but does not store it back. Its neighbour getDynamicImage can still
		 * return null.
		 */
		public String getDynamic() {
			return dynamic  ==  null ? "" : dynamic ;
		}
		public int getDynamicId() {
			return dynamicId;
		}
		public String getDynamicImage() {
			return dynamicImage;
		}
		public void setDynamic(String dynamic) {
			this.dynamic = dynamic;
		}
		public void setDynamicId(int dynamicId) {
			this.dynamicId = dynamicId;
		}
		public void setDynamicImage(String dynamicImage) {
			this.dynamicImage = dynamicImage;
		}
		public Shop getShop() {
			return shop;
		}
		public void setShop(Shop shop) {
			this.shop = shop;
		}
		public int getRecommend() {
			return recommend;
		}
		public int getLikeCount() {
			return likeCount;
		}
		public void setRecommend(int recommend) {
			this.recommend = recommend;
		}
		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}
		
		public int getCreateBy() {
			return createBy;
		}
		public List<Goods> getGoodsList() {
			return goodsList;
		}
		public void setCreateBy(int createBy) {
			this.createBy = createBy;
		}
		public void setGoodsList(List<Goods> goodsList) {
			this.goodsList = goodsList;
		}
		public int getId() {
			return id;
		}
		/**
		 * getContent, getPostId, getTag and getImages return "" for a null field. getCreateTime
		 * returns the raw field, so it can be null.
		 */
		public String getContent() {
			return content == null ? "" : content;
		}
		public String getPostId() {
			return postId == null ? "" : postId;
		}
		public int getCompanyId() {
			return companyId;
		}
		public int getShopId() {
			return shopId;
		}
		public double getLatitude() {
			return latitude;
		}
		public double getLongitude() {
			return longitude;
		}
		public String getTag() {
			return tag == null ? "" : tag;
		}
		public String getCreateTime() {
			return createTime;
		}
		public String getImages() {
			return images == null ? "" : images;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setPostId(String postId) {
			this.postId = postId;
		}
		public void setCompanyId(int companyId) {
			this.companyId = companyId;
		}
		public void setShopId(int shopId) {
			this.shopId = shopId;
		}
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
		public void setTag(String tag) {
			this.tag = tag;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setImages(String images) {
			this.images = images;
		}
		/**
		 * A serializable shop summary with a fixed serialVersionUID of 1L. None of its getters
		 * substitute a value for null.
		 */
		public static class Shop implements java.io.Serializable{
			private static final long serialVersionUID = 1L;
			private String name;
			private String logo ;
			private String detailAddress ;
			private int isMofen ;
			public String getName() {
				return name;
			}
			public String getLogo() {
				return logo;
			}
			public String getDetailAddress() {
				return detailAddress;
			}
			public int getIsMofen() {
				return isMofen;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setLogo(String logo) {
				this.logo = logo;
			}
			public void setDetailAddress(String detailAddress) {
				this.detailAddress = detailAddress;
			}
			public void setIsMofen(int isMofen) {
				this.isMofen = isMofen;
			}
			
			
		}
		
		/**
		 * Prices here are int, unlike the double prices in GoodsBean, so code that copies between
		 * the two must convert. A fresh instance has 0 for every number and null for every String.
		 */
		public static class Goods implements java.io.Serializable{
			private static final long serialVersionUID = 1L;
			private String name ;
			private String logoUrl  ;//商品logo地址
			private String currency ;//货币种类
			private int price ;//商品现价
			private int primePrice ;//商品原价
			private int soldNumber  ;//商品售出数量

			public int getSoldNumber() {
				return soldNumber;
			}
			public String getLogoUrl() {
				return logoUrl;
			}
			public String getName() {
				return name;
			}
			public int getPrimePrice() {
				return primePrice;
			}
			public int getPrice() {
				return price;
			}
			public String getCurrency() {
				return currency;
			}
			public void setSoldNumber(int soldNumber) {
				this.soldNumber = soldNumber;
			}
			public void setLogoUrl(String logoUrl) {
				this.logoUrl = logoUrl;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setPrimePrice(int primePrice) {
				this.primePrice = primePrice;
			}
			public void setPrice(int price) {
				this.price = price;
			}
			public void setCurrency(String currency) {
				this.currency = currency;
			}
			
		}
	}

}
