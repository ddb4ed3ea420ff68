package com.drasarel.card;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of the user's card records (cards given, received and used): data is a
 * bare list.
 */
public class CardRecordsBeanList extends MXBaseBean {

	private static final long serialVersionUID = 6129370446105938153L;

	private List<CardRecordsBean> data;

	public List<CardRecordsBean> getData() {
		return data;
	}

	public void setData(List<CardRecordsBean> data) {
		this.data = data;
	}

	/**
	 * One record: the card's name, picture, validity, count and kind (goodsType as in
	 * CardBeanList), when it happened, what happened (doType "1" to "7") and the other side's
	 * name (boName).
	 */
	public static class CardRecordsBean implements Serializable {

		private static final long serialVersionUID = -1466391050822743190L;

		private String name;

		private String picUrl;

		private String createTime;

		private String valid;

		private String count;

		private String goodsType;

		private String doType;

		private String boName;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getValid() {
			return valid;
		}

		public void setValid(String valid) {
			this.valid = valid;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getGoodsType() {
			return goodsType;
		}

		public void setGoodsType(String goodsType) {
			this.goodsType = goodsType;
		}

		public String getDoType() {
			return doType;
		}

		public void setDoType(String doType) {
			this.doType = doType;
		}

		public String getBoName() {
			return boName;
		}

		public void setBoName(String boName) {
			this.boName = boName;
		}
	}
}
