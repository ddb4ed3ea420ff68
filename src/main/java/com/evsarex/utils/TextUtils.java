package com.evsarex.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers: null-safe strings, formatted resources, coloured and struck-through text, name
 * checks and distance labels.
 */
public class TextUtils {

	/** Chinese characters, ASCII letters, digits and "_" are the only characters a name may hold. */
	private static final Pattern NAME_CHARS = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9_]*$");
	private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");

	/** Trimmed text of obj; null and "null" give "". */
	public static String getString(Object obj) {
		if (obj == null) {
			return "";
		}
		String s = obj.toString().trim();
		return "null".equals(s) ? "" : s;
	}

	/** String.format of the string resource with the given arguments. */
	public static String getStringFormat(Context context, int resId, Object... args) {
		return String.format(context.getString(resId), args);
	}

	/** The string resource formatted with three values, e.g. a year, month and day. */
	public static String getStringFormat3(Context context, int resId, String a, String b, String c) {
		return String.format(context.getString(resId), a, b, c);
	}

	/** The string resource formatted with one value. */
	public static String getStringByIdFormat(Context context, int resId, String value) {
		return String.format(context.getString(resId), value);
	}

	/**
	 * Colours characters start (inclusive) to end (exclusive) of the view's current text. A range
	 * outside the text, e.g. end -1 when a "/" was not found, leaves the text alone.
	 */
	public static void setTextColor(TextView textView, int start, int end, int color) {
		CharSequence text = textView.getText();
		if (text == null || start < 0 || end <= start || end > text.length()) {
			return;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
	}

	/** Draws a line through the view's text, as for an old price. */
	public static void drawMiddleLine(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Checks a nick name: 1 when it is empty (or only spaces), 2 when it holds a character other
	 * than Chinese, ASCII letters, digits and "_", otherwise 0.
	 */
	public static int matchNikeName(String name) {
		if (name == null || name.trim().length() == 0) {
			return 1;
		}
		if (!NAME_CHARS.matcher(name).matches()) {
			return 2;
		}
		return 0;
	}

	/** True for non-empty text made only of the digits 0-9, e.g. "125" but not "1.25". */
	public static boolean isDigit(String str) {
		return str != null && DIGITS.matcher(str).matches();
	}

	/**
	 * Distance label from metres: below 1000 as whole metres ("850m"), otherwise kilometres with
	 * one decimal ("1.2km").
	 */
	public static String formatDistance(int meters) {
		if (meters < 1000) {
			return meters + "m";
		}
		return String.format(Locale.US, "%.1fkm", meters / 1000f);
	}

	/** Width in pixels that text takes in a TextView with the default text size. */
	public static float getTextViewLength(Context context, String text) {
		if (text == null) {
			return 0;
		}
		return new TextView(context).getPaint().measureText(text);
	}
}
