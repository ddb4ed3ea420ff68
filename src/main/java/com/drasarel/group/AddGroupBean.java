/*
 * Response wrapper whose data field holds the GroupBean returned when a group is created.
 */
package com.drasarel.group;

import com.evsarex.lib.volley.MXBaseBean;

public class AddGroupBean extends MXBaseBean {
	private static final long serialVersionUID = -1676312074067341668L;
	private GroupBean data;

	public GroupBean getData() {
		return data;
	}

	public void setData(GroupBean data) {
		this.data = data;
	}
}
