package com.evsarex.find.custom;

/**
 * What a banner carousel shows and how it reacts: the ad key to load, the dot style, and what a
 * tap does.
 */
public class CustomBannerBean {

	/** Ad position key sent to the banner service, e.g. "HOME_BANNER". No request when null. */
	private String key;
	/** 1 draws bar dots; any other value draws round dots. */
	private int type;
	/** Whether tapping an image does anything. */
	private boolean click;
	/** With click on: true opens a fixed screen per position, false opens the photo viewer. */
	private boolean intentLink;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public boolean isIntentLink() {
		return intentLink;
	}

	public void setIntentLink(boolean intentLink) {
		this.intentLink = intentLink;
	}
}
