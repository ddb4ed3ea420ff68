/*
 * Wraps a response payload, PocketInfoData, which carries a count for the card pack and a wallet
 * text; the outer bean only adds that payload to what MXBaseBean provides.
 */
package com.drasarel.personal.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

public class PocketInfoBean extends MXBaseBean {

	private static final long serialVersionUID = -3536898944887563385L;

	private PocketInfoData data;

	public PocketInfoData getData() {
		return data;
	}

	public void setData(PocketInfoData data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each instance keeps a hidden reference to an enclosing
	 * PocketInfoBean, which Java serialization writes along with it.
	 */
	public class PocketInfoData implements Serializable{

		private static final long serialVersionUID = 8319670153813076091L;
		private int cardPackMsgCount;
		private String walletMsg;

		public int getCardPackMsgCount() {
			return cardPackMsgCount;
		}

		public void setCardPackMsgCount(int cardPackMsgCount) {
			this.cardPackMsgCount = cardPackMsgCount;
		}

		public String getWalletMsg() {
			return walletMsg;
		}

		public void setWalletMsg(String walletMsg) {
			this.walletMsg = walletMsg;
		}
	}
}
