/*
 * Server reply carrying a list of PhonesBean entries; data starts as an empty list rather than
 * null.
 */
package com.drasarel.friend;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;

public class FansPhonesBean extends MXBaseBean {

	private static final long serialVersionUID = -342406827563523492L;

	private ArrayList<PhonesBean> data = new ArrayList<PhonesBean>();

	public ArrayList<PhonesBean> getData() {
		return data;
	}

	public void setData(ArrayList<PhonesBean> data) {
		this.data = data;
	}

}
