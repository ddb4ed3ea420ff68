/*
 * Holds the parsed reply of one subject: data is a SubjectData with the subject's name,
 * description and picture and a list of ActivityList rows. ActivityList adds nothing to
 * ActivityBean.ActivityListBo, so code that takes main-list rows can take these rows as they are.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of one subject: its name, description, picture and activities.
 */
public class SubjectListBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set from the reply; the list inside SubjectData starts empty instead.
	 */
	private SubjectData data;

	public SubjectData getData() {
		return data;
	}

	public void setData(SubjectData data) {
		this.data = data;
	}

	/**
	 * The subject and its activities.
	 */
	public static class SubjectData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String description;
		private String pictureUrl;
		/**
		 * Starts empty so a subject with no activities iterates to nothing.
		 */
		private List<ActivityList> activityList = new ArrayList<ActivityList>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public List<ActivityList> getActivityList() {
			return activityList;
		}

		public void setActivityList(List<ActivityList> activityList) {
			this.activityList = activityList;
		}
	}

	/**
	 * One activity of the subject; same fields as a row of the main list.
	 */
	public static class ActivityList extends ActivityBean.ActivityListBo {

		private static final long serialVersionUID = 1L;
	}
}
