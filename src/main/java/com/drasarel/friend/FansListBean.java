/*
 * Server reply holding a friend list; data starts as an empty list, so getData returns null only
 * after setData(null).
 */
package com.drasarel.friend;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;

/**
 * 好友列表
 */
public class FansListBean extends MXBaseBean {

	private static final long serialVersionUID = -342406827563523492L;

	private ArrayList<FansBean> data = new ArrayList<FansBean>();

	public ArrayList<FansBean> getData() {
		return data;
	}

	public void setData(ArrayList<FansBean> data) {
		this.data = data;
	}

}
