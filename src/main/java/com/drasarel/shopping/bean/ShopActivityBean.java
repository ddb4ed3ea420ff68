/*
 * Reply bean for the market activities: the common reply fields come from MXBaseBean, and data
 * holds the cards as nested ShopActivityData objects, each a plain Serializable value holder.
 */
package com.drasarel.shopping.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商城活动: reply of GET_MARKET_ACTIVITY, the activity cards of the market home page.
 */
public class ShopActivityBean extends MXBaseBean {

	/**
	 * Fixed serialization version of the reply; the nested card class keeps its own separate id.
	 */
	private static final long serialVersionUID = -2918842603957719386L;

	/**
	 * Starts empty rather than null, so reading it before any setData call gives no cards.
	 */
	private ArrayList<ShopActivityData> data = new ArrayList<ShopActivityData>();

	public ArrayList<ShopActivityData> getData() {
		return data;
	}

	public void setData(ArrayList<ShopActivityData> data) {
		this.data = data;
	}

	/**
	 * One activity card: name, remark line and picture address.
	 */
	public static class ShopActivityData implements Serializable {

		private static final long serialVersionUID = 7785130946611950328L;

		/**
		 * Numeric card id; 0 until set.
		 */
		private int id;
		private String activityName;
		private String activityRemark;
		private String picPath;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getActivityName() {
			return activityName;
		}

		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}

		public String getActivityRemark() {
			return activityRemark;
		}

		public void setActivityRemark(String activityRemark) {
			this.activityRemark = activityRemark;
		}

		public String getPicPath() {
			return picPath;
		}

		public void setPicPath(String picPath) {
			this.picPath = picPath;
		}
	}
}
