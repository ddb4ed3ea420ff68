package com.drasarel.wallet.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the preset security questions a user can pick for the wallet.
 */
public class SecurityQuestionBean extends MXBaseBean {

	private static final long serialVersionUID = -1839326540178864452L;

	private SecurityQuestionDatas data;

	public SecurityQuestionDatas getData() {
		return data;
	}

	public void setData(SecurityQuestionDatas data) {
		this.data = data;
	}

	/**
	 * The list of questions.
	 */
	public static class SecurityQuestionDatas implements Serializable {

		private static final long serialVersionUID = 2309716485271964371L;

		private List<SecurityQuestionData> list;

		public List<SecurityQuestionData> getList() {
			return list;
		}

		public void setList(List<SecurityQuestionData> list) {
			this.list = list;
		}

		/**
		 * One question, as the text shown to the user.
		 */
		public static class SecurityQuestionData implements Serializable {

			private static final long serialVersionUID = -4465089926143209127L;

			private String questionValue;

			public String getQuestionValue() {
				return questionValue;
			}

			public void setQuestionValue(String questionValue) {
				this.questionValue = questionValue;
			}
		}
	}
}
