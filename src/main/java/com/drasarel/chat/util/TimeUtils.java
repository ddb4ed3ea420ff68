/*
 * Converts between chat timestamps and display strings. Most methods take their pattern from
 * BaseApplication.instance.getmLanguage(): 1 selects year-first patterns such as yyyy/MM/dd, and
 * any other value selects month-first ones such as MM/dd/yyyy. A string made by one method
 * therefore matches another method's parser only while that setting stays the same. The long
 * overloads near the end turn milliseconds into a seconds-precision string with getCurrentTime and
 * pass it to the matching String method. Each call builds its own SimpleDateFormat in the default
 * time zone, so no formatter is shared between threads.
 */
package com.drasarel.chat.util;

import android.annotation.SuppressLint;

import com.evsarex.base.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	/**
     * 简单时间显示样式，如12/29/2016 20:51:59转换为12/29/16 20:51
     * @param time
     * @return 解析失败返回空字符串
     */
	@SuppressLint("SimpleDateFormat")
	public static String getSimpleTime(String time) {

        SimpleDateFormat f;
        // Example with a setting other than 1: "12/29/2016 20:51:59" parses and is reformatted as
        // "12/29/16 20:51". With setting 1 the input "2016/12/29 20:51:59" yields "16/12/29
        // 20:51". The seconds are dropped, not rounded.
        if (BaseApplication.instance.getmLanguage()==1){
            f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }else{
            f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        }

		SimpleDateFormat formater ;
        if (BaseApplication.instance.getmLanguage()==1){
            formater =new SimpleDateFormat("yy/MM/dd HH:mm");
        }else{
             formater =new SimpleDateFormat("MM/dd/yy HH:mm");
        }

		try {
			Date date = f.parse(time);
			time = formater.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// A string that the chosen pattern cannot parse gives an empty string instead of an
			// exception.
			time = "";
		}
		return time;
	}
	
	/**
     * 聊天时间显示样式
     * 如：08/29/16 13:51
     * @param time
     * @return 解析失败返回空字符串
     */
	@SuppressLint("SimpleDateFormat")
	public static String getChatSimpleTime(String time) {
        // Uses the same input and output patterns as getSimpleTime, so both return the same text
        // for the same input.
        SimpleDateFormat f;
        if (BaseApplication.instance.getmLanguage()==1){
            f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }else{
            f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        }
		SimpleDateFormat formater;
        if (BaseApplication.instance.getmLanguage()==1){
            formater =new SimpleDateFormat("yy/MM/dd HH:mm");
        }else{
            formater =new SimpleDateFormat("MM/dd/yy HH:mm");
        }
		try {
			Date date = f.parse(time);
			time = formater.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			time = "";
		}
		return time;
	}
	
	/**
     * 取时间中的时分，如：13:51
     * @param time
     * @return 解析失败返回空字符串
     */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeHM(String time) {

		SimpleDateFormat formater;
        // The output is 24-hour HH:mm in both languages; only the input pattern follows the
        // setting, so "08/29/2016 13:51:07" gives "13:51".
        formater = new SimpleDateFormat("HH:mm");
        SimpleDateFormat f;
        if (BaseApplication.instance.getmLanguage()==1){
            f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }else{
            f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        }
		try {
			Date date = f.parse(time);
			time = formater.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			time = "";
		}
		return time;
	}
	
	/**
	 * 获取格式化后的时间
	 * @param timestamp 秒
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime(long timestamp) {
        SimpleDateFormat f;
        if (BaseApplication.instance.getmLanguage()==1){
            f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }else{
            f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        }
		// timestamp is in seconds and is scaled to milliseconds; 1000 becomes 1000000 ms, which is
		// 00:16:40 on 1 Jan 1970 UTC, shown in the default zone.
		String time = f.format(new Date(timestamp * 1000l));
		return time;
	}
	
	/**
	 * 获取YYMMDD时间,获取短时间格式输出 
	 * @param timestamp 秒
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getYYMMDDTime(long timestamp) {
        SimpleDateFormat f;
        if (BaseApplication.instance.getmLanguage()==1){
            f = new SimpleDateFormat("yyyy/MM/dd");
        }else{
            f = new SimpleDateFormat("MM/dd/yyyy");
        }
		// Takes seconds like getCurrentTime but drops the time of day; both patterns print a
		// four-digit year.
		String time = f.format(new Date(timestamp * 1000l));
		return time;
	}
	
	/**
	 * 获取格式化后的当前时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime() {
        SimpleDateFormat f;
        if (BaseApplication.instance.getmLanguage()==1){
            f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }else{
            f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        }

		// Same pattern as getCurrentTime(long), but it reads the clock in milliseconds, so no
		// seconds scaling is needed.
		String time = f.format(new Date(System.currentTimeMillis()));
		return time;
	}
	

	/**
	 * 获取当前日期
	 * @return
	 */
	public static String getCurrentDateTime(){
        SimpleDateFormat f;
        if (BaseApplication.instance.getmLanguage()==1){
            f = new SimpleDateFormat("yyyy/MM/dd");
        }else{
            f = new SimpleDateFormat("MM/dd/yyyy");
        }
		// Date only, in the same order that getYear, getMonth and getDayOfMonth parse, so its
		// result can be passed to them.
		String date = f.format(new Date(System.currentTimeMillis()));
	    return date;
	}
	
	/**
	 * 转换为日期格式
	 * @param l 毫秒
	 * @return
	 */
	public static String changeDateTime(long l){
        SimpleDateFormat f;
        if (BaseApplication.instance.getmLanguage()==1){
            f = new SimpleDateFormat("yyyy/MM/dd");
        }else{
            f = new SimpleDateFormat("MM/dd/yyyy");
        }
		// Unlike getYYMMDDTime, l is already in milliseconds and goes to Date unscaled.
		String time = f.format(new Date(l));
		return time;
	}
	
	/**
	 * 获取时间的年份,返回的值为减去1900后的结果
	 * @param dateString
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings({ "unused", "deprecation" })
	public static int getYear(String dateString) {
		SimpleDateFormat sdf;
		if (BaseApplication.instance.getmLanguage()==1){
			sdf = new SimpleDateFormat("yyyy/MM/dd");
		}else{
			sdf =new SimpleDateFormat("MM/dd/yyyy");
		}

		Date d = null;
		try {
			d = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}

		// Deprecated Date.getYear returns the year minus 1900, so "12/29/2016" gives 116. A parse
		// failure returns 0, the same value the year 1900 gives.
		return d.getYear();
	}
	
	/****
	 *  获取时间的月份,月份从0开始
	 * -----------
	 * @param dateString
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings({ "unused", "deprecation" })
	public static int getMonth(String dateString) {
		SimpleDateFormat sdf;
		if (BaseApplication.instance.getmLanguage()==1){
			sdf = new SimpleDateFormat("yyyy/MM/dd");
		}else{
			sdf =new SimpleDateFormat("MM/dd/yyyy");
		}
		Date d = null;
		try {
			d = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}

		// The month is zero-based, so "12/29/2016" gives 11; a parse failure also returns 0, the
		// value January gets.
		return d.getMonth();
	}

	/****
	 * 获取时间月中的第几日 
	 * ----------
	 * @param dateString
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings({ "unused", "deprecation" })
	public static int getDayOfMonth(String dateString) {
		SimpleDateFormat sdf;
		if (BaseApplication.instance.getmLanguage()==1){
			sdf = new SimpleDateFormat("yyyy/MM/dd");
		}else{
			sdf =new SimpleDateFormat("MM/dd/yyyy");
		}

		Date d = null;
		try {
			d = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}

		// Date.getDate returns a day from 1 to 31, so the failure value 0 never matches a real
		// day.
		return d.getDate();
	}
	
	/****
	 * 获取时间的小时值
	 * ---------------
	 * @param timeString
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings({ "unused", "deprecation" })
	public static int getHours(String timeString) {
		// Only "HH:mm" is parsed, so the date part is 1 Jan 1970. Parsing and getHours both use
		// the default zone, so "13:51" returns 13.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date d = null;
		try {
			d = sdf.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		
		return d.getHours();
	}
	
	/**
	 * 获取时间的分钟值
	 * 
	 * @param timeString
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings({ "unused", "deprecation" })
	public static int getMinutes(String timeString) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date d = null;
		try {
			d = sdf.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}

		// Same parse as getHours; "13:51" returns 51.
		return d.getMinutes();
	}
	
	/**
     * 解析时间字符串（含秒），失败返回null
     * @param time
     * @return
     */
	@SuppressLint("SimpleDateFormat")
	public static Date parseTime(String time) {

        SimpleDateFormat formart;
        if (BaseApplication.instance.getmLanguage()==1){
            formart =new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }else{
            formart =new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        }

		// Catching Exception rather than only ParseException turns any failure inside parse into a
		// null result.
		Date dt = null;
		try {
			dt = formart.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dt;
		
	}
	
	/**
	 * 日期对比
	 * @param time1
	 * @param time2
	 * @return	大于返回1；否则返回0
	 */
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	@SuppressWarnings("deprecation")
	public static int compareTimeDate(String time1, String time2) {
        SimpleDateFormat formart;
        if (BaseApplication.instance.getmLanguage()==1){
            formart =new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }else{
            formart =new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        }

		try {
			Date date1 = formart.parse(time1);
			Date date2 = formart.parse(time2);
			// Only year, month and day are compared, largest field first, and the clock time is
			// ignored. "12/30/2016 00:00:01" against "12/29/2016 23:59:59" returns 1; two times on
			// the same day, or an earlier time1, return 0.
			if (date1.getYear() > date2.getYear()) {
				return 1;
			} else if (date1.getYear() == date2.getYear() && date1.getMonth() > date2.getMonth()) {
				return 1;
			} else if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth()
					&& date1.getDate() > date2.getDate()) {
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A parse failure also ends here, so it returns the same 0 as an equal or earlier date.
		return 0;
	}
	
	/**
     * 解析时间字符串（精确到分），失败返回null
     * @param time
     * @return
     */
	@SuppressLint("SimpleDateFormat")
	public static Date parseTaskTime(String time) {
        SimpleDateFormat formart;
        if (BaseApplication.instance.getmLanguage()==1){
            // Same as parseTime, but the pattern stops at minutes. A string with seconds such as
            // "12/29/2016 20:51:59" still parses, because trailing text after the matched part is
            // ignored.
            formart =new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }else{
            formart =new SimpleDateFormat("MM/dd/yyyy HH:mm");
        }
		Date dt = null;
		try {
			dt = formart.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dt;
		
	}
	
	/**
	 * 由时间判断上次更新到现在大概过了多久，超过三天返回空字符串
	 * @param lastTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getLastUpdateTimeDesc(String lastTime) {
		
		String lastUpdateTime = "";
		
		SimpleDateFormat simpleDateFormat;
        if (BaseApplication.instance.getmLanguage()==1){
             simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }else{
             simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        }
		try {
			java.util.Date serverLastTime = simpleDateFormat.parse(lastTime);
			Date nowDate = new Date();
			// Elapsed whole seconds; a lastTime in the future gives a negative value, which falls
			// into the first branch.
			long deltaSeconds = (nowDate.getTime() - serverLastTime.getTime()) / 1000;
			
			long unitMiniute = 60l;
			long unitHour = 60l * 60l;
			long unitDay = 60l * 60l * 24l;
			long unitTwoDay = 60l * 60l * 24l * 2l;
			long unitThreeDay = 60l * 60l * 24l * 3l;
			// Traced thresholds: 5 s gives 刚刚, and exactly 60 s still gives 60秒前 because of <=.
			// 3599 s gives 59分前, 7200 s gives 2小时前 (divided by 60 twice), and 100000 s gives 一天前.
			// At 259200 s or more no branch matches and the empty string is returned.
			if (deltaSeconds < 10l) {
				lastUpdateTime = "刚刚";
			} else if (deltaSeconds <= unitMiniute) {
				lastUpdateTime = deltaSeconds + "秒前";
			} else if (deltaSeconds < unitHour) {
				lastUpdateTime = deltaSeconds / unitMiniute + "分前";
			} else if (deltaSeconds < unitDay) {
				lastUpdateTime = deltaSeconds / unitMiniute / unitMiniute
						+ "小时前";
			} else if (deltaSeconds < unitTwoDay) {
				lastUpdateTime = "一天前";
			} else if (deltaSeconds < unitThreeDay) {
				lastUpdateTime = "两天前";
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparseable lastTime is returned unchanged instead of a description.
			lastUpdateTime = lastTime;
		}
		return lastUpdateTime;
	}
	
	/**
	 * 聊天-格式化时间显示样式
	 * 一天内显示HH:mm；两天内显示“昨天”（可带HH:mm）；更早显示日期（可带时间）
	 * @param times 毫秒
	 * @param isShowTime 是否显示时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
    public static String moToakTime(long times, boolean isShowTime) {
		
        Date dt = new Date();
        // times is in milliseconds, and the buckets are elapsed 24-hour spans, not calendar days.
        // A message sent at 23:00 and viewed at 09:00 the next morning is 10 hours old and still
        // shows "23:00".
        long deltaSeconds = (dt.getTime() - times) / 1000;
        
		long unitDay = 60l * 60l * 24l;
		long unitTwoDay = 60l * 60l * 24l * 2l;
		
		//今天,09：55
		if (deltaSeconds < unitDay){
			SimpleDateFormat formart = new SimpleDateFormat("HH:mm");
			long lcc_time = Long.valueOf(times);
		    String re_StrTime = formart.format(new Date(lcc_time));
			return re_StrTime;
		}
	    //昨天10:00
		else if (deltaSeconds < unitTwoDay){
			String rel = "yesterday";
			if (BaseApplication.instance.getmLanguage()==1){
				 rel = "昨天";
			}else{
				 rel = "yesterday";
			}

			// The space is added before isShowTime is checked, so without the time the result ends
			// in a trailing space, as in "yesterday ".
			rel = rel + " ";
	    	if (isShowTime) {
				SimpleDateFormat formart = new SimpleDateFormat("HH:mm");
				long lcc_time = Long.valueOf(times);
			    String re_StrTime = formart.format(new Date(lcc_time));
			    rel = rel + re_StrTime;
	    	}
	    	return rel;
	    		
	    //其他
		}else {
	    	// From two days on, isShowTime chooses between a date with HH:mm and a date alone, in
	    	// the order the language setting selects.
	    	if (isShowTime) {
	    		SimpleDateFormat formart;
                if (BaseApplication.instance.getmLanguage()==1){
                    formart = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                }else{
                    formart = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                }
			    long lcc_time = Long.valueOf(times);
			    String re_StrTime =formart.format(new Date(lcc_time));
			    return re_StrTime;
	    	} else {
	    		SimpleDateFormat formart;
                if (BaseApplication.instance.getmLanguage()==1){
                    formart = new SimpleDateFormat("yyyy/MM/dd");
                }else{
                    formart = new SimpleDateFormat("MM/dd/yyyy");
                }
	    		long lcc_time = Long.valueOf(times);
			    String re_StrTime =formart.format(new Date(lcc_time));
			    return re_StrTime;
			}
		}
		
    }
	
	// 将long型的毫秒数转换成聊天时间显示样式
	public static String getChatSimpleTime(long time) {
		// Milliseconds are cut to seconds and formatted by getCurrentTime under the same language
		// pattern the parser then expects, so the result is for example "12/29/16 20:51".
		String currentTime = getCurrentTime(time / 1000);
		return getChatSimpleTime(currentTime);
	}
	
	// 将long型的毫秒数转换成HH:mm格式
	public static String getTimeHM(long time) {
		// The same round trip, ending in HH:mm; milliseconds and seconds are lost on the way.
		String currentTime = getCurrentTime(time / 1000);
		return getTimeHM(currentTime);
	}
	
	/**
	 * 日期对比
	 * @param time1
	 * @param time2
	 * @return	大于返回1；否则返回0
	 */
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	@SuppressWarnings("deprecation")
	public static int compareTimeDate(long time1, long time2) {
		// Both times go through the same seconds-precision string, so the comparison is by
		// calendar date in the default zone, as in the String version.
		String currentTime1 = getCurrentTime(time1 / 1000);
		String currentTime2 = getCurrentTime(time2 / 1000);
		return compareTimeDate(currentTime1, currentTime2);
	}

	// 将long型的毫秒数转换成简单时间显示样式
	public static String getSimpleTime(long time) {
		// The same round trip, ending in getSimpleTime's short pattern.
		String currentTime = getCurrentTime(time / 1000);
		return getSimpleTime(currentTime);
	}

	// 根据timestamp值转换成 yyyy-MM-dd HH:mm:ss 的格式，如 2014-06-17 09:58:34
	public static String getCurrentMillTime(long timestamp) {
		// A fixed dash-separated pattern that ignores the language setting; timestamp here is in
		// milliseconds, not seconds as in getCurrentTime.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = f.format(new Date(timestamp));
		return time;
	}

	// 根据timestamp值转换成指定格式的时间
	public static String getCurrentMillTime(long timestamp, String format) {
		// format is a SimpleDateFormat pattern; an invalid one makes the constructor throw
		// IllegalArgumentException, which is not caught here.
		SimpleDateFormat f = new SimpleDateFormat(format);
		String time = f.format(new Date(timestamp));
		return time;
	}
	
	
}
