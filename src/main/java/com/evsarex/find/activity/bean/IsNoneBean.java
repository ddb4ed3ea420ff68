/*
 * Holds seven independent boolean flags named img, theme, startTime, endTime, address, introduce
 * and type, each with a plain getter and setter. Every flag starts false until it is set. The
 * class is Serializable, so an instance can be put into an Intent or a Bundle.
 */
package com.evsarex.find.activity.bean;

import java.io.Serializable;

public class IsNoneBean implements Serializable {
	
	/**
	 * A fixed id keeps serialized instances readable while the field set stays the same.
	 */
	private static final long serialVersionUID = 7001579588411185359L;
	
	private boolean img;
	private boolean theme;
	private boolean startTime;
	private boolean endTime;
	private boolean address;
	private boolean introduce;
	private boolean type;
	
	
	public boolean isImg() {
		return img;
	}
	public void setImg(boolean img) {
		this.img = img;
	}
	public boolean isTheme() {
		return theme;
	}
	public void setTheme(boolean theme) {
		this.theme = theme;
	}
	public boolean isStartTime() {
		return startTime;
	}
	public void setStartTime(boolean startTime) {
		this.startTime = startTime;
	}
	public boolean isEndTime() {
		return endTime;
	}
	public void setEndTime(boolean endTime) {
		this.endTime = endTime;
	}
	public boolean isAddress() {
		return address;
	}
	public void setAddress(boolean address) {
		this.address = address;
	}
	public boolean isIntroduce() {
		return introduce;
	}
	public void setIntroduce(boolean introduce) {
		this.introduce = introduce;
	}
	public boolean isType() {
		return type;
	}
	public void setType(boolean type) {
		this.type = type;
	}
	
}
