package com.drasarel.register;

import java.io.Serializable;

/**
 * What a sign-up collects on its way through the screens (passed along as the "user" extra):
 * phone and area code, captcha, password, profile fields, and for a third-party sign-up the
 * provider index and the provider's JSON reply kept as the account.
 */
public class RegistEntity implements Serializable {

	private static final long serialVersionUID = 6530950871231574632L;

	/** Third-party sign-up: the provider's JSON reply as a string. */
	private String account;

	private String phoneNumber;

	/** Area code without "+", e.g. "86". */
	private String countryCode;

	/** The captcha the user typed. */
	private String code;

	private String loginPass;

	private String userName;

	/** The sex code as a string; man is "1", woman "2" or "0" depending on URLConfig.conditionFlag. */
	private String userSex;

	/** Birthday in seconds, as a string. */
	private String birthday;

	/** Sent as birthdayViableType: "1" or "0" as the age-visibility row is toggled. */
	private String bVType;

	/** Occupation id. */
	private String professional;

	/** Home town area id. */
	private String hometown;

	/** True when the sign-up comes from a WeChat or Sina login. */
	private boolean threelogin;

	/** The provider: 1 WeChat, 2 Sina. */
	private int threeloginindex;

	/** Which screen started the sign-up: 1 welcome, 2 login. */
	private int index;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLoginPass() {
		return loginPass;
	}

	public void setLoginPass(String loginPass) {
		this.loginPass = loginPass;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getbVType() {
		return bVType;
	}

	public void setbVType(String bVType) {
		this.bVType = bVType;
	}

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public boolean isThreelogin() {
		return threelogin;
	}

	public void setThreelogin(boolean threelogin) {
		this.threelogin = threelogin;
	}

	public int getThreeloginindex() {
		return threeloginindex;
	}

	public void setThreeloginindex(int threeloginindex) {
		this.threeloginindex = threeloginindex;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
