package com.galmetra.android.mc.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.impl.cookie.DateUtils;

/**
 * @Description: 日期时间工具
 */
public class DateUtil {

	public static final String YYYY_MM_DD = "yyyy-MM-dd";

	/**
	 * Lowercase hh is the 12-hour clock with no AM/PM marker, so 13:00 and 01:00 format the same.
	 */
	public static final String YYYY_MM_DD_HH_MM_SS_12h = "yyyy-MM-dd hh:mm:ss";

	public static final String YYYY_MM_DD_HH_MM_SS_24h = "yyyy-MM-dd HH:mm:ss";

	public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

	/**
	 * 得到当前日期
	 * @return yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return getCurrentDate(YYYY_MM_DD);
	}

	/**
	 * 得到当前时间
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		// Uses the 24-hour pattern, so afternoon times are unambiguous.
		return getCurrentDate(YYYY_MM_DD_HH_MM_SS_24h);
	}

	/**
	 * 得到当前日期  格式自定义
	 * @param pattern
	 * @return
	 */
	public static String getCurrentDate(String pattern) {
		Calendar day = Calendar.getInstance();
		// Adding zero days leaves the current time unchanged.
		day.add(Calendar.DATE, 0);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(day.getTime());
	}

	/**
	 * 得到昨天的日期  格式自定义
	 * @param pattern
	 * @return
	 */
	public static String getYesterdayDate(String pattern) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String date = sdf.format(day.getTime());
		return date;
	}

	/**
	 * 判断是否为合法日期
	 * @param date
	 * @param dateFormat
	 * @return
	 */
	public static boolean isDateFormat(String date, String dateFormat) {
		boolean result = false;
		if (date != null) {
			SimpleDateFormat format = new SimpleDateFormat(dateFormat);
			// Strict parsing rejects out-of-range fields, e.g. "2021-02-30".
			format.setLenient(false);
			try {
				// Only a ParseException is caught; an invalid pattern throws
				// IllegalArgumentException to the caller.
				format.format(format.parse(date));
				result = true;
			} catch (ParseException e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 格式化日期
	 * @param dateContent 日期内容
	 * @param format 日期格式
	 * @return
	 */
	public static Date formatDate(String dateContent, String format) {

		// The English locale keeps month and day names stable regardless of the device locale.
		DateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
		dateFormat.setLenient(false);
		Date date = null;
		try {
			date = dateFormat.parse(dateContent);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Unparseable date: " + dateContent, e);
		}
		// Reached only after a successful parse, so date is not null.
		return new Date(date.getTime());
	}

	/**
	 * 格式化日期
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Date date, String pattern) {
		String formattdate = null;
		// A null date or pattern returns null.
		if (date != null && pattern != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			formattdate = sdf.format(date);
		}

		return formattdate;
	}

	/**
	 * 格式化时间为时间区间
	 * 1 10天内：xx天前  xx小时前  xx分钟前   xx秒前 刚刚
	 * 2 10天及以上：yyyy-MM-dd
	 * 3 date为空：未知时间
	 * @param date
	 * @return
	 */
	public static String formatDateSpace(Date date) {

		if (date == null) {
			return "未知时间";
		}
		String result = "";
		long past = date.getTime();

		long now = System.currentTimeMillis();

		// 秒数差
		long dur = ( (now - past) / 1000);
		// Future times give zero or a negative value and show as "刚刚".
		if (dur <= 0) {
			result = "刚刚";
		} else if (dur < 60) {
			result = dur + "秒前";
		} else if (dur <= 3600) {
			result = (dur / 60) + "分钟前";
		} else if (dur <= 86400) {
			result = (dur / 3600) + "小时前";
		} else if ( (dur / 86400) < 10) {
			result = (dur / 86400) + "天前";
		} else {
			// Uses the Apache DateUtils formatter with yyyy-MM-dd.
			result = DateUtils.formatDate(date, DateUtil.YYYY_MM_DD);
		}

		return result;
	}

	/**
	 * 按照规定格式返回两个时间直接的间隔 yyyy-MM-dd hh:mm:ss
	 * @param start
	 * @param end
	 * @return
	 */
	public static String formatDuration12H(Date start, Date end) {
		// A null start or end makes format throw.
		SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_12h);

		return dateFormat.format(start) + "~" + dateFormat.format(end);
	}

	/**
	 * 按照规定格式返回两个时间直接的间隔 yyyy-MM-dd HH:mm:ss
	 * @param start
	 * @param end
	 * @return
	 */
	public static String formatDuration24H(Date start, Date end) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_24h);

		return dateFormat.format(start) + "~" + dateFormat.format(end);
	}

	/**
	 * 按照规定格式返回两个时间直接的间隔 yyyy-MM-dd
	 * @param start
	 * @param end
	 * @return
	 */
	public static String formatDurationYMD(Date start, Date end) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD);

		return dateFormat.format(start) + "~" + dateFormat.format(end);
	}
}
