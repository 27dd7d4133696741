/*
 * Converts between Date objects and strings in a few fixed patterns, all through one parse helper
 * that tries patterns in order and yields null when none fits. Formatting maps a null date to an
 * empty string, so chained conversions of bad input end in "" rather than throwing; day counts and
 * weekdays build on the same helper.
 */
package com.obsavo.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。日期串有两种：yyyy-MM-dd，以及中文的 yyyy年MM月dd日（"CH"）。
 * 无法解析的日期串得到 null（或空串）。
 */
public class DateTimeUtil {

	private static final String YMD = "yyyy-MM-dd";
	private static final String CH = "yyyy年MM月dd日";
	private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/** 依次按各格式解析 */
	private static Date parse(String s, String... patterns) {
		// A new formatter per attempt means none is shared between threads; a null or unparseable
		// string moves on to the next pattern. Parsing ignores trailing text, so a time after the
		// date is dropped.
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p, Locale.CHINA).parse(s);
			} catch (Exception e) {
				// 试下一个格式
			}
		}
		return null;
	}

	public static String anyDateToStr(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String formatDateTime(Date date, String pattern) {
		return anyDateToStr(date, pattern);
	}

	public static String anyStrToStr(String s, String from, String to) {
		return anyDateToStr(parse(s, from), to);
	}

	public static Date gainCurrentDate() {
		return new Date();
	}

	/** yyyy-MM-dd */
	public static Date parseDate(String s) {
		return parse(s, YMD);
	}

	/** yyyy-MM-dd HH:mm:ss，也接受 yyyy-MM-dd */
	public static Date strToDate(String s) {
		return parse(s, YMDHMS, YMD);
	}

	public static Date strToDateHHMMSS(String s) {
		return parse(s, YMDHMS);
	}

	/** 加若干小时 */
	public static Date addDateTime(Date date, double hours) {
		// Fractional hours work, e.g. 1.5 adds 5,400,000 ms; a null date stays null.
		return date == null ? null : new Date(date.getTime() + (long) (hours * 3600 * 1000));
	}

	/** 中文日期加若干天，结果仍为中文日期 */
	public static String addDate(String ch, int days) {
		Date d = parse(ch, CH);
		if (d == null) {
			// Unparseable input comes back unchanged rather than empty; Calendar.add carries
			// across month ends.
			return ch;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, days);
		return anyDateToStr(c.getTime(), CH);
	}

	/** MM月dd日 */
	public static String dateToStrCH(Date date) {
		return anyDateToStr(date, "MM月dd日");
	}

	/** 中文日期 → yyyy-MM-dd */
	public static String strTostr(String ch) {
		return anyStrToStr(ch, CH, YMD);
	}

	/** yyyy-MM-dd → 中文日期 */
	public static String strTostr2(String s) {
		return anyStrToStr(s, YMD, CH);
	}

	/** 今天的中文日期 */
	public static String getCurrentMonthCH() {
		return anyDateToStr(new Date(), CH);
	}

	/** 今天，yyyyMMdd */
	public static String getCurrentMonth() {
		return anyDateToStr(new Date(), "yyyyMMdd");
	}

	/** 周几，如 "周一" */
	public static String dateInWeek(Date date) {
		if (date == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes WEEK from 周日.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String GetWeek(String s, String pattern) {
		return dateInWeek(parse(s, pattern));
	}

	/** 中文日期（也接受 yyyy-MM-dd）是周几 */
	public static String CHGetWeek(String s) {
		return dateInWeek(parse(s, CH, YMD));
	}

	private static long days(Date a, Date b) {
		if (a == null || b == null) {
			return 0;
		}
		// Rounding the millisecond gap absorbs 23- or 25-hour days, e.g. 47 hours gives 2; a
		// missing date gives 0.
		return Math.round((a.getTime() - b.getTime()) / (24 * 3600 * 1000.0));
	}

	/** 中文日期（也接受 yyyy-MM-dd）a 比 b 晚几天 */
	public static long getTwoDayInterval(String a, String b) {
		return days(parse(a, CH, YMD), parse(b, CH, YMD));
	}

	/** yyyy-MM-dd（也接受带时分秒）a 比 b 晚几天 */
	public static long getTwoDayIntervalBy(String a, String b) {
		return days(parse(a, YMD), parse(b, YMD));
	}

	/** 某年某月的天数 */
	public static int getMonthLastDay(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// month is 1-based and shifted for Calendar, e.g. month 2 of a leap year gives 29.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 秒级时间戳 → 指定格式；不是数字时原样返回 */
	public static String timeStamp2Date(String seconds, String pattern) {
		try {
			// Seconds are scaled to milliseconds; null, blank or non-numeric input is caught and
			// returned as is.
			return anyDateToStr(new Date(Long.parseLong(seconds.trim()) * 1000), pattern);
		} catch (Exception e) {
			return seconds;
		}
	}
}
