/*
 * Static helpers that parse and format day strings (yyyy-MM-dd) and time strings (yyyy-MM-dd
 * HH:mm:ss) in the China locale and compare day strings. They also do small UI tasks: great-circle
 * distance text, dp to px, HTML wrapping for WebView, and package and top-activity checks. The day
 * helpers share parseDay, which turns an unparsable string into null. Each caller maps that null
 * to its own fallback (empty string, unchanged input, 0 or false) instead of throwing.
 */
package com.obsavo.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期、距离、格式等小工具。日期串默认 yyyy-MM-dd。
 */
public class Validate {

	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/**
	 * A new formatter is built on every call because SimpleDateFormat keeps mutable state and is
	 * not thread-safe.
	 */
	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	private static Date parseDay(String date) {
		try {
			return format("yyyy-MM-dd").parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/** yyyy-MM-dd */
	public static String timeToString4(long time) {
		return format("yyyy-MM-dd").format(new Date(time));
	}

	public static String timeToString4(Long time) {
		return timeToString4(time.longValue());
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String timeToString5(long time) {
		return format("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** 服务器时间戳（秒或毫秒）转 yyyy-MM-dd；不是数字时原样返回 */
	public static String timeToString(String time) {
		try {
			long t = Long.parseLong(time.trim());
			// Values below 100000000000 are taken as seconds and scaled to milliseconds, so
			// 1700000000 becomes 1700000000000 before formatting.
			return timeToString4(t < 100000000000L ? t * 1000 : t);
		} catch (Exception e) {
			return time;
		}
	}

	/** yyyy-MM-dd HH:mm:ss 转毫秒，失败为 0 */
	public static long parseTime(String time) {
		try {
			return format("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 日期对应的星期，如 "周一"；无法解析时为空串 */
	public static String getDay(String date) {
		Date d = parseDay(date);
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK, which
		// starts with Sunday.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 某年某月的天数 */
	public static Integer getDay(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so leftovers cannot push the date into another
		// month. The month argument is 1-based, so month 2 becomes Calendar index 1 and yields 28
		// or 29.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 后一天 */
	public static String getSpecifiedDayAfter(String date) {
		Date d = parseDay(date);
		if (d == null) {
			return date;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return format("yyyy-MM-dd").format(c.getTime());
	}

	/** a 晚于 b 为 1，早于为 -1，同一天或无法解析为 0 */
	public static int compare_date(String a, String b) {
		Date da = parseDay(a), db = parseDay(b);
		if (da == null || db == null) {
			return 0;
		}
		// Parsed days all fall at midnight, so only whole days differ.
		return Integer.signum(da.compareTo(db));
	}

	/** 两个日期不是同一天时为 true；无法解析时为 false */
	public static boolean compareDates2(String a, String b) {
		Date da = parseDay(a), db = parseDay(b);
		return da != null && db != null && da.compareTo(db) != 0;
	}

	/** 日期不早于今天时为 true */
	public static boolean compareDates(String date) {
		// Today goes through timeToString4, which drops the time of day, so the current date
		// itself counts as not earlier.
		return parseDay(date) != null && compare_date(date, timeToString4(System.currentTimeMillis())) >= 0;
	}

	/** 补齐成 yyyy-MM-dd（如 2024-2-5 → 2024-02-05）；无法解析时原样返回 */
	public static String str2Date(String date) {
		try {
			return format("yyyy-MM-dd").format(format("yyyy-M-d").parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** 两点间距离：不足 1 公里为 "xxxm"，否则 "x.xkm"；坐标无法解析时为空串 */
	public static String getDistance(String lat1, String lng1, String lat2, String lng2) {
		try {
			double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
			double dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
			double s = Math.sin((a2 - a1) / 2);
			double t = Math.sin(dLng / 2);
			// Haversine formula with an Earth radius of 6378.137 km. A null or non-numeric
			// coordinate lands in the catch.
			double km = 2 * 6378.137 * Math.asin(Math.sqrt(s * s + Math.cos(a1) * Math.cos(a2) * t * t));
			// Metres are truncated, not rounded: 0.3456 km gives "345m", while 12.34 km gives
			// "12.3km".
			return km < 1 ? (int) (km * 1000) + "m" : String.format(Locale.CHINA, "%.1fkm", km);
		} catch (Exception e) {
			return "";
		}
	}

	/** 去掉小数部分，如 "356.7" → "356" */
	public static String formatStr(String number) {
		if (number == null) {
			return "";
		}
		int i = number.indexOf('.');
		return i < 0 ? number : number.substring(0, i);
	}

	/** 用于 WebView 的 HTML 包装：适配屏幕宽度，图片不超出 */
	public static String getHtmlData(String body) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
				+ "<style>img{max-width:100%;height:auto;}</style></head><body>" + body + "</body></html>";
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds positive results to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5, cast to 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 是否安装了某个应用 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 最前面的界面是否是类名为 name 的界面 */
	public static boolean isTopActivity(Context context, String name) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			// Matching on "." plus name compares the simple class name, so "Main" does not match
			// "XMain". Only the first task is checked, and any exception gives false.
			return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity.getClassName().endsWith("." + name);
		} catch (Exception e) {
			return false;
		}
	}
}
