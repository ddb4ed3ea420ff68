package com.evsarex.lib.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Hanyu pinyin of Chinese text through pinyin4j: lower case, no tone marks, "v" for "ü".
 * Characters that have no pinyin are copied unchanged.
 */
public class PingYinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Full pinyin of every character, run together: "北京" gives "beijing", "A市" gives "Ashi".
	 * For a character with several readings the first is used. Null gives "".
	 */
	public static String getPingYin(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String py = firstReading(c);
			sb.append(py != null ? py : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * First letter of each character's pinyin: "北京" gives "bj", "Xi安" gives "Xia". Null
	 * gives "".
	 */
	public static String converterToFirstSpell(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String py = firstReading(c);
			sb.append(py != null && py.length() > 0 ? py.charAt(0) : c);
		}
		return sb.toString();
	}

	/** First pinyin reading of c, or null when c is not a Chinese character. */
	private static String firstReading(char c) {
		if (c < 128) {
			return null;
		}
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			return readings != null && readings.length > 0 ? readings[0] : null;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
