/*
 * Holds the parsed home-page reply of recommended friends. data is a DataBean whose list carries
 * one ListBean per friend, with id, name, jobId and head image URL, and all the classes are
 * Serializable.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the friends recommended on the home page.
 */
public class HomeFriendBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set from the reply, so check getData() for null before reaching the list.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * The recommended friends.
	 */
	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Starts empty, so a DataBean built without a list still iterates to nothing.
		 */
		private List<ListBean> list = new ArrayList<ListBean>();

		public List<ListBean> getList() {
			return list;
		}

		public void setList(List<ListBean> list) {
			this.list = list;
		}
	}

	/**
	 * One recommended friend.
	 */
	public static class ListBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private long userId;
		private String name;
		/**
		 * Kept as a long like userId; this bean holds only the id, not the job itself.
		 */
		private long jobId;
		private String headUrl;

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public long getJobId() {
			return jobId;
		}

		public void setJobId(long jobId) {
			this.jobId = jobId;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public void setHeadUrl(String headUrl) {
			this.headUrl = headUrl;
		}
	}
}
