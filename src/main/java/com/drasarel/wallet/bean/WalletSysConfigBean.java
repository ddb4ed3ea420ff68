package com.drasarel.wallet.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

/**
 * Reply with one system setting looked up by its key, e.g. buy_mocoin_rate_pal, whose value is
 * the price of one coin in yuan ("0.1").
 */
public class WalletSysConfigBean extends MXBaseBean {

	private static final long serialVersionUID = -5393170386409215731L;

	private WalletSysConfigData data;

	public WalletSysConfigData getData() {
		return data;
	}

	public void setData(WalletSysConfigData data) {
		this.data = data;
	}

	/**
	 * The setting's value, as text.
	 */
	public static class WalletSysConfigData implements Serializable {

		private static final long serialVersionUID = 3198844210569270125L;

		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
