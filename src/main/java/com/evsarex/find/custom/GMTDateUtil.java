package com.evsarex.find.custom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the server's GMT times ("yyyy-MM-dd HH:mm:ss") into epoch seconds and into texts in the
 * device's time zone.
 */
public class GMTDateUtil {

	/** The server's date-time form. */
	private static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";

	/** Reads a GMT server time; null for null or unreadable text. */
	private static Date parseGMT(String gmtTime) {
		if (gmtTime == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return format.parse(gmtTime.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static String formatLocal(Date date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getDefault());
		return format.format(date);
	}

	/**
	 * Start and end of an activity in the local zone, e.g. "06-01 10:00-12:00" when both fall on
	 * the same day and "06-01 10:00-06-03 18:00" otherwise. An unreadable end leaves only the
	 * start; an unreadable start gives "".
	 */
	public static String getGMTDateSection(String startTime, String endTime) {
		Date start = parseGMT(startTime);
		if (start == null) {
			return "";
		}
		Date end = parseGMT(endTime);
		String text = formatLocal(start, "MM-dd HH:mm");
		if (end == null) {
			return text;
		}
		if (formatLocal(start, "yyyy-MM-dd").equals(formatLocal(end, "yyyy-MM-dd"))) {
			return text + "-" + formatLocal(end, "HH:mm");
		}
		return text + "-" + formatLocal(end, "MM-dd HH:mm");
	}

	/** A GMT server time as epoch seconds; 0 for null or unreadable text. */
	public static long getGMTToLong(String gmtTime) {
		Date date = parseGMT(gmtTime);
		return date == null ? 0 : date.getTime() / 1000;
	}

	/**
	 * A GMT server time as "yyyy-MM-dd HH:mm" in the local zone. Unreadable text comes back
	 * unchanged, null as "".
	 */
	public static String getGMTToString(String gmtTime) {
		Date date = parseGMT(gmtTime);
		if (date == null) {
			return gmtTime == null ? "" : gmtTime;
		}
		return formatLocal(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * A time already in the local zone, written with pattern, shortened for display: "HH:mm"
	 * today, "MM-dd HH:mm" earlier this year, "yyyy-MM-dd" before that. Unreadable text comes
	 * back unchanged.
	 */
	public static String formatDisplayTime(String time, String pattern) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat(pattern, Locale.US).parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return formatLocal(date, "yyyy-MM-dd");
		}
		if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			return formatLocal(date, "HH:mm");
		}
		return formatLocal(date, "MM-dd HH:mm");
	}
}
