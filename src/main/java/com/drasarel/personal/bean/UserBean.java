package com.drasarel.personal.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a user's profile (the logged-in user's own, or a friend's). It is kept on the
 * application and written to disk, so everything in it is Serializable.
 */
public class UserBean extends MXBaseBean {

	private static final long serialVersionUID = -1837415829273901516L;

	private User data;

	public User getData() {
		return data;
	}

	public void setData(User data) {
		this.data = data;
	}

	/**
	 * The profile itself.
	 */
	public static class User implements Serializable {

		private static final long serialVersionUID = 5125693027473349916L;

		/** The user's public number. */
		private long mxId;

		private String nickName;

		/** 1 man, anything else woman. */
		private int sex;

		/** Birthday in seconds. */
		private long birthday;

		/** Age visibility the user set, 0 or 1 (PersonalActivity checks its age box for 0). */
		private int birthdayViableType;

		/** Age visibility on a friend's profile: 0 hides the age. */
		private int birthdayItype;

		private String countryCode;

		/** City the user lives in, an area id. */
		private String areaCode;

		/** Home town, an area id. */
		private String homeTown;

		/** Sign-up time as the server gives it. */
		private String regTime;

		/** Tags joined with '|'. */
		private String tags;

		private String favoritePlace;

		private String school;

		/** Major at school. */
		private String expertise;

		/** Occupation id. */
		private int occupation;

		/** Occupation name, filled on the client from the occupation id. */
		private String jobName;

		/** The mood line (signature). */
		private String lastDailyMood;

		private long followingCnt;

		private long followersCnt;

		/** Certification text; empty when the user is not certified. */
		private String showUserMsg;

		/** Relation to the viewer, e.g. "follower". */
		private String relationship;

		/** The viewer's remark name for this user. */
		private String remark;

		private String qrcodeUrl;

		/** Bound phone number with area code, e.g. "86...". */
		private String phoneNo;

		private String email;

		/** 0 when the position is visible to others. */
		private int locationVisibility;

		/** 1 while the profile still needs the guided completion. */
		private int guide;

		private List<AvatarBean> userAvatarList;

		public long getMxId() {
			return mxId;
		}

		public void setMxId(long mxId) {
			this.mxId = mxId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public long getBirthday() {
			return birthday;
		}

		public void setBirthday(long birthday) {
			this.birthday = birthday;
		}

		public int getBirthdayViableType() {
			return birthdayViableType;
		}

		public void setBirthdayViableType(int birthdayViableType) {
			this.birthdayViableType = birthdayViableType;
		}

		public int getBirthdayItype() {
			return birthdayItype;
		}

		public void setBirthdayItype(int birthdayItype) {
			this.birthdayItype = birthdayItype;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
		}

		public String getAreaCode() {
			return areaCode;
		}

		public void setAreaCode(String areaCode) {
			this.areaCode = areaCode;
		}

		public String getHomeTown() {
			return homeTown;
		}

		public void setHomeTown(String homeTown) {
			this.homeTown = homeTown;
		}

		public String getRegTime() {
			return regTime;
		}

		public void setRegTime(String regTime) {
			this.regTime = regTime;
		}

		public String getTags() {
			return tags;
		}

		public void setTags(String tags) {
			this.tags = tags;
		}

		public String getFavoritePlace() {
			return favoritePlace;
		}

		public void setFavoritePlace(String favoritePlace) {
			this.favoritePlace = favoritePlace;
		}

		public String getSchool() {
			return school;
		}

		public void setSchool(String school) {
			this.school = school;
		}

		public String getExpertise() {
			return expertise;
		}

		public void setExpertise(String expertise) {
			this.expertise = expertise;
		}

		public int getOccupation() {
			return occupation;
		}

		public void setOccupation(int occupation) {
			this.occupation = occupation;
		}

		public String getJobName() {
			return jobName;
		}

		public void setJobName(String jobName) {
			this.jobName = jobName;
		}

		public String getLastDailyMood() {
			return lastDailyMood;
		}

		public void setLastDailyMood(String lastDailyMood) {
			this.lastDailyMood = lastDailyMood;
		}

		public long getFollowingCnt() {
			return followingCnt;
		}

		public void setFollowingCnt(long followingCnt) {
			this.followingCnt = followingCnt;
		}

		public long getFollowersCnt() {
			return followersCnt;
		}

		public void setFollowersCnt(long followersCnt) {
			this.followersCnt = followersCnt;
		}

		public String getShowUserMsg() {
			return showUserMsg;
		}

		public void setShowUserMsg(String showUserMsg) {
			this.showUserMsg = showUserMsg;
		}

		public String getRelationship() {
			return relationship;
		}

		public void setRelationship(String relationship) {
			this.relationship = relationship;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getQrcodeUrl() {
			return qrcodeUrl;
		}

		public void setQrcodeUrl(String qrcodeUrl) {
			this.qrcodeUrl = qrcodeUrl;
		}

		public String getPhoneNo() {
			return phoneNo;
		}

		public void setPhoneNo(String phoneNo) {
			this.phoneNo = phoneNo;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public int getLocationVisibility() {
			return locationVisibility;
		}

		public void setLocationVisibility(int locationVisibility) {
			this.locationVisibility = locationVisibility;
		}

		public int getGuide() {
			return guide;
		}

		public void setGuide(int guide) {
			this.guide = guide;
		}

		public List<AvatarBean> getUserAvatarList() {
			return userAvatarList;
		}

		public void setUserAvatarList(List<AvatarBean> userAvatarList) {
			this.userAvatarList = userAvatarList;
		}
	}
}
