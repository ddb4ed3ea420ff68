/*
 * Serializable friend record filled from server replies and cache reads. Its setters derive a
 * catalog letter for sorting and the side index from the first character of the remark or name
 * through PingYinUtil, and they prefix relative photo paths with the image domain. getImUserBean
 * copies part of the record into the chat module's user bean.
 */
package com.drasarel.friend;

import com.drasarel.chat.single.bean.ImUserBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.pinyin.PingYinUtil;

import java.io.Serializable;
import java.util.Locale;

public class FansBean implements Serializable {
	private static final long serialVersionUID = -3676009204085053815L;
	private long id;
	private String name;
	private String photoUrl;
	/**
	 * One upper-cased letter. setRemark always overwrites it when the remark is non-empty, while
	 * setName fills it only while it is still null, so the remark's letter wins whichever setter
	 * runs first.
	 */
	private String catalog;

	private boolean checked;
	/**
	 * Stays -1 until setSex is called.
	 */
	private int sex = -1;
	private String remark;
	private int fansStatus;
	private int role;
	private String talkDomain;
	private String phoneNo;
	private String openfireJid;

	private int followState;

	public int getFollowState() {
		return followState;
	}

	public void setFollowState(int followState) {
		this.followState = followState;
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

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getRemark() {
		return remark;
	}
	/**
	 * 设置备注
	 * @param remark
	 */
	public void setRemark(String remark) {
		// Only the remark's first character is converted, only the first character of that result
		// is kept, and it is upper-cased with Locale.CHINA; a null or empty remark leaves catalog
		// as it was.
		if (remark != null && !"".equals(remark))
			catalog = PingYinUtil.converterToFirstSpell(
					remark.substring(0, 1)).substring(0, 1)
					.toUpperCase(Locale.CHINA);

		this.remark = remark;
	}

	public int getFansStatus() {
		return fansStatus;
	}

	public void setFansStatus(int fansStatus) {
		this.fansStatus = fansStatus;
	}

	/**
	 * 设置姓名
	 * @param name
	 */
	public void setName(String name) {
		if (name != null && !"".equals(name)&&catalog==null)
			catalog = PingYinUtil.converterToFirstSpell(name.substring(0, 1))
					.substring(0, 1).toUpperCase(Locale.CHINA);
		this.name = name;
	}

	/**
	 * Any value not starting with "http:" or "https:" gets the image domain prefixed, e.g. "a/b.jpg" becomes
	 * image domain + "a/b.jpg".
	 */
	public void setPhotoUrl(String photoUrl) {
		//头像都加上域名
		if (photoUrl!= null && !photoUrl.startsWith("http:") && !photoUrl.startsWith("https:"))
			this.photoUrl = URLConfig.getDomainUrl("image")+photoUrl;
		else
			this.photoUrl = photoUrl;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getTalkDomain() {
		return talkDomain;
	}

	public void setTalkDomain(String talkDomain) {
		this.talkDomain = talkDomain;
	}

	
	
	//扩展ID
	public  long  extendedID = 0;	
	//扩展信息
	public  String extended = null;

	
	/**
	 * Carries the avatar, name, gender, id as a decimal string, remark and fans status; catalog,
	 * role, phone number and the other fields are not copied.
	 */
	public ImUserBean getImUserBean() {
		ImUserBean imUserBean = new ImUserBean();
		imUserBean.setAvatar(this.photoUrl);
		imUserBean.setName(this.name);
		imUserBean.setGender(this.sex);
		imUserBean.setMxId(this.id + "");
		imUserBean.setRemark(this.remark);
		imUserBean.setFansStatus(this.fansStatus);
		return imUserBean;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getOpenfireJid() {
		return openfireJid;
	}

	public void setOpenfireJid(String openfireJid) {
		this.openfireJid = openfireJid;
	}

}
