package com.drasarel.wallet.bean;

import java.io.Serializable;

/**
 * One row of the recent transfer targets kept in the local wallet database: either a user (type
 * 1, with the friend fields) or a shop (type 2, with the shop fields).
 */
public class WalletUserBean implements Serializable {

	private static final long serialVersionUID = 1290843762035148829L;

	/** 1 for a user, 2 for a shop. */
	private int type;

	private long id;

	private String name;

	private String photoUrl;

	private String remark;

	private int sex;

	private String openfireJid;

	private String phoneNo;

	private long shopId;

	private String mShopLogo;

	private String mShopName;

	private long companyId;

	private String shopCode;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getOpenfireJid() {
		return openfireJid;
	}

	public void setOpenfireJid(String openfireJid) {
		this.openfireJid = openfireJid;
	}

	/** Not kept in the database, so null for rows read from it. */
	public String getPhoneNo() {
		return phoneNo;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public String getmShopLogo() {
		return mShopLogo;
	}

	public void setmShopLogo(String mShopLogo) {
		this.mShopLogo = mShopLogo;
	}

	/** The same value as getmShopLogo. */
	public String getShopLogo() {
		return mShopLogo;
	}

	public String getmShopName() {
		return mShopName;
	}

	public void setmShopName(String mShopName) {
		this.mShopName = mShopName;
	}

	/** The same value as getmShopName. */
	public String getShopName() {
		return mShopName;
	}

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
}
