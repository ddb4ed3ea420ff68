package com.evsarex.lib.view.textcounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that counts from a start value to an end value, stepping every few milliseconds,
 * and shows each value. With auto format on (the default) a value shows as prefix, the number
 * with grouping and two decimals, and suffix; with it off the caller's Formatter makes the text
 * (or prefix, plain number, suffix when there is none). With auto start on (the default) the
 * count starts when the view is attached; otherwise start() begins it.
 */
public class CounterView extends TextView {

	/** Steps a count takes from start to end. */
	private static final int STEPS = 40;
	/** Time between two steps (ms). */
	private static final long TIME_INTERVAL = 5;

	/** Text before and after the number; no caller sets them, so they stay empty. */
	private final String mPrefix = "";
	private final String mSuffix = "";
	private double mStartValue = 0;
	private double mEndValue = 0;
	private double mCurrentValue = 0;
	private double mIncrement = 0;
	private boolean mAutoFormat = true;
	private boolean mAutoStart = true;
	private Formatter mFormatter;

	private final Runnable mCounter = new Runnable() {
		@Override
		public void run() {
			boolean up = mEndValue >= mStartValue;
			mCurrentValue += mIncrement;
			if (up ? mCurrentValue >= mEndValue : mCurrentValue <= mEndValue) {
				mCurrentValue = mEndValue;
			}
			showValue(mCurrentValue);
			if (mCurrentValue != mEndValue) {
				postDelayed(this, TIME_INTERVAL);
			}
		}
	};

	public CounterView(Context context) {
		super(context);
	}

	public CounterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CounterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAutoFormat(boolean autoFormat) {
		mAutoFormat = autoFormat;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
	}

	public void setAutoStart(boolean autoStart) {
		mAutoStart = autoStart;
	}

	public void setStartValue(double startValue) {
		mStartValue = startValue;
	}

	public void setEndValue(double endValue) {
		mEndValue = endValue;
	}

	/** Counts from the start value to the end value (shows the end value at once if equal). */
	public void start() {
		removeCallbacks(mCounter);
		mCurrentValue = mStartValue;
		mIncrement = (mEndValue - mStartValue) / STEPS;
		showValue(mCurrentValue);
		if (mIncrement != 0) {
			postDelayed(mCounter, TIME_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoStart) {
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mCounter);
		super.onDetachedFromWindow();
	}

	private void showValue(double value) {
		String text;
		if (mAutoFormat) {
			text = mPrefix + String.format(Locale.getDefault(), "%,.2f", value) + mSuffix;
		} else if (mFormatter != null) {
			text = mFormatter.format(mPrefix, mSuffix, value);
		} else {
			text = mPrefix + value + mSuffix;
		}
		setText(text);
	}
}
