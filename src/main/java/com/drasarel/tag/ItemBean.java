package com.drasarel.tag;

/**
 * One tag on the tag screen, either among the user's chosen tags or among the tags the server
 * offers.
 */
public class ItemBean {

	/** Server id of the tag, -1 for a tag the user typed. */
	private long tagID;

	private String tagName;

	/** Whether the tag is among the chosen tags (an offered tag is then drawn greyed out). */
	private boolean chenge;

	/** Whether a tap on the tag may still pick it. */
	private boolean checkable;

	public long getTagID() {
		return tagID;
	}

	public void setTagID(long tagID) {
		this.tagID = tagID;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public boolean isChenge() {
		return chenge;
	}

	public void setChenge(boolean chenge) {
		this.chenge = chenge;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}
}
