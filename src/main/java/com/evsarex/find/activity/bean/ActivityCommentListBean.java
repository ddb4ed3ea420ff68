/*
 * Holds the server's answer for an activity's comments as a list of entries. Each entry carries
 * its commenter, time, text, optional reply target and pictures.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the comment list of an activity: the comments from the requested offset on.
 */
public class ActivityCommentListBean extends MXBaseBean {

	/**
	 * The fixed id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so a reply that sets no comments still reads as empty rather than
	 * null.
	 */
	private List<ActivityCommentList> data = new ArrayList<ActivityCommentList>();

	public List<ActivityCommentList> getData() {
		return data;
	}

	/**
	 * Replaces the list outright; passing null makes getData return null.
	 */
	public void setData(List<ActivityCommentList> data) {
		this.data = data;
	}

	/**
	 * One comment. replyName is set when the comment is a reply; pictureUrl holds "|"-separated urls.
	 */
	public static class ActivityCommentList implements Serializable {

		private static final long serialVersionUID = 1L;

		private int activityId;
		/**
		 * A long, while activityId is an int.
		 */
		private long commenterId;
		private String commenterName;
		private String avatar;
		/** GMT time "yyyy-MM-dd HH:mm:ss". */
		private String commentTime;
		private String content;
		private String replyName;
		private String pictureUrl;

		public int getActivityId() {
			return activityId;
		}

		public void setActivityId(int activityId) {
			this.activityId = activityId;
		}

		public long getCommenterId() {
			return commenterId;
		}

		public void setCommenterId(long commenterId) {
			this.commenterId = commenterId;
		}

		public String getCommenterName() {
			return commenterName;
		}

		public void setCommenterName(String commenterName) {
			this.commenterName = commenterName;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getCommentTime() {
			return commentTime;
		}

		public void setCommentTime(String commentTime) {
			this.commentTime = commentTime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getReplyName() {
			return replyName;
		}

		public void setReplyName(String replyName) {
			this.replyName = replyName;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}
	}
}
