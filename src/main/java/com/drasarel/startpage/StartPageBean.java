package com.drasarel.startpage;

import com.evsarex.lib.volley.MXBaseBean;

/**
 * Reply of URLConfig.STARTPAGE: data is the address of the picture shown while the app starts.
 */
public class StartPageBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
