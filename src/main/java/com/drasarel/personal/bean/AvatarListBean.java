package com.drasarel.personal.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply listing all head pictures of a user; the one in use has isAvatar 1.
 */
public class AvatarListBean extends MXBaseBean {

	private static final long serialVersionUID = 7342164051339853707L;

	/** Starts empty, so getData is non-null unless setData is given null. */
	private List<AvatarBean> data = new ArrayList<AvatarBean>();

	public List<AvatarBean> getData() {
		return data;
	}

	public void setData(List<AvatarBean> data) {
		this.data = data;
	}
}
