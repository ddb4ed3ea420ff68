package com.drasarel.shippingaddress;

import java.io.Serializable;

/**
 * One shipping address of the user: recipient, phone, region, street address, postcode, and
 * whether it is the default one.
 */
public class ShipAddressInfo implements Serializable {

	private static final long serialVersionUID = 5581302216094703418L;

	private long id;

	private String recipients;

	private String phoneNo;

	/** The street address below the region. */
	private String address1;

	private String postcode;

	/** Region ids from the country down, joined by "|", e.g. "1|23|456". */
	private String areaCode;

	/** Region names in the same order as areaCode, joined by "|". */
	private String areaName;

	private boolean defaultAddress;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/** Whether this is the user's default address. */
	public boolean getDefaultAddress() {
		return defaultAddress;
	}

	public void setDefaultAddress(boolean defaultAddress) {
		this.defaultAddress = defaultAddress;
	}
}
