package com.drasarel.setting;

import android.content.Context;

import com.evsarex.lib.assist.PreferencesHelper;

/**
 * Per-user settings kept in a preferences file named after the user id: the message reminder
 * settings (keys isRemindOpen, disturb, sound, vibration, startTime, endTime) and the location
 * state (key locationStatus, written by SetLocationInfoActivity through getmHelper()).
 */
public class UserSettingHelper {

	private static final String KEY_REMIND_OPEN = "isRemindOpen";
	private static final String KEY_DISTURB = "disturb";
	private static final String KEY_SOUND = "sound";
	private static final String KEY_VIBRATION = "vibration";
	private static final String KEY_START_TIME = "startTime";
	private static final String KEY_END_TIME = "endTime";

	protected PreferencesHelper mHelper = null;

	public UserSettingHelper(Context mContext, String userId) {
		mHelper = new PreferencesHelper(mContext, userId);
	}

	public PreferencesHelper getmHelper() {
		return mHelper;
	}

	/**
	 * Reads back what saveUserRemindSet stored; null when nothing has been saved for this user
	 * yet.
	 */
	public MessageRemindBean getUserRemindSet() {
		int isRemindOpen = mHelper.getInt(KEY_REMIND_OPEN, -1);
		if (isRemindOpen == -1) {
			return null;
		}
		MessageRemindBean bean = new MessageRemindBean();
		MessageRemindBean.MessageRemindData data = bean.new MessageRemindData();
		data.setIsRemindOpen(isRemindOpen);
		data.setDisturb(mHelper.getInt(KEY_DISTURB));
		data.setSound(mHelper.getInt(KEY_SOUND));
		data.setVibration(mHelper.getInt(KEY_VIBRATION));
		data.setStartTime(mHelper.getLong(KEY_START_TIME));
		data.setEndTime(mHelper.getLong(KEY_END_TIME));
		bean.setResult(true);
		bean.setData(data);
		return bean;
	}

	/** Stores every reminder field; isRemindOpen is also what SettingActivity shows. */
	public void saveUserRemindSet(MessageRemindBean.MessageRemindData mData) {
		if (mData == null) {
			return;
		}
		mHelper.put(KEY_REMIND_OPEN, mData.getIsRemindOpen());
		mHelper.put(KEY_DISTURB, mData.getDisturb());
		mHelper.put(KEY_SOUND, mData.getSound());
		mHelper.put(KEY_VIBRATION, mData.getVibration());
		mHelper.put(KEY_START_TIME, mData.getStartTime());
		mHelper.put(KEY_END_TIME, mData.getEndTime());
	}
}
