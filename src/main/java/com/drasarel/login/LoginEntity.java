package com.drasarel.login;

import com.drasarel.areacode.AreaCodeBean;
import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

/**
 * Reply of a login (password, third party or sign-up): data holds the session (userId, token), or
 * is null when a third-party account is not linked yet. The account, avatar URL, area code and
 * user name are filled on the client and are what the saved-account list keeps.
 */
public class LoginEntity extends MXBaseBean {

	private static final long serialVersionUID = 3170984021775340581L;

	private LoginData data;

	/** The account as typed, without the area code. */
	private String userAccount;

	private String avatarUrl;

	private AreaCodeBean areaCodeBean;

	private String userName;

	public LoginData getData() {
		return data;
	}

	public void setData(LoginData data) {
		this.data = data;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public AreaCodeBean getAreaCodeBean() {
		return areaCodeBean;
	}

	public void setAreaCodeBean(AreaCodeBean areaCodeBean) {
		this.areaCodeBean = areaCodeBean;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The session the server hands out: sent back as the "userId" and "token" headers.
	 */
	public static class LoginData implements Serializable {

		private static final long serialVersionUID = -2287611830574829017L;

		private String userId;

		private String token;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
