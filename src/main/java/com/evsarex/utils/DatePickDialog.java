/*
 * Builds an AlertDialog around a DatePicker that starts on time's local date. The OK button
 * rebuilds the picked day as a Calendar and reports it; Cancel just closes the dialog.
 */
package com.evsarex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选日期的对话框：标题、确定、取消文字由调用方给出，初始为 time（毫秒）所在的日期。
 * 点确定时回调 getData(日期文字 yyyy-MM-dd, 当天 0 点的毫秒数)。
 */
public class DatePickDialog extends AlertDialog {

	public interface DataCallback {
		void getData(String dateStr, long time);
	}

	private final DatePicker mDatePicker;

	public DatePickDialog(Context context, long time, String title, String ok, String cancel, final DataCallback callback) {
		super(context);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		mDatePicker = new DatePicker(context);
		// No change listener is set, so the picker is read only when OK is pressed.
		mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		setTitle(title);
		setView(mDatePicker);
		setButton(BUTTON_POSITIVE, ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Commits a value still being typed into the picker before it is read.
				mDatePicker.clearFocus();
				Calendar picked = Calendar.getInstance();
				// Clearing zeroes the time fields, so the millis are the picked day's local
				// 00:00:00.000.
				picked.clear();
				picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
				if (callback != null) {
					callback.getData(DateUtils.formatDate2(picked.getTime()), picked.getTimeInMillis());
				}
			}
		});
		setButton(BUTTON_NEGATIVE, cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
	}
}
