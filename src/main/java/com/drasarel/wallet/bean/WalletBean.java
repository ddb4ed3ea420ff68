package com.drasarel.wallet.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

/**
 * Reply with the user's wallet: whether it is set up (account, payment password, security
 * question), its balances, and after a failed payment the error count and lock end time.
 */
public class WalletBean extends MXBaseBean {

	private static final long serialVersionUID = 2873460178113264913L;

	private WalletData data;

	public WalletData getData() {
		return data;
	}

	public void setData(WalletData data) {
		this.data = data;
	}

	/**
	 * The wallet itself.
	 */
	public static class WalletData implements Serializable {

		private static final long serialVersionUID = -6954108371592710372L;

		private String walletId;

		/** Whether the payment account has been opened. */
		private boolean hasUnspayAccount;

		/** Whether the payment password has been set. */
		private boolean hasMoPayPwd;

		/** Whether the security question has been set. */
		private boolean hasSecurityQuestion;

		/** Spendable coin balance, a decimal number as text. */
		private String validMoCoinCount;

		/** Point balance, a decimal number as text. */
		private String moPointCount;

		/** The user's account at the payment provider. */
		private String unspayAccount;

		/** Merchant id used when buying coins through the payment provider. */
		private String mxAcctPalBuy;

		/** Phone number the wallet is bound to. */
		private String mobile;

		private String securityQuestion;

		/** Wrong payment passwords so far; at 5 the wallet is locked. */
		private int errorTimes;

		/** When a password lock ends, as the server gives it. */
		private String expriaTime;

		public String getWalletId() {
			return walletId;
		}

		public void setWalletId(String walletId) {
			this.walletId = walletId;
		}

		public boolean isHasUnspayAccount() {
			return hasUnspayAccount;
		}

		public void setHasUnspayAccount(boolean hasUnspayAccount) {
			this.hasUnspayAccount = hasUnspayAccount;
		}

		public boolean isHasMoPayPwd() {
			return hasMoPayPwd;
		}

		public void setHasMoPayPwd(boolean hasMoPayPwd) {
			this.hasMoPayPwd = hasMoPayPwd;
		}

		public boolean isHasSecurityQuestion() {
			return hasSecurityQuestion;
		}

		public void setHasSecurityQuestion(boolean hasSecurityQuestion) {
			this.hasSecurityQuestion = hasSecurityQuestion;
		}

		public String getValidMoCoinCount() {
			return validMoCoinCount;
		}

		public void setValidMoCoinCount(String validMoCoinCount) {
			this.validMoCoinCount = validMoCoinCount;
		}

		public String getMoPointCount() {
			return moPointCount;
		}

		public void setMoPointCount(String moPointCount) {
			this.moPointCount = moPointCount;
		}

		public String getUnspayAccount() {
			return unspayAccount;
		}

		public void setUnspayAccount(String unspayAccount) {
			this.unspayAccount = unspayAccount;
		}

		public String getMxAcctPalBuy() {
			return mxAcctPalBuy;
		}

		public void setMxAcctPalBuy(String mxAcctPalBuy) {
			this.mxAcctPalBuy = mxAcctPalBuy;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getSecurityQuestion() {
			return securityQuestion;
		}

		public void setSecurityQuestion(String securityQuestion) {
			this.securityQuestion = securityQuestion;
		}

		public int getErrorTimes() {
			return errorTimes;
		}

		public void setErrorTimes(int errorTimes) {
			this.errorTimes = errorTimes;
		}

		public String getExpriaTime() {
			return expriaTime;
		}

		public void setExpriaTime(String expriaTime) {
			this.expriaTime = expriaTime;
		}
	}
}
