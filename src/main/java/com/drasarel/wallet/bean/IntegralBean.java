package com.drasarel.wallet.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of the user's points, one row per company that gave them.
 */
public class IntegralBean extends MXBaseBean {

	private static final long serialVersionUID = -3406633907751241907L;

	private IntegraList data;

	public IntegraList getData() {
		return data;
	}

	public void setData(IntegraList data) {
		this.data = data;
	}

	/**
	 * The page of rows.
	 */
	public static class IntegraList implements Serializable {

		private static final long serialVersionUID = 5932048410256783741L;

		private List<IntegarlData> list;

		public List<IntegarlData> getList() {
			return list;
		}

		public void setList(List<IntegarlData> list) {
			this.list = list;
		}

		/**
		 * The points one company gave the user: the balance, today's change ("+5" or "-3") and
		 * when they expire ("yyyy-MM-dd HH:mm:ss").
		 */
		public static class IntegarlData implements Serializable {

			private static final long serialVersionUID = -1125893260477018035L;

			private String companyId;

			private String companyName;

			private String moPointCount;

			private String newPoints;

			private String validTime;

			public String getCompanyId() {
				return companyId;
			}

			public void setCompanyId(String companyId) {
				this.companyId = companyId;
			}

			public String getCompanyName() {
				return companyName;
			}

			public void setCompanyName(String companyName) {
				this.companyName = companyName;
			}

			public String getMoPointCount() {
				return moPointCount;
			}

			public void setMoPointCount(String moPointCount) {
				this.moPointCount = moPointCount;
			}

			public String getNewPoints() {
				return newPoints;
			}

			public void setNewPoints(String newPoints) {
				this.newPoints = newPoints;
			}

			public String getValidTime() {
				return validTime;
			}

			public void setValidTime(String validTime) {
				this.validTime = validTime;
			}
		}
	}
}
