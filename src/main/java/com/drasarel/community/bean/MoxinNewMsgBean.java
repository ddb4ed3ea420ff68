package com.drasarel.community.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of post notifications: comments, replies, forwards and joins on the
 * current user's posts and activities.
 */
public class MoxinNewMsgBean extends MXBaseBean {

	private static final long serialVersionUID = 2914528609542335108L;

	private List<MoxinNewMsgData> data;

	public List<MoxinNewMsgData> getData() {
		return data;
	}

	public void setData(List<MoxinNewMsgData> data) {
		this.data = data;
	}

	/**
	 * One notification.
	 */
	public static class MoxinNewMsgData implements Serializable {

		private static final long serialVersionUID = -1390522418236357694L;

		/** Id of the notification, used to delete it. */
		private long id;

		/** 1 comment, 3 reply, 4 forward, 5 join. */
		private int type;

		/** What it is about: 1 or 2 a post, 3 an activity. */
		private int entityType;

		/** Text of the comment or reply. */
		private String content;

		private String createTime;

		/** Id of the post or activity it is about. */
		private long post;

		/** "y" while that post or activity still exists. */
		private String postactive;

		/** First picture of that post, if any. */
		private String postavatar;

		/** Text of that post. */
		private String postContent;

		/** Who did it. */
		private UserBo userBo;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getEntityType() {
			return entityType;
		}

		public void setEntityType(int entityType) {
			this.entityType = entityType;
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

		public long getPost() {
			return post;
		}

		public void setPost(long post) {
			this.post = post;
		}

		public String getPostactive() {
			return postactive;
		}

		public void setPostactive(String postactive) {
			this.postactive = postactive;
		}

		public String getPostavatar() {
			return postavatar;
		}

		public void setPostavatar(String postavatar) {
			this.postavatar = postavatar;
		}

		public String getPostContent() {
			return postContent;
		}

		public void setPostContent(String postContent) {
			this.postContent = postContent;
		}

		public UserBo getUserBo() {
			return userBo;
		}

		public void setUserBo(UserBo userBo) {
			this.userBo = userBo;
		}

		/**
		 * The user who commented, replied, forwarded or joined.
		 */
		public static class UserBo implements Serializable {

			private static final long serialVersionUID = 7608345313972465520L;

			private String avatar;

			private String name;

			/** 1 man, 0 woman. */
			private int sex;

			public String getAvatar() {
				return avatar;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getSex() {
				return sex;
			}

			public void setSex(int sex) {
				this.sex = sex;
			}
		}
	}
}
