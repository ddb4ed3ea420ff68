package com.drasarel.wallet.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

/**
 * Reply to registering or updating a wallet: data carries the wallet's id.
 */
public class WalletMoBean extends MXBaseBean {

	private static final long serialVersionUID = 4420945318822703261L;

	private WalletMoData data;

	public WalletMoData getData() {
		return data;
	}

	public void setData(WalletMoData data) {
		this.data = data;
	}

	/**
	 * The wallet that was registered or updated.
	 */
	public static class WalletMoData implements Serializable {

		private static final long serialVersionUID = 6702264813153978154L;

		private String walletId;

		public String getWalletId() {
			return walletId;
		}

		public void setWalletId(String walletId) {
			this.walletId = walletId;
		}
	}
}
