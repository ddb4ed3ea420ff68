package com.drasarel.community.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.List;

/**
 * Reply with one page of a post's comments, newest first, and the post's total comment count.
 */
public class MoxinCommentBean extends MXBaseBean {

	private static final long serialVersionUID = -3527783349405531926L;

	private List<MoxinDynamicBean.MoxinDynamicData.CommentBos> data;

	/** All comments of the post, not just this page. */
	private int totalCount;

	public List<MoxinDynamicBean.MoxinDynamicData.CommentBos> getData() {
		return data;
	}

	public void setData(List<MoxinDynamicBean.MoxinDynamicData.CommentBos> data) {
		this.data = data;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
