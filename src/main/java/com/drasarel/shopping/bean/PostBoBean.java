/*
 * Holds one shop post as shown by FollowMainAdapter: shop identity and logo, text content, tag,
 * images as one semicolon-separated string, creation time and like state. The getters for
 * shopName, content, tag, images and createTime turn null into an empty string, so the adapter can
 * bind and concatenate them without null checks. logoUrl, liker and likeUsers are returned as
 * stored.
 */
package com.drasarel.shopping.bean;

import java.io.Serializable;

public class PostBoBean implements Serializable {


	private static final long serialVersionUID = 9110786761689625337L;

	// 点赞用户信息
	public static class StarBo implements Serializable {

		private static final long serialVersionUID = 4625098389443203487L;
		private long id;
		private String name;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * An int, while postId is a long; FollowMainAdapter casts it to long when opening the shop.
	 */
	private int shopId;
	private boolean isLike;
	private String liker;
	private String logoUrl;
	private String shopName;
	/* 动态内容 */
	private String content;
	private String tag;
	private String images;
	private int likeCount;
	private String createTime;
	/**
	 * A single StarBo rather than a list, so only one liking user can be held.
	 */
	private StarBo likeUsers;
	private long postId;

	public StarBo getLikeUsers() {
		return likeUsers;
	}

	public void setLikeUsers(StarBo likeUsers) {
		this.likeUsers = likeUsers;
	}

	/**
	 * Drives the like checkbox state. likeCount is stored separately, and neither field changes
	 * the other.
	 */
	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}

	public String getLiker() {
		return liker;
	}

	public void setLiker(String liker) {
		this.liker = liker;
	}

	public int getShopId() {
		return shopId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getShopName() {
		return shopName != null ? shopName : "";
	}

	public String getContent() {
		return content != null ? content : "";
	}

	public String getTag() {
		return tag != null ? tag : "";
	}

	public String getImages() {
		return images != null ? images : "";
	}

	public int getLikeCount() {
		return likeCount;
	}

	public String getCreateTime() {
		return createTime != null ? createTime : "";
	}

	// get / set

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

}
