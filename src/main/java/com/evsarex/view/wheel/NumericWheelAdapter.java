/*
 * Serves consecutive integers to a wheel: index i shows mMinValue + i formatted with mFormat.
 */
package com.evsarex.view.wheel;

import com.drasarel.selecttime.WheelAdapter;

import java.util.Locale;

/**
 * 连续整数的滚轮适配器：minValue 到 maxValue（含），按 format 显示（如 "%02d" 显示 00-59）。
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int mMinValue;
	private final int mMaxValue;
	private final String mFormat;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range: 0 to 59 gives 60 items.
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = mMinValue + index;
		// Locale.US keeps Western digits whatever the device locale is.
		return String.format(Locale.US, mFormat, value);
	}

	@Override
	public int getMaximumLength() {
		// Compares the first and last items: "%d" over -5 to 10 gives "-5" and "10", both of
		// length 2.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
