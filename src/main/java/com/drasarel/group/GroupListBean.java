/*
 * Wraps a reply whose data field carries the GroupBean entries.
 */
package com.drasarel.group;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;

/**
 * Reply listing friend groups.
 */
public class GroupListBean extends MXBaseBean {

	private static final long serialVersionUID = -1096745108316468122L;

	/**
	 * Starts empty, so getData is non-null unless setData is handed null.
	 */
	private ArrayList<GroupBean> data = new ArrayList<GroupBean>();

	public ArrayList<GroupBean> getData() {
		return data;
	}

	public void setData(ArrayList<GroupBean> data) {
		this.data = data;
	}
}
