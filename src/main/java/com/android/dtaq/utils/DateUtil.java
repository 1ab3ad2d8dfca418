/*
 * Static helpers turning dates into text; the current time comes from DateStr.
 */
package com.android.dtaq.utils;

import com.lorroza.cus.client.pub.util.DateStr;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtil {

    /** 日期 → "yyyy-MM-dd" */
    public static String birthdaytime(Date date) {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** 当前时间 "yyyy-MM-dd HH:mm:ss" */
    public static String currentDatetime() {
        return DateStr.yyyymmddMIStr();
    }
}
