package com.drasarel.friend;

/**
 * One entry read from the phone's address book: contact id, display name and one number.
 */
public class ContactsInfo {

	private Long id;
	private String name;
	private String phone;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
