/*
 * Edits message reminder preferences: a master reminder switch, a do-not-disturb window with start
 * and end times, sound, and vibration. initView finds the views, then initData loads the saved
 * settings through UserSettingHelper, sets the toggles and the window label, and builds a
 * WheelDialog seeded with the loaded hours and minutes; initEvents attaches listeners only
 * afterwards, so the initial setChecked calls send no requests. Each toggle change or confirmed
 * time pick calls changeSetting, which copies all four toggles and the start and end seconds into
 * messageRemindBean and hands its data to SetMessageRemindCtrl. The controller calls
 * saveUserRemindToPreferences when the server accepts it. Times are seconds from midnight, and an
 * end at or before the start is pushed past 86400 to mean the next day.
 */
package com.drasarel.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.view.wheel.WheelDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class SetMessageRemindActivity extends DrasarelBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView mBack;
	private TextView title;
	private ToggleButton set_mes_tbtn1;
	private ToggleButton set_mes_tbtn2;
	private LinearLayout mes_lay_switch, mes_lay_time2;
	private ToggleButton set_mes_tbtn3;
	private ToggleButton set_mes_tbtn4;
	private TextView mes_txt_time;
	/**
	 * Start hour and minute of the do-not-disturb window, derived from startTime; they also set
	 * the wheel's initial position.
	 */
	private int sTime;
	private int sTime_m;
	/**
	 * End hour, reduced to 0-23, and end minute, derived from overTime.
	 */
	private int eTime;
	private int eTime_m;
	private String startTimes = "";
	private String overTimes = "";

	/**
	 * Window bounds in seconds since midnight; overTime exceeds 86400 when the window ends on the
	 * next day.
	 */
	private long startTime;
	private long overTime;
	private WheelDialog mWheelDialog;// 时间选择器
	private SetMessageRemindCtrl mSetMessageRemindCtrl = null;
	/**
	 * Settings loaded from the helper; changeSetting creates it if nothing was stored.
	 */
	private MessageRemindBean messageRemindBean;
	private UserSettingHelper mSettingHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_message_remind);
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.titleText);
		title.setText(R.string.set_message);
		mes_txt_time = (TextView) findViewById(R.id.mes_txt_time);
		mes_lay_switch = (LinearLayout) findViewById(R.id.mes_lay_switch);
		mes_lay_time2 = (LinearLayout) findViewById(R.id.mes_lay_time2);
		set_mes_tbtn1 = (ToggleButton) findViewById(R.id.set_mes_tbtn1);
		set_mes_tbtn2 = (ToggleButton) findViewById(R.id.set_mes_tbtn2);
		set_mes_tbtn3 = (ToggleButton) findViewById(R.id.set_mes_tbtn3);
		set_mes_tbtn4 = (ToggleButton) findViewById(R.id.set_mes_tbtn4);
		initData();
		initEvents();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		mes_lay_time2.setOnClickListener(this);
		set_mes_tbtn1.setOnCheckedChangeListener(this);
		set_mes_tbtn2.setOnCheckedChangeListener(this);
		set_mes_tbtn3.setOnCheckedChangeListener(this);
		set_mes_tbtn4.setOnCheckedChangeListener(this);
	}

	private void initData() {
		mSetMessageRemindCtrl = new SetMessageRemindCtrl(this);
		mSettingHelper = new UserSettingHelper(this,
				BaseApplication.getInstance().getmLoginBean().getData()
						.getUserId());
		messageRemindBean = mSettingHelper.getUserRemindSet();
		if (messageRemindBean != null && messageRemindBean.getData() != null) {
			boolean tbtn1, tbtn2, tbtn3, tbtn4;
			// Stored flags use 1 for on; any other value reads as off.
			tbtn1 = messageRemindBean.getData().getIsRemindOpen() == 1 ? true
					: false;
			tbtn2 = messageRemindBean.getData().getDisturb() == 1 ? true
					: false;
			tbtn3 = messageRemindBean.getData().getSound() == 1 ? true : false;
			tbtn4 = messageRemindBean.getData().getVibration() == 1 ? true
					: false;
			startTime = messageRemindBean.getData().getStartTime();
			overTime = messageRemindBean.getData().getEndTime();
			boolean morrow = (overTime >= 86400L) ? true : false;
			// Example: startTime 82800 gives 23:00; overTime 115200 gives 32 hours, which eTime %
			// 24 turns into 8, and 0 minutes, so 08:00 on the next day.
			sTime = (int) startTime / 3600;
			sTime_m = ((int) startTime % 3600) / 60;
			eTime = (int) overTime / 3600;
			eTime = eTime % 24;
			eTime_m = ((int) overTime % 3600) / 60;
			// 如果没有设置过
			if (startTime == 0 && overTime == 0) {
				mes_txt_time.setText(getString(R.string.set_mes_text15)
						+ "23：00" + "-" + getString(R.string.set_mes_text16)
						+ "08：00");// 默认今天
			} else {
				startTimes = "";
				startTimes = String.format("%02d", sTime) + ":"
						+ String.format("%02d", sTime_m);
				overTimes = "";
				overTimes = String.format("%02d", eTime) + ":"
						+ String.format("%02d", eTime_m);
				Log.i("morrow", "morrow" + morrow);
				if (morrow) {
					mes_txt_time.setText(getString(R.string.set_mes_text15)
							+ startTimes
							+ " - "
							+ getString(R.string.set_mes_text16) + overTimes);// 明天
				} else {
					mes_txt_time.setText(getString(R.string.set_mes_text15)
							+ startTimes + " - "
							+ getString(R.string.set_mes_text15) + overTimes);// 今天
				}
			}
			// No listeners are attached yet, so the dependent sections are shown or hidden
			// directly instead of through onCheckedChanged.
			set_mes_tbtn1.setChecked(tbtn1);
			setMessageLaySwitch(tbtn1);
			set_mes_tbtn2.setChecked(tbtn2);
			setMessageTimeSwitch(tbtn2);
			set_mes_tbtn3.setChecked(tbtn3);
			set_mes_tbtn4.setChecked(tbtn4);
		} else {
			// With no stored settings, every hour and minute field stays 0, so the wheel opens at
			// 00:00 for both ends.
			mes_txt_time.setText(getString(R.string.set_mes_text15) + "23：00"
					+ "-" + getString(R.string.set_mes_text16) + "08：00");// 默认今天
		}
		initWheelDialog();
	}

	private void initWheelDialog() {
		// Order is start hour, start minute, end hour, end minute, matching the indices read from
		// reAllValues in doOk.
		int[] mCurrentItem = { sTime, sTime_m, eTime, eTime_m };
		mWheelDialog = new WheelDialog(this, mCurrentItem) {
			public void doOk() {
				super.doOk();
				int[] dateValues = mWheelDialog.reAllValues(); // 得到设置的时间值
				// Example: picking 23:00 to 08:00 gives startTime 82800 and overTime 28800; since
				// that is not after the start, it becomes 115200.
				startTime = dateValues[0] * 60 * 60 + dateValues[1] * 60;
				overTime = dateValues[2] * 60 * 60 + dateValues[3] * 60;
				if (overTime <= startTime)
					overTime = overTime + 86400;
				startTimes = "";
				startTimes = String.format("%02d", dateValues[0]) + ":"
						+ String.format("%02d", dateValues[1]);
				overTimes = "";
				overTimes = String.format("%02d", dateValues[2]) + ":"
						+ String.format("%02d", dateValues[3]);
				// Equal start and end also count as the next day, matching the overTime shift
				// above, which uses <=.
				boolean morrow = (dateValues[2] * 60 + dateValues[3])
						- (dateValues[0] * 60 + dateValues[1]) > 0 ? false
						: true;
				Log.i("morrow", "morrow" + morrow);
				if (morrow) {
					mes_txt_time.setText(getString(R.string.set_mes_text15)
							+ startTimes
							+ " - "
							+ getString(R.string.set_mes_text16) + overTimes);// 明天
				} else {
					mes_txt_time.setText(getString(R.string.set_mes_text15)
							+ startTimes + " - "
							+ getString(R.string.set_mes_text15) + overTimes);// 今天
				}
				// The new window is sent at once through changeSetting before the dialog closes.
				changeSetting();
				mWheelDialog.dismiss();
			}

			public void doCancle() {
				super.doCancle();
			};
		};
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.mes_lay_time2:
			showWheelDialog();
			break;
		}
	}

	private void showWheelDialog() {
		// Does nothing if the dialog is already showing.
		if (mWheelDialog != null && mWheelDialog.isShowing() == false) {
			mWheelDialog.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.set_mes_tbtn1:
			setMessageLaySwitch(isChecked);
			changeSetting();
			// Only the master switch reports RESULT_OK to the caller.
			setResult(RESULT_OK);
			break;
		case R.id.set_mes_tbtn2:
			setMessageTimeSwitch(isChecked);
			changeSetting();
			break;
		case R.id.set_mes_tbtn3:
			changeSetting();
			break;
		case R.id.set_mes_tbtn4:
			changeSetting();
			break;
		}
	}

	private void setMessageLaySwitch(boolean isChecked) {
		if (isChecked) {
			mes_lay_switch.setVisibility(View.VISIBLE);
		} else {
			mes_lay_switch.setVisibility(View.GONE);
		}
	}

	private void setMessageTimeSwitch(boolean isChecked) {
		if (isChecked) {
			mes_lay_time2.setVisibility(View.VISIBLE);
		} else {
			mes_lay_time2.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void changeSetting() {
		int isRemindOpen, disturb, sound, vibration;
		// All four toggles are read each time, so any single change resends the full set.
		isRemindOpen = (set_mes_tbtn1.isChecked()) ? 1 : 0;
		disturb = (set_mes_tbtn2.isChecked()) ? 1 : 0;
		sound = (set_mes_tbtn3.isChecked()) ? 1 : 0;
		vibration = (set_mes_tbtn4.isChecked()) ? 1 : 0;
		if (messageRemindBean == null || messageRemindBean.getData() == null) {
			messageRemindBean = new MessageRemindBean();
			// MessageRemindData is an inner class, so it has to be created through a
			// MessageRemindBean instance.
			MessageRemindBean.MessageRemindData data = messageRemindBean.new MessageRemindData();
			messageRemindBean.setData(data);
		}
		messageRemindBean.getData().setIsRemindOpen(isRemindOpen);
		messageRemindBean.getData().setDisturb(disturb);
		messageRemindBean.getData().setSound(sound);
		messageRemindBean.getData().setVibration(vibration);
		messageRemindBean.getData().setStartTime(startTime);
		messageRemindBean.getData().setEndTime(overTime);
		// The local bean is updated before the server replies; preferences are written only when
		// the controller reports success.
		mSetMessageRemindCtrl
				.requestSetMessageRemind(messageRemindBean.getData());
	}

	public void saveUserRemindToPreferences(MessageRemindBean.MessageRemindData mData) {
		if (mSettingHelper != null && mData != null) {
			// Called by SetMessageRemindCtrl after a successful reply; a null helper or null data
			// is ignored.
			mSettingHelper.saveUserRemindSet(mData);
		}
	}

}
