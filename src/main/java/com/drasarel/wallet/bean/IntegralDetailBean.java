package com.drasarel.wallet.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of the point movements from one company, and the total points the user
 * got from it.
 */
public class IntegralDetailBean extends MXBaseBean {

	private static final long serialVersionUID = 1573300284615709937L;

	private IntegralDetailData data;

	public IntegralDetailData getData() {
		return data;
	}

	public void setData(IntegralDetailData data) {
		this.data = data;
	}

	/**
	 * The page of movements and the total.
	 */
	public static class IntegralDetailData implements Serializable {

		private static final long serialVersionUID = -8050716936645873228L;

		private String totalMoPoints;

		private List<IntegralDetailDetail> list;

		public String getTotalMoPoints() {
			return totalMoPoints;
		}

		public void setTotalMoPoints(String totalMoPoints) {
			this.totalMoPoints = totalMoPoints;
		}

		public List<IntegralDetailDetail> getList() {
			return list;
		}

		public void setList(List<IntegralDetailDetail> list) {
			this.list = list;
		}

		/**
		 * One movement: what it was for, when, and the amount.
		 */
		public static class IntegralDetailDetail implements Serializable {

			private static final long serialVersionUID = 4727315058823716611L;

			private String name;

			private String createdOn;

			private String txAmt;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getCreatedOn() {
				return createdOn;
			}

			public void setCreatedOn(String createdOn) {
				this.createdOn = createdOn;
			}

			public String getTxAmt() {
				return txAmt;
			}

			public void setTxAmt(String txAmt) {
				this.txAmt = txAmt;
			}
		}
	}
}
