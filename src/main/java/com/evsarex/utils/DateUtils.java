package com.evsarex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.vellarex.evsarex.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * Date parsing and display: chat and post time labels, ages, star signs, server GMT times shown
 * in the local zone, and count-downs to an end time.
 */
public class DateUtils {

	/** The server's date-time form. */
	private static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";
	/** Messages closer than this share one time label in a chat. */
	private static final long CLOSE_ENOUGH_MS = 5 * 60 * 1000;
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	/** Count-downs running per view, so a new one on the same view replaces the old. */
	private static final Map<TextView, Runnable> sTimers =
			Collections.synchronizedMap(new WeakHashMap<TextView, Runnable>());
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * Short label for a time in milliseconds: "HH:mm" today, "Yesterday HH:mm", "MM-dd HH:mm"
	 * earlier this year and "yyyy-MM-dd HH:mm" before that.
	 */
	public static String getTimesTampString(Context context, long timeMillis) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(timeMillis);
		Calendar now = Calendar.getInstance();
		String hm = new SimpleDateFormat("HH:mm", Locale.US).format(then.getTime());
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			int dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (dayDiff == 0) {
				return hm;
			}
			if (dayDiff == 1) {
				return context.getString(R.string.yesterday) + " " + hm;
			}
			return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(then.getTime());
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return context.getString(R.string.yesterday) + " " + hm;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(then.getTime());
	}

	/** Label for a date as in getTimesTampString(Context, long); null gives "". */
	public static String getTimesTampString(Context context, Date date) {
		return date == null ? "" : getTimesTampString(context, date.getTime());
	}

	/**
	 * True when two message times are less than five minutes apart. Each may be in seconds (ten
	 * digits or fewer) or milliseconds.
	 */
	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(toMillis(time1) - toMillis(time2)) < CLOSE_ENOUGH_MS;
	}

	/**
	 * Reads a date: all digits are a Unix time (seconds when ten digits or fewer, else
	 * milliseconds); otherwise "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" in the
	 * local zone. Returns null for null or unreadable text.
	 */
	public static Date getDate(String text) {
		if (text == null) {
			return null;
		}
		String s = text.trim();
		if (s.length() == 0) {
			return null;
		}
		if (s.matches("\\d+")) {
			try {
				return new Date(toMillis(Long.parseLong(s)));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		String[] patterns = { PATTERN_FULL, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p, Locale.US).parse(s);
			} catch (ParseException ignored) {
			}
		}
		return null;
	}

	/** Reads a "yyyy-MM-dd" date such as a birthday (text after the date is ignored). */
	public static Date getDateFormat(String text) throws ParseException {
		if (text == null) {
			throw new ParseException("null date", 0);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.trim());
	}

	/** Age in whole years today for a birth time in milliseconds; never below 0. */
	public static int getCurrentAge(long birthMillis) {
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthMillis);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int nowMonth = now.get(Calendar.MONTH);
		int birthMonth = birth.get(Calendar.MONTH);
		if (nowMonth < birthMonth
				|| (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	/** Age in whole years today for a birth date. */
	public static int getCurrentAge(Date birth) {
		return getCurrentAge(birth.getTime());
	}

	/** Star sign for a month (1-12) and day of month, e.g. 3 and 21 give Aries. */
	public static String getConstellation(Context context, int month, int day) {
		// First day of each sign in month order, starting with the sign that begins in January.
		int[] startDays = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		int[] signs = { R.string.constellation_capricorn, R.string.constellation_aquarius,
				R.string.constellation_pisces, R.string.constellation_aries,
				R.string.constellation_taurus, R.string.constellation_gemini,
				R.string.constellation_cancer, R.string.constellation_leo,
				R.string.constellation_virgo, R.string.constellation_libra,
				R.string.constellation_scorpio, R.string.constellation_sagittarius,
				R.string.constellation_capricorn };
		if (month < 1 || month > 12) {
			return "";
		}
		int index = day < startDays[month - 1] ? month - 1 : month;
		return context.getString(signs[index]);
	}

	/** "yyyy-MM-dd", e.g. for a birthday. */
	public static String formatDate2(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/**
	 * Server time "yyyy-MM-dd HH:mm:ss" in GMT, formatted in the device's time zone with
	 * outPattern. Null gives ""; unreadable text comes back unchanged.
	 */
	public static String convertToLocalTimeZoneData(String gmtTime, String outPattern) {
		if (gmtTime == null) {
			return "";
		}
		Date date = parseGmt(gmtTime);
		if (date == null) {
			return gmtTime;
		}
		SimpleDateFormat out = new SimpleDateFormat(outPattern, Locale.US);
		out.setTimeZone(TimeZone.getDefault());
		return out.format(date);
	}

	/** "yyyy-MM-dd HH:mm:ss" in the local zone. */
	public static String getTimeStringFormDate(Date date) {
		return new SimpleDateFormat(PATTERN_FULL, Locale.US).format(date);
	}

	/** "HH:mm" of a time in milliseconds, e.g. for opening hours and notifications. */
	public static String getStampTime(long timeMillis) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(timeMillis));
	}

	/**
	 * A date or date-time such as "2015-06-01 10:00:00" as "yyyy.MM.dd"; "" for empty or
	 * unreadable text.
	 */
	public static String getDateFormat2Date(String text) {
		Date date = getDate(text);
		return date == null ? "" : new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(date);
	}

	/**
	 * Calendar days from today to the date in text: 0 for today, 1 for tomorrow, negative once
	 * passed. Unreadable text gives -1.
	 */
	public static long getTimeDifference(String text) {
		Date date = getDate(text);
		if (date == null) {
			return -1;
		}
		// Rounded, so a day shortened or lengthened by a daylight-saving switch still counts as one.
		return Math.round((startOfDay(date.getTime()) - startOfDay(System.currentTimeMillis())) / (double) DAY_MS);
	}

	/**
	 * Time left until a GMT end time "yyyy-MM-dd HH:mm:ss", e.g. "1d02h03min04s" (days left out
	 * when zero). "" once the end has passed or when the text is unreadable.
	 */
	public static String getLimitTime(Context context, String gmtEndTime) {
		Date end = parseGmt(gmtEndTime);
		if (end == null) {
			return "";
		}
		long left = (end.getTime() - System.currentTimeMillis()) / 1000;
		if (left <= 0) {
			return "";
		}
		long days = left / 86400;
		long hours = (left % 86400) / 3600;
		long minutes = (left % 3600) / 60;
		long seconds = left % 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append(context.getString(R.string.goods_day));
		}
		sb.append(twoDigits(hours)).append(context.getString(R.string.goods_hour));
		sb.append(twoDigits(minutes)).append(context.getString(R.string.goods_minute));
		sb.append(twoDigits(seconds)).append(context.getString(R.string.goods_second));
		return sb.toString();
	}

	/**
	 * Shows prefix plus getLimitTime in the view and refreshes it every second on the main thread
	 * until the end time passes, when the text becomes "". A new call for the same view stops the
	 * earlier count-down. The refresh messages carry what as their what.
	 */
	public static void setLimitTimerText(Context context, final String gmtEndTime, final int what, final String prefix,
			TextView textView) {
		if (textView == null) {
			return;
		}
		Runnable old = sTimers.remove(textView);
		if (old != null) {
			sHandler.removeCallbacks(old);
		}
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final WeakReference<TextView> viewRef = new WeakReference<TextView>(textView);
		Runnable tick = new Runnable() {
			@Override
			public void run() {
				TextView view = viewRef.get();
				if (view == null) {
					return;
				}
				String left = getLimitTime(appContext, gmtEndTime);
				if (left.length() == 0) {
					view.setText("");
					sTimers.remove(view);
					return;
				}
				view.setText((prefix == null ? "" : prefix) + left);
				schedule(this, what, 1000);
			}
		};
		sTimers.put(textView, tick);
		schedule(tick, what, 0);
	}

	private static void schedule(Runnable tick, int what, long delayMillis) {
		Message msg = Message.obtain(sHandler, tick);
		msg.what = what;
		sHandler.sendMessageDelayed(msg, delayMillis);
	}

	private static Date parseGmt(String text) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat in = new SimpleDateFormat(PATTERN_FULL, Locale.US);
		in.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return in.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static long toMillis(long time) {
		return String.valueOf(Math.abs(time)).length() > 10 ? time : time * 1000;
	}

	private static long startOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static String twoDigits(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
