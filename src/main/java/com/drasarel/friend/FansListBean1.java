/*
 * Server reply whose friend list is nested inside a FabsListData, plus a phoneNoQuery flag read
 * and set through its own accessors.
 */
package com.drasarel.friend;

import com.evsarex.lib.volley.MXBaseBean;

public class FansListBean1 extends MXBaseBean{
	private static final long serialVersionUID = -342406827563523492L;
	private	FabsListData data;
	private boolean phoneNoQuery;
	public FabsListData getData() {
		return data;
	}
	public void setData(FabsListData data) {
		this.data = data;
	}
	public boolean isPhoneNoQuery() {
		return phoneNoQuery;
	}
	public void setPhoneNoQuery(boolean phoneNoQuery) {
		this.phoneNoQuery = phoneNoQuery;
	}

}
