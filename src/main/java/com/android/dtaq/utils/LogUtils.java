/*
 * Thin static wrappers over the shared Log class: the one-argument i logs under the fixed tag
 * dtaq, the others under the caller's tag.
 */
package com.android.dtaq.utils;

import com.lorroza.cus.client.pub.util.Log;

/**
 * 日志工具，输出交给 com.lorroza.cus.client.pub.util.Log（同一个开关）。
 */
public class LogUtils {

    private static final String TAG = "dtaq";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * An int message is turned into text first.
     */
    public static void i(String tag, int msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
