package com.evsarex.home.page.bean;

import com.evsarex.lib.volley.MXBaseBean;

/**
 * Reply to posting a comment or a reply (POST_COMMENT): data is the id of the new comment.
 */
public class CommentBean extends MXBaseBean {

	private static final long serialVersionUID = -8796327720411394620L;

	private long data;

	public long getData() {
		return data;
	}

	public void setData(long data) {
		this.data = data;
	}
}
