/*
 * A plain value object that carries a refresh signal. Each constructor sets flag plus one group of
 * related fields and leaves the rest at Java defaults (false, 0 or null). A receiver should read
 * the getters that match the constructor the sender used, and the setters let a sender fill in or
 * change any field afterward.
 */
package com.evsarex.find.custom;

public class RefreshEvent {
	private boolean flag;
	private boolean actHomeRef;
	private boolean actDetailsRef;
	private int cityCode;
	private String cityName;
	private int activityTypeId;
	private int activityTime;
	private int type;
	private boolean actManager;

	/**
	 * Leaves every field at its default: the booleans false, the numbers 0 and cityName null.
	 */
	public RefreshEvent() {}

	/**
	 * Sets flag, actHomeRef and actDetailsRef only, so actManager and the city and activity fields
	 * stay at their defaults.
	 */
	public RefreshEvent(boolean flag, boolean actHomeRef, boolean actDetailsRef) {
		this.flag = flag;
		this.actHomeRef = actHomeRef;
		this.actDetailsRef = actDetailsRef;
	}

	public RefreshEvent(boolean flag, boolean actManager) {
		this.flag = flag;
		this.actManager = actManager;
	}
	
	/**
	 * cityCode and cityName are set together here, so an event built this way carries both or
	 * neither.
	 */
	public RefreshEvent(boolean flag, int cityCode, String cityName) {
		this.flag = flag;
		this.cityCode = cityCode;
		this.cityName = cityName;
	}
	public RefreshEvent(boolean flag, int activityTypeId, int activityTime, int type) {
		this.flag = flag;
		this.activityTypeId = activityTypeId;
		this.activityTime = activityTime;
		this.type = type;
	}
	
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public boolean isActHomeRef() {
		return actHomeRef;
	}
	public void setActHomeRef(boolean actHomeRef) {
		this.actHomeRef = actHomeRef;
	}
	public boolean isActDetailsRef() {
		return actDetailsRef;
	}
	public void setActDetailsRef(boolean actDetailsRef) {
		this.actDetailsRef = actDetailsRef;
	}
	public boolean isActManager() {
		return actManager;
	}
	public void setActManager(boolean actManager) {
		this.actManager = actManager;
	}
	public int getCityCode() {
		return cityCode;
	}
	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public int getActivityTypeId() {
		return activityTypeId;
	}
	public void setActivityTypeId(int activityTypeId) {
		this.activityTypeId = activityTypeId;
	}
	public int getActivityTime() {
		return activityTime;
	}
	public void setActivityTime(int activityTime) {
		this.activityTime = activityTime;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

}
