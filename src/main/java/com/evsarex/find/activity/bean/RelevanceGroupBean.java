/*
 * Holds the parsed reply of the user's chat groups that an activity can be linked to, as a data
 * list of GroupInfo rows. Each row has an id, a room name and member counts, and both classes are
 * Serializable.
 */
package com.evsarex.find.activity.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the user's chat groups that an activity can be linked to.
 */
public class RelevanceGroupBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	private List<GroupInfo> data = new ArrayList<GroupInfo>();

	public List<GroupInfo> getData() {
		return data;
	}

	public void setData(List<GroupInfo> data) {
		this.data = data;
	}

	/**
	 * One chat group.
	 */
	public static class GroupInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private int id;
		private String roomName;
		/** Members now. */
		private int nowCnt;
		/** Most members allowed. */
		private int maxCnt;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getRoomName() {
			return roomName;
		}

		public void setRoomName(String roomName) {
			this.roomName = roomName;
		}

		public int getNowCnt() {
			return nowCnt;
		}

		public void setNowCnt(int nowCnt) {
			this.nowCnt = nowCnt;
		}

		/**
		 * Nothing here keeps nowCnt at or below this value; the free places are maxCnt - nowCnt,
		 * e.g. 50 - 48 gives 2.
		 */
		public int getMaxCnt() {
			return maxCnt;
		}

		public void setMaxCnt(int maxCnt) {
			this.maxCnt = maxCnt;
		}
	}
}
