/*
 * Response bean whose data field holds a list of activity types, each TypeList carrying an id, a
 * name and an order value. The data field starts as an empty list, so getData returns null only
 * after setData(null). TypeList is Serializable on its own, so single entries can be put into an
 * Intent or a Bundle.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityTypeListBean extends MXBaseBean {
	
	private static final long serialVersionUID = 1L;
	
	private List<TypeList> data = new ArrayList<TypeList>();
	
	public List<TypeList> getData() {
		return data;
	}

	public void setData(List<TypeList> data) {
		this.data = data;
	}

	public static class TypeList implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		private int activityTypeId;
		private String activityTypeName;
		/**
		 * Stored exactly as received; nothing in this class sorts by it.
		 */
		private int activityTypeOrder;
		public int getActivityTypeId() {
			return activityTypeId;
		}
		public void setActivityTypeId(int activityTypeId) {
			this.activityTypeId = activityTypeId;
		}
		public String getActivityTypeName() {
			return activityTypeName;
		}
		public void setActivityTypeName(String activityTypeName) {
			this.activityTypeName = activityTypeName;
		}
		public int getActivityTypeOrder() {
			return activityTypeOrder;
		}
		public void setActivityTypeOrder(int activityTypeOrder) {
			this.activityTypeOrder = activityTypeOrder;
		}
		
	}
}
