package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the activity theme search: one page of matching activities.
 */
public class SearchActivityBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	private List<SearchList> data = new ArrayList<SearchList>();

	public List<SearchList> getData() {
		return data;
	}

	public void setData(List<SearchList> data) {
		this.data = data;
	}

	/**
	 * One matching activity; same fields as a row of the main list.
	 */
	public static class SearchList extends ActivityBean.ActivityListBo {

		private static final long serialVersionUID = 1L;
	}
}
