/*
 * Static helpers that format the current system time as strings with SimpleDateFormat, using the
 * default locale and time zone. Each call builds a new formatter. Several also write their result
 * to the static dateStr before returning it.
 */
package com.lorroza.cus.client.pub.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateStr {

	private static String dateStr = null;

	public static String yyyy() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		return formatter.format(myDate);
	}
	public static String yyyymm() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		return formatter.format(myDate);
	}
	/**
	 * Two-digit month followed by the month character, such as "03月".
	 */
	public static String mm() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("MM月");
		return formatter.format(myDate);
	}
	public static String yyyymmddStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		// This local shadows the static dateStr, so unlike datetimeStr2 this method leaves the
		// field unchanged.
		String dateStr = formatter.format(myDate);
		return dateStr;
	}
	public static String yyyymmddMIStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(myDate);
	}
	public static String HHmmssStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
		return formatter.format(myDate);
	}
	public static String  yyyyMMddHHmmssStr(){
		Date date = new Date(System.currentTimeMillis());

		//日期格式转化
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		return dateFormat.format(date);
	}

	public static String Str() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		return formatter.format(myDate);
	}

	public static String dayStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(myDate);
	}

	public static String datetimeStr2() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dateStr = formatter.format(myDate);
		return dateStr;
	}

	// 返回30天前的日期
	public static String yesterdayStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Works in whole seconds: 60*60*24*30 = 2592000 seconds are subtracted, so the result is
		// exactly 720 hours earlier; the product fits in an int.
		long myTime = (myDate.getTime() / 1000) - 60 * 60 * 24 * 30;
		myDate.setTime(myTime * 1000);
		return formatter.format(myDate);
	}

	public static String yymmddStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
		dateStr = formatter.format(myDate);
		return dateStr;
	}
	
	public static String lastfirstday() {
		Calendar cal_1 = Calendar.getInstance();// 获取当前日期
		// The month is moved first and the day then set to 1, so any day clamping by add is
		// overwritten, and a January date rolls back to December of the previous year.
		cal_1.add(Calendar.MONTH, -1);
		cal_1.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,即上月第一天
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		dateStr = formatter.format(cal_1.getTime());
		return dateStr;
		
	}	
	
}
