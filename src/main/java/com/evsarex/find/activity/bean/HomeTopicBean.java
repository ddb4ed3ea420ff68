/*
 * Holds the parsed home-page reply of hot topics in three levels: data is a DataBean, its list
 * holds one DynamicListBean per topic, and each of those holds DynamicList posts with a poster
 * name and text. Every level implements Serializable so the whole tree can be written to the cache
 * file at once. The lists start empty, but data itself starts null.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the hot topics shown on the home page. Cached to a file.
 */
public class HomeTopicBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the reply sets it; check it before walking into the list and the posts.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * The hot topics.
	 */
	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<DynamicListBean> list = new ArrayList<DynamicListBean>();

		public List<DynamicListBean> getList() {
			return list;
		}

		public void setList(List<DynamicListBean> list) {
			this.list = list;
		}
	}

	/**
	 * One hot topic with its newest posts.
	 */
	public static class DynamicListBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private long topicId;
		private String topicName;
		/**
		 * A count sent by the server and stored apart from dynamicList, so it need not match that
		 * list's size.
		 */
		private int reviewCnt;
		private String topicUrl;
		private String topicHomeUrl;
		/**
		 * Starts empty so a topic with no posts iterates to nothing; setDynamicList keeps the
		 * given list itself, null included.
		 */
		private List<DynamicList> dynamicList = new ArrayList<DynamicList>();

		public long getTopicId() {
			return topicId;
		}

		public void setTopicId(long topicId) {
			this.topicId = topicId;
		}

		public String getTopicName() {
			return topicName;
		}

		public void setTopicName(String topicName) {
			this.topicName = topicName;
		}

		public int getReviewCnt() {
			return reviewCnt;
		}

		public void setReviewCnt(int reviewCnt) {
			this.reviewCnt = reviewCnt;
		}

		public String getTopicUrl() {
			return topicUrl;
		}

		public void setTopicUrl(String topicUrl) {
			this.topicUrl = topicUrl;
		}

		public String getTopicHomeUrl() {
			return topicHomeUrl;
		}

		public void setTopicHomeUrl(String topicHomeUrl) {
			this.topicHomeUrl = topicHomeUrl;
		}

		public List<DynamicList> getDynamicList() {
			return dynamicList;
		}

		public void setDynamicList(List<DynamicList> dynamicList) {
			this.dynamicList = dynamicList;
		}
	}

	/**
	 * One post of a topic: the poster's name and the text.
	 */
	public static class DynamicList implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String dynamicContent;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDynamicContent() {
			return dynamicContent;
		}

		public void setDynamicContent(String dynamicContent) {
			this.dynamicContent = dynamicContent;
		}
	}
}
