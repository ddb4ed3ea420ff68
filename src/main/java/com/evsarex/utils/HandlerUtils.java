/*
 * Runs a 60-second countdown in one-second steps on a "resend code" text view. Every tick disables
 * the view and shows the remaining seconds, and finishing re-enables it with restart text.
 */
package com.evsarex.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.vellarex.evsarex.R;

public class HandlerUtils {
	private TimeCount time;
	private TextView tv;

	public HandlerUtils(TextView textview) {
		tv = textview;
		time = new TimeCount(60000, 1000);
	}

	public void startCount() {
		time.start();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv.setText(R.string.public_restart_verify);
			tv.setClickable(true);
			// The tag mirrors the enabled state, true once the countdown ends, so callers can read
			// it.
			tv.setTag(true);
			tv.setEnabled(true);
			tv.setBackgroundResource(R.drawable.bg_getcode_btn);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv.setTag(false);
			tv.setEnabled(false);
			tv.setClickable(false);
			tv.setBackgroundResource(R.color.text_color_no_click);
			// Whole seconds by integer division: 59400 ms left shows as 59.
			tv.setText("重新发送 \n (" + millisUntilFinished / 1000 + ")");
		}
	}
}
