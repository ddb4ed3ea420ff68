package com.drasarel.friend;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the nearby-people search: one page of users around the given position.
 */
public class NearbyPersonListBean extends MXBaseBean {

	private static final long serialVersionUID = 2184407394036212745L;

	/** Starts empty, so getData is non-null unless setData is given null. */
	private ArrayList<PersonBean> data = new ArrayList<PersonBean>();

	public ArrayList<PersonBean> getData() {
		return data;
	}

	public void setData(ArrayList<PersonBean> data) {
		this.data = data;
	}

	/**
	 * One nearby user. jobName and homeTown are not sent by the server; the client fills them from
	 * occupationId and homeTownCode.
	 */
	public static class PersonBean implements Serializable {

		private static final long serialVersionUID = -1815009930839618190L;

		private long id;
		private String name;
		/** Full URL of the head picture. */
		private String avatar;
		/** 1 male, 0 female. */
		private int gender;
		private int age;
		/** 0 hides the age. */
		private int birthdayItype;
		/** Distance in kilometres. */
		private double distance;
		private int occupationId;
		/** Home town ids joined by "|", the city id last. */
		private String homeTownCode;
		private String jobName;
		private String homeTown;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getGender() {
			return gender;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public int getBirthdayItype() {
			return birthdayItype;
		}

		public void setBirthdayItype(int birthdayItype) {
			this.birthdayItype = birthdayItype;
		}

		public double getDistance() {
			return distance;
		}

		public void setDistance(double distance) {
			this.distance = distance;
		}

		public int getOccupationId() {
			return occupationId;
		}

		public void setOccupationId(int occupationId) {
			this.occupationId = occupationId;
		}

		public String getHomeTownCode() {
			return homeTownCode;
		}

		public void setHomeTownCode(String homeTownCode) {
			this.homeTownCode = homeTownCode;
		}

		public String getJobName() {
			return jobName;
		}

		public void setJobName(String jobName) {
			this.jobName = jobName;
		}

		public String getHomeTown() {
			return homeTown;
		}

		public void setHomeTown(String homeTown) {
			this.homeTown = homeTown;
		}
	}
}
