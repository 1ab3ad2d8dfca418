/*
 * Wraps android.util.Log so that every level goes through one switch. It passes tag and message on
 * only while DEBUG is true, and it turns the message into a string first.
 */
package com.lorroza.cus.client.pub.util;

/**
 * 日志输出，DEBUG 为 false 时不输出。
 * A null message is logged as "null" instead of failing.
 */
public class Log {

    /**
     * This is private and no method here assigns it, so every call in this class logs.
     */
    private static boolean DEBUG = true;

    public static void v(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null", which android.util.Log would
            // reject.
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            android.util.Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
