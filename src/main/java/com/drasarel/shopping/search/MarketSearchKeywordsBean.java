package com.drasarel.shopping.search;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联想词: reply of SEARCH_KEYWORDS, keywords that start with what the user typed, each with
 * its number of hits.
 */
public class MarketSearchKeywordsBean extends MXBaseBean {

	private static final long serialVersionUID = 6903325178201587754L;

	private List<KeywordsBean> data = new ArrayList<KeywordsBean>();

	public List<KeywordsBean> getData() {
		return data;
	}

	public void setData(List<KeywordsBean> data) {
		this.data = data;
	}

	/**
	 * One suggested keyword.
	 */
	public static class KeywordsBean implements Serializable {

		private static final long serialVersionUID = -7708361342004127139L;

		private String key;
		private int count;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
