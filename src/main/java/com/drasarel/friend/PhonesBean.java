package com.drasarel.friend;

import com.evsarex.lib.pinyin.PingYinUtil;

import java.io.Serializable;
import java.util.Locale;

/**
 * One phone number of the address book as matched by the server. id 0 means the number belongs
 * to no registered user; name and avatar are then empty. Rows sort by catalog, the first letter
 * of the contact name's spelling ("#" when there is none).
 */
public class PhonesBean implements Serializable, Comparable<PhonesBean> {

	private static final long serialVersionUID = 5307519938811574271L;

	/** Server user id; 0 when the number is not registered. */
	private long id;
	/** Number as sent back by the server, with the country prefix, e.g. "8613800000000". */
	private String phone;
	/** Avatar path relative to the image domain. */
	private String avatar;
	/** Nickname of the registered user. */
	private String name;
	/** true when the logged-in user already follows this user. */
	private boolean fans;
	/** Name of the matching entry in the phone's address book. */
	private String contactName;
	private String catalog = "#";

	public PhonesBean() {
	}

	public PhonesBean(String phone) {
		this.phone = phone;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFans() {
		return fans;
	}

	public void setFans(boolean fans) {
		this.fans = fans;
	}

	public String getContactName() {
		return contactName;
	}

	/**
	 * Also sets catalog to the upper-cased first letter of the name's spelling; a name that does
	 * not start with a letter files under "#".
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
		if (contactName != null && contactName.length() > 0) {
			String first = PingYinUtil.converterToFirstSpell(contactName.substring(0, 1)).substring(0, 1)
					.toUpperCase(Locale.CHINA);
			catalog = (first.charAt(0) >= 'A' && first.charAt(0) <= 'Z') ? first : "#";
		}
	}

	/** Never null. */
	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	/**
	 * A to Z by catalog with "#" last, then by contact name.
	 */
	@Override
	public int compareTo(PhonesBean another) {
		boolean thisOther = "#".equals(catalog);
		boolean anotherOther = "#".equals(another.catalog);
		if (thisOther != anotherOther) {
			return thisOther ? 1 : -1;
		}
		int flag = catalog.compareTo(another.catalog);
		if (flag == 0) {
			String a = contactName == null ? "" : contactName;
			String b = another.contactName == null ? "" : another.contactName;
			flag = a.compareTo(b);
		}
		return flag;
	}

	@Override
	public String toString() {
		return "PhonesBean[id=" + id + ", phone=" + phone + ", name=" + name + ", fans=" + fans
				+ ", contactName=" + contactName + "]";
	}
}
