/*
 * Holds a parsed coin-bill reply as three nested holders: MoCoinPayBean wraps a MoCoinPayList,
 * which wraps the MoCoinPayData rows. None of them has logic beyond getters and setters. The
 * nested classes are static, so each can be built without an outer instance, unlike
 * SearchShopBean's inner classes.
 */
package com.drasarel.wallet.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of the user's coin transactions (the bill), and at the top level the total
 * number of transactions.
 */
public class MoCoinPayBean extends MXBaseBean {

	private static final long serialVersionUID = -4212386706011450287L;

	/**
	 * Counts transactions across all pages, while data.list holds only this page's rows, so the
	 * two can differ.
	 */
	private int totalCount;

	/**
	 * Stays null until set, so check it before calling getList().
	 */
	private MoCoinPayList data;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public MoCoinPayList getData() {
		return data;
	}

	public void setData(MoCoinPayList data) {
		this.data = data;
	}

	/**
	 * The page of transactions.
	 */
	public static class MoCoinPayList implements Serializable {

		private static final long serialVersionUID = 2619011635917401392L;

		/**
		 * Unlike FansListData's friends, this starts null rather than as an empty list.
		 */
		private List<MoCoinPayData> list;

		public List<MoCoinPayData> getList() {
			return list;
		}

		public void setList(List<MoCoinPayData> list) {
			this.list = list;
		}

		/**
		 * One transaction. txType is one of the codes in MyBillCtrl.TxType; otherSideType tells
		 * who the other side is (1 the system, 2 a user, 4 a shop).
		 */
		public static class MoCoinPayData implements Serializable {

			private static final long serialVersionUID = -6305187450172236605L;

			private String txId;

			private int txType;

			private String txTypeName;

			/**
			 * The amount is text, like the other wallet amounts, so it must be parsed before any
			 * arithmetic.
			 */
			private String txAmt;

			private String txUsage;

			private String createdOn;

			/**
			 * An int, so it reads 0 until set, and 0 is none of the listed kinds.
			 */
			private int otherSideType;

			/**
			 * Kept as text whichever kind of other side it names.
			 */
			private String otherSideId;

			private String otherSideName;

			private String headImgUrl;

			private String mobile;

			public String getTxId() {
				return txId;
			}

			public void setTxId(String txId) {
				this.txId = txId;
			}

			public int getTxType() {
				return txType;
			}

			public void setTxType(int txType) {
				this.txType = txType;
			}

			public String getTxTypeName() {
				return txTypeName;
			}

			public void setTxTypeName(String txTypeName) {
				this.txTypeName = txTypeName;
			}

			public String getTxAmt() {
				return txAmt;
			}

			public void setTxAmt(String txAmt) {
				this.txAmt = txAmt;
			}

			public String getTxUsage() {
				return txUsage;
			}

			public void setTxUsage(String txUsage) {
				this.txUsage = txUsage;
			}

			public String getCreatedOn() {
				return createdOn;
			}

			public void setCreatedOn(String createdOn) {
				this.createdOn = createdOn;
			}

			public int getOtherSideType() {
				return otherSideType;
			}

			public void setOtherSideType(int otherSideType) {
				this.otherSideType = otherSideType;
			}

			public String getOtherSideId() {
				return otherSideId;
			}

			public void setOtherSideId(String otherSideId) {
				this.otherSideId = otherSideId;
			}

			public String getOtherSideName() {
				return otherSideName;
			}

			public void setOtherSideName(String otherSideName) {
				this.otherSideName = otherSideName;
			}

			public String getHeadImgUrl() {
				return headImgUrl;
			}

			public void setHeadImgUrl(String headImgUrl) {
				this.headImgUrl = headImgUrl;
			}

			public String getMobile() {
				return mobile;
			}

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}
		}
	}
}
