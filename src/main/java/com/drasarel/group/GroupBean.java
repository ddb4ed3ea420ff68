package com.drasarel.group;

import com.evsarex.lib.pinyin.PingYinUtil;

import java.io.Serializable;
import java.util.Locale;

/**
 * One friend group of the logged-in user. exist is true, in the reply for one friend, when that
 * friend is in the group; selected is a client-side tick.
 */
public class GroupBean implements Serializable {

	private static final long serialVersionUID = 3489046911745926810L;

	private int id;
	private String name;
	/** Number of friends in the group. */
	private int count;
	/** Index letter of the name; the server sends it, setName fills it when still empty. */
	private String pinYin = "";
	private boolean exist;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * While pinYin is still empty, it becomes the upper-cased first letter of the name's spelling.
	 */
	public void setName(String name) {
		this.name = name;
		if ((pinYin == null || pinYin.length() == 0) && name != null && name.length() > 0) {
			pinYin = PingYinUtil.converterToFirstSpell(name.substring(0, 1)).substring(0, 1)
					.toUpperCase(Locale.CHINA);
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** Never null. */
	public String getPinYin() {
		return pinYin == null ? "" : pinYin;
	}

	public void setPinYin(String pinYin) {
		if (pinYin != null && pinYin.length() > 0) {
			this.pinYin = pinYin;
		}
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
