package com.evsarex.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：start() 后按钮不可点，文字显示剩余秒数（如 "60s"），每 interval 秒更新一次；
 * 倒计时结束后恢复可点，文字换成 defaultString（如“重新获取”）。
 */
public class CountDownButtonHelper {

	private final TextView mButton;
	private final String mDefaultString;
	private final CountDownTimer mTimer;

	/**
	 * @param button   the button (any TextView)
	 * @param defaultString text shown when the countdown ends
	 * @param max      length of the countdown in seconds
	 * @param interval seconds between updates
	 */
	public CountDownButtonHelper(TextView button, String defaultString, int max, int interval) {
		mButton = button;
		mDefaultString = defaultString;
		// One extra tick's worth keeps the first update on "max" instead of max - 1.
		mTimer = new CountDownTimer(max * 1000L + 500, interval * 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				mButton.setText((millisUntilFinished / 1000) + "s");
			}

			@Override
			public void onFinish() {
				mButton.setEnabled(true);
				mButton.setText(mDefaultString);
			}
		};
	}

	public void start() {
		mButton.setEnabled(false);
		mTimer.start();
	}
}
