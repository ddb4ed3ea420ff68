package com.evsarex.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats Unix times and compares date strings with the current time.
 */
public class TimeUtils {

	/** Date patterns used by the app. */
	public enum TimeFormatType {
		/** "yyyy-MM-dd HH:mm:ss", the form of the server's times, e.g. a lock end time. */
		TIME_FOEMAT_NORMAL("yyyy-MM-dd HH:mm:ss"),
		/** "yyyy/MM/dd HH:mm:ss", used for log stamps and list times. */
		TIME_FOEMAT_STANDARD("yyyy/MM/dd HH:mm:ss");

		private final String pattern;

		TimeFormatType(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

	/**
	 * Formats a Unix time in seconds in the local time zone, e.g. 0 with TIME_FOEMAT_STANDARD in
	 * UTC gives "1970/01/01 00:00:00".
	 */
	public static String timeFormatStandardToSimple(long seconds, TimeFormatType type) {
		return new SimpleDateFormat(type.getPattern(), Locale.US).format(new Date(seconds * 1000));
	}

	/**
	 * Compares now with date (read with the type's pattern): -1 while now is before date, 0 in
	 * the same second, 1 after it. A null or unreadable date gives 1, as if it had passed.
	 */
	public static int compareDate(String date, TimeFormatType type) {
		if (date == null) {
			return 1;
		}
		try {
			Date target = new SimpleDateFormat(type.getPattern(), Locale.US).parse(date.trim());
			long now = System.currentTimeMillis() / 1000;
			long then = target.getTime() / 1000;
			return now < then ? -1 : (now == then ? 0 : 1);
		} catch (ParseException e) {
			return 1;
		}
	}
}
