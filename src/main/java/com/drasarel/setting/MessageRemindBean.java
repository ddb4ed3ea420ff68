package com.drasarel.setting;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

/**
 * A user's message reminder settings: master switch, do-not-disturb window, sound and vibration.
 * Flags are 1 for on and 0 for off; startTime and endTime are seconds from midnight, and an end of
 * 86400 or more means the window ends the next day.
 */
public class MessageRemindBean extends MXBaseBean {

	private static final long serialVersionUID = 3169471630917225380L;

	private MessageRemindData data;

	public MessageRemindData getData() {
		return data;
	}

	public void setData(MessageRemindData data) {
		this.data = data;
	}

	/** 消息提醒设置 (inner class: callers write bean.new MessageRemindData()) */
	public class MessageRemindData implements Serializable {

		private static final long serialVersionUID = -4710962412095834218L;

		/** 新消息提醒总开关 */
		private int isRemindOpen;
		/** 免打扰 */
		private int disturb;
		/** 声音 */
		private int sound;
		/** 振动 */
		private int vibration;
		/** 免打扰开始时间 (秒) */
		private long startTime;
		/** 免打扰结束时间 (秒) */
		private long endTime;

		public int getIsRemindOpen() {
			return isRemindOpen;
		}

		public void setIsRemindOpen(int isRemindOpen) {
			this.isRemindOpen = isRemindOpen;
		}

		public int getDisturb() {
			return disturb;
		}

		public void setDisturb(int disturb) {
			this.disturb = disturb;
		}

		public int getSound() {
			return sound;
		}

		public void setSound(int sound) {
			this.sound = sound;
		}

		public int getVibration() {
			return vibration;
		}

		public void setVibration(int vibration) {
			this.vibration = vibration;
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}
	}
}
