/*
 * Builds a year-month-day date picker from the three WheelView wheels inside the given view and
 * reads the chosen date back as text. initDateTimePicker must run before getTime, because it looks
 * up the wheels that getTime reads, and screenheight only takes effect if it is set before that
 * call. A single listener on the year and month wheels rebuilds the day wheel with the new month's
 * length. WheelView.setAdapter then moves a day past the end of the month back to its last day.
 */
package com.drasarel.selecttime;

import android.content.Context;
import android.view.View;

import com.vellarex.evsarex.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择：把 R.layout.selecttime 中的年、月、日三个滚轮组合成一个日期，
 * 年或月改变时日的范围随之改变（大小月、闰年二月）。
 */
public class WheelMain {
    /** 年滚轮的起始年份 */
    private static final int START_YEAR = 1900;

    /**
     * Root view holding the wheels with ids year, month and day.
     */
    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    /** 屏幕高度（像素），非0时按它设置滚轮文字大小 */
    public int screenheight;

    /**
     * Only keeps the view; the wheels stay null until initDateTimePicker.
     */
    public WheelMain(View view) {
        this.view = view;
    }

    /**
     * 初始化三个滚轮并选中给定日期。
     * The year wheel runs from 1900 to the current year (or to the given year, if later).
     *
     * @param year 年
     * @param month 月，从0开始（同Calendar.MONTH）
     * @param day 日，从1开始
     */
    public void initDateTimePicker(int year, int month, int day) {
        Context context = view.getContext();
        // A year later than the current one extends the wheel so it can still be selected.
        int endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), year);

        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, endYear));
        wv_year.setCyclic(false);
        wv_year.setLabel(context.getString(R.string.wheel_main_year));
        // The item index is the offset from START_YEAR. A year before START_YEAR gives a negative
        // index, which the non-cyclic year wheel ignores.
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month = (WheelView) view.findViewById(R.id.month);
        // The items show 1 to 12 while the indices run 0 to 11, so the 0-based month is used
        // directly as the index.
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel(context.getString(R.string.wheel_main_month));
        wv_month.setCurrentItem(month);

        wv_day = (WheelView) view.findViewById(R.id.day);
        int days = getDaysOfMonth(year, month);
        wv_day.setAdapter(new NumericWheelAdapter(1, days));
        wv_day.setCyclic(true);
        wv_day.setLabel(context.getString(R.string.wheel_main_day));
        // 例如2月29日落在平年时选中2月28日
        wv_day.setCurrentItem(Math.min(day, days) - 1);

        // 年、月改变时更新当月天数；超出新天数的日移到当月最后一天
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads both wheels rather than the event values, because the listener serves both
                // of them.
                int y = START_YEAR + wv_year.getCurrentItem();
                int m = wv_month.getCurrentItem();
                // If the old day index no longer fits, setAdapter moves it to the last day without
                // notifying; index 30 (the 31st) becomes 29 in a 30-day month.
                wv_day.setAdapter(new NumericWheelAdapter(1, getDaysOfMonth(y, m)));
            }
        };
        // Registered after the initial setCurrentItem calls, so setting up the selection does not
        // fire it.
        wv_year.addChangingListener(dayUpdater);
        wv_month.addChangingListener(dayUpdater);

        if (screenheight > 0) {
            // 文字大小约为屏幕高度的3%
            int textSize = (screenheight / 100) * 3;
            wv_year.setTextSize(textSize);
            wv_month.setTextSize(textSize);
            wv_day.setTextSize(textSize);
        }
    }

    /**
     * 选中的日期，格式 yyyy-MM-dd。
     */
    public String getTime() {
        int year = START_YEAR + wv_year.getCurrentItem();
        int month = wv_month.getCurrentItem() + 1;
        int day = wv_day.getCurrentItem() + 1;
        // Indices 0, 0, 0 give "1900-01-01". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /** 某年某月（月从0开始）的天数 */
    private static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first means no time fields left over from now feed into the result.
        calendar.clear();
        calendar.set(year, month, 1);
        // Counts leap years, so February gives 29 in a leap year and 28 otherwise.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 连续整数的滚轮适配器，min 到 max（含）。
     */
    private static class NumericWheelAdapter implements WheelAdapter {
        private int minValue;
        private int maxValue;

        NumericWheelAdapter(int minValue, int maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public int getItemsCount() {
            // Inclusive range, so 1 to 12 gives 12 items.
            return maxValue - minValue + 1;
        }

        @Override
        public String getItem(int index) {
            if (index >= 0 && index < getItemsCount()) {
                return Integer.toString(minValue + index);
            }
            // WheelView.onDraw skips rows whose text is null.
            return null;
        }

        @Override
        public int getMaximumLength() {
            // Number of characters in the longer end value; 1 to 31 gives 2. WheelView uses it to
            // size the value column.
            return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
        }
    }
}
