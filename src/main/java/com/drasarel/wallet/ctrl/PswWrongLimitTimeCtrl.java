/*
 * Shows a once-per-second countdown of the time left until a lockout end time, writing it into a
 * TextView, and tells a listener when no time remains. startLimitTime begins the loop on a
 * Handler, and each tick recomputes from the clock and reposts itself. stopLimitTime must be
 * called when the screen closes to end the loop.
 */
package com.drasarel.wallet.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.evsarex.utils.DateUtils;
import com.vellarex.evsarex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 限制错误时间的控制器
 * **/
public class PswWrongLimitTimeCtrl {
	private Context mContext;
	/**
	 * Lockout end time as text, parsed by DateUtils.getDate on every tick.
	 */
	private String baseTime;
	/**
	 * Format string whose single argument is the formatted remaining time.
	 */
	private String PreFix;
	private TextView limitText;
	private Handler handler;
	private PswErrorCountDownListener mErrorCountDownListener = null;
	public PswWrongLimitTimeCtrl(Context mContext, String baseTime,
			String preFix, TextView limitText) {
		super();
		this.mContext = mContext;
		this.baseTime = baseTime;
		PreFix = preFix;
		this.limitText = limitText;
	}

	public interface PswErrorCountDownListener {
		/**
		 * 限制时间完成的时间回调
		 * **/
		public void countdownEnd(TextView limitTimeText);
	}

	/**
	 * 设置监听，用于限制时间完成操作
	 * **/
	public void setCountDownListener(PswErrorCountDownListener listener) {
		this.mErrorCountDownListener = listener;
	}

	public void startLimitTime() {
		final StringBuffer limiteTime = new StringBuffer();
		final SimpleDateFormat dftim = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// The no-argument Handler binds to the looper of the thread calling startLimitTime, and it
		// updates limitText, so that thread must be the UI thread.
		handler = new Handler() {

			public void handleMessage(Message msg) {

				try {
					// 解析限制结束时间并取得当前时间
					Date date = DateUtils.getDate(baseTime);
					Calendar c = Calendar.getInstance();
					long todaySecond = c.getTimeInMillis() / 1000;
					long limiteSecond = date.getTime() / 1000;

					// 计算两者之间的时间差值
					long dotSecond = limiteSecond - todaySecond;

					// 只有差值大于0才进行时间的倒计时操作
					if (dotSecond > 0) {
						// Worked example: 125 seconds left gives minute 2 and second 5, shown as
						// "02" and "05", each followed by its minute or second label.
						long limitSeconds = (dotSecond) % (24 * 60 * 60);
						long minute = (limitSeconds % (60 * 60)) / 60;
						long second = (limitSeconds % (60 * 60)) % 60;
						limiteTime
								.append(minute > 9 ? minute : "0" + minute);
						limiteTime
								.append(mContext.getString(R.string.goods_minute));
						limiteTime
								.append(second > 9 ? second : "0" + second);
						limiteTime
								.append(mContext.getString(R.string.goods_second));

					}
				} catch (Exception e) {
					// If the end time fails to parse, nothing is appended, so this tick ends the
					// countdown through the listener.
					e.printStackTrace();
				}
				// 输出到TextView
				if (limiteTime != null && limiteTime.length() > 0) {
					String limiteTimes = String.format(PreFix, limiteTime);
					limitText.setText(limiteTimes);
					// The buffer is shared across ticks, so it is emptied after display. The
					// deletion end is clamped to the buffer length.
					limiteTime.delete(0, limiteTimes.length());
					Message msg1 = handler.obtainMessage(0);
					// Reposting here keeps the loop going. It stops only when no time remains or
					// stopLimitTime clears the queue.
					sendMessageDelayed(msg1, 1000);
				} else {
					if (mErrorCountDownListener != null
							&& limitText != null) {

						mErrorCountDownListener
								.countdownEnd(limitText);
					}
				}
			}

		};
		Message msg = handler.obtainMessage(0);
		// The first tick runs one second after the call, so the text is not updated immediately.
		handler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * 停止倒计时，界面关闭时调用
	 * **/
	public void stopLimitTime() {
		if (handler != null) {
			// Passing null removes every pending message and callback for this handler, which ends
			// the reposting loop.
			handler.removeCallbacksAndMessages(null);
		}
	}

}
