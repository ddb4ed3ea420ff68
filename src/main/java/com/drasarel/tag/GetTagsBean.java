package com.drasarel.tag;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply with the tags the server offers for a country (GETTAGS).
 */
public class GetTagsBean extends MXBaseBean {

	private static final long serialVersionUID = -1743928206734528091L;

	/** Starts empty rather than null, so a reply without data lists no tags. */
	private List<TagData> data = new ArrayList<TagData>();

	public List<TagData> getData() {
		return data;
	}

	public void setData(List<TagData> data) {
		this.data = data;
	}

	/**
	 * One offered tag.
	 */
	public static class TagData implements Serializable {

		private static final long serialVersionUID = 5276145938212760364L;

		private long id;

		private String tagName;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getTagName() {
			return tagName;
		}

		public void setTagName(String tagName) {
			this.tagName = tagName;
		}
	}
}
