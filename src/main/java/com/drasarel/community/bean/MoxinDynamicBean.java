package com.drasarel.community.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply with a page of posts (follow feed, nearby feed, a user's posts) or, for a single post,
 * a list holding that one post. Feeds cache it to disk and a post travels as the "dynamic_data"
 * extra, so everything in it is Serializable.
 */
public class MoxinDynamicBean extends MXBaseBean {

	private static final long serialVersionUID = 4790268215073352207L;

	private List<MoxinDynamicData> data;

	public List<MoxinDynamicData> getData() {
		return data;
	}

	public void setData(List<MoxinDynamicData> data) {
		this.data = data;
	}

	/**
	 * One post.
	 */
	public static class MoxinDynamicData implements Serializable {

		private static final long serialVersionUID = -2153348764121290743L;

		private long id;

		/** Author. */
		private User user;

		/** 1 plain post, 2 post in a topic, 3 activity. */
		private int postType;

		/** "yyyy-MM-dd HH:mm:ss". */
		private String createTime;

		private String latitude;

		private String longitude;

		private String address;

		private String content;

		private String topicName;

		/** Topic id; for an activity post (postType 3) the activity id. */
		private long topicId;

		/** Id of the forwarded original, 0 for an original post. */
		private long forwardId;

		/** The forwarded original, when forwardId is not 0. */
		private ForwardingBo forward;

		private ArrayList<PostResourceBo> postResourceBo;

		private MomentCount momentCount;

		private StarBo starBo;

		/** Whether the current user liked the post. */
		private boolean star;

		/** Whether the current user collected the post. */
		private boolean favorites;

		/** Set for activity posts (the server's spelling). */
		private ActivityBo activtyBo;

		/** Newest comments first. */
		private List<CommentBos> commentBos;

		/** All comments of the post, not just those in commentBos. */
		private int commentCount;

		/** Whether the post came from the nearby feed, so a distance can be shown. */
		private boolean isnearby;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public int getPostType() {
			return postType;
		}

		public void setPostType(int postType) {
			this.postType = postType;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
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

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTopicName() {
			return topicName;
		}

		public void setTopicName(String topicName) {
			this.topicName = topicName;
		}

		public long getTopicId() {
			return topicId;
		}

		public void setTopicId(long topicId) {
			this.topicId = topicId;
		}

		public long getForwardId() {
			return forwardId;
		}

		public void setForwardId(long forwardId) {
			this.forwardId = forwardId;
		}

		public ForwardingBo getForward() {
			return forward;
		}

		public void setForward(ForwardingBo forward) {
			this.forward = forward;
		}

		public ArrayList<PostResourceBo> getPostResourceBo() {
			return postResourceBo;
		}

		public void setPostResourceBo(ArrayList<PostResourceBo> postResourceBo) {
			this.postResourceBo = postResourceBo;
		}

		public MomentCount getMomentCount() {
			return momentCount;
		}

		public void setMomentCount(MomentCount momentCount) {
			this.momentCount = momentCount;
		}

		public StarBo getStarBo() {
			return starBo;
		}

		public void setStarBo(StarBo starBo) {
			this.starBo = starBo;
		}

		public boolean isStar() {
			return star;
		}

		public void setStar(boolean star) {
			this.star = star;
		}

		public boolean isFavorites() {
			return favorites;
		}

		public void setFavorites(boolean favorites) {
			this.favorites = favorites;
		}

		public ActivityBo getActivtyBo() {
			return activtyBo;
		}

		public void setActivtyBo(ActivityBo activtyBo) {
			this.activtyBo = activtyBo;
		}

		public List<CommentBos> getCommentBos() {
			return commentBos;
		}

		public void setCommentBos(List<CommentBos> commentBos) {
			this.commentBos = commentBos;
		}

		public int getCommentCount() {
			return commentCount;
		}

		public void setCommentCount(int commentCount) {
			this.commentCount = commentCount;
		}

		public boolean isIsnearby() {
			return isnearby;
		}

		public void setIsnearby(boolean isnearby) {
			this.isnearby = isnearby;
		}

		/**
		 * A user as shown on a post: author, liker, commenter or the user replied to.
		 */
		public static class User implements Serializable {

			private static final long serialVersionUID = 3266101837409262455L;

			private long id;

			private String name;

			private String avatar;

			/** 1 man, 0 woman. */
			private int sex;

			private int age;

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

			public String getAvatar() {
				return avatar;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public int getSex() {
				return sex;
			}

			public void setSex(int sex) {
				this.sex = sex;
			}

			public int getAge() {
				return age;
			}

			public void setAge(int age) {
				this.age = age;
			}
		}

		/**
		 * The original of a forwarded post.
		 */
		public static class ForwardingBo implements Serializable {

			private static final long serialVersionUID = -6540312874151862119L;

			/** "y" while the original still exists. */
			private String active;

			private String content;

			private User user;

			private ArrayList<PostResourceBo> postResourceBo;

			public String getActive() {
				return active;
			}

			public void setActive(String active) {
				this.active = active;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public User getUser() {
				return user;
			}

			public void setUser(User user) {
				this.user = user;
			}

			public ArrayList<PostResourceBo> getPostResourceBo() {
				return postResourceBo;
			}

			public void setPostResourceBo(ArrayList<PostResourceBo> postResourceBo) {
				this.postResourceBo = postResourceBo;
			}
		}

		/**
		 * One picture of a post.
		 */
		public static class PostResourceBo implements Serializable {

			private static final long serialVersionUID = 8114263711640318392L;

			/** Picture url. */
			private String resourceValue;

			public String getResourceValue() {
				return resourceValue;
			}

			public void setResourceValue(String resourceValue) {
				this.resourceValue = resourceValue;
			}
		}

		/**
		 * Counters of a post.
		 */
		public static class MomentCount implements Serializable {

			private static final long serialVersionUID = -4318270515722947715L;

			private int viewCount;

			public int getViewCount() {
				return viewCount;
			}

			public void setViewCount(int viewCount) {
				this.viewCount = viewCount;
			}
		}

		/**
		 * Likes of a post: how many, and the (latest) users who liked it.
		 */
		public static class StarBo implements Serializable {

			private static final long serialVersionUID = 1953309248713657283L;

			private int count;

			private List<User> users;

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}

			public List<User> getUsers() {
				return users;
			}

			public void setUsers(List<User> users) {
				this.users = users;
			}
		}

		/**
		 * The activity an activity post is about. It is also handed to the composer as the
		 * "activityBo" extra when the post is forwarded.
		 */
		public static class ActivityBo implements Serializable {

			private static final long serialVersionUID = -7935408571253398214L;

			private String theme;

			/** "yyyy-MM-dd HH:mm:ss"; callers show the first 10 characters. */
			private String startTime;

			private String endTime;

			private String address;

			/** Picture url. */
			private String picture;

			/** People who joined. */
			private int count;

			public String getTheme() {
				return theme;
			}

			public void setTheme(String theme) {
				this.theme = theme;
			}

			public String getStartTime() {
				return startTime;
			}

			public void setStartTime(String startTime) {
				this.startTime = startTime;
			}

			public String getEndTime() {
				return endTime;
			}

			public void setEndTime(String endTime) {
				this.endTime = endTime;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public String getPicture() {
				return picture;
			}

			public void setPicture(String picture) {
				this.picture = picture;
			}

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}
		}

		/**
		 * One comment of a post, or a reply to another user when replyUser is set.
		 */
		public static class CommentBos implements Serializable {

			private static final long serialVersionUID = 6002740926183725168L;

			private long id;

			/** Id of the post commented on. */
			private long post;

			private String content;

			/** "yyyy-MM-dd HH:mm:ss". */
			private String createTime;

			private User publishUser;

			/** The user replied to; null for a comment on the post itself. */
			private User replyUser;

			public long getId() {
				return id;
			}

			public void setId(long id) {
				this.id = id;
			}

			public long getPost() {
				return post;
			}

			public void setPost(long post) {
				this.post = post;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getCreateTime() {
				return createTime;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}

			public User getPublishUser() {
				return publishUser;
			}

			public void setPublishUser(User publishUser) {
				this.publishUser = publishUser;
			}

			public User getReplyUser() {
				return replyUser;
			}

			public void setReplyUser(User replyUser) {
				this.replyUser = replyUser;
			}
		}
	}
}
