package com.android.dthb.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名取用的 SharedPreferences 工具：SPUtils.getInstance("permissions", context).getBoolean(..)。
 * Reading and writing go through the same core as com.lorroza.cus.client.pub.util.SPUtils.
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    /** 文件 spName 的读写对象 (the system keeps one SharedPreferences per name) */
    public static SPUtils getInstance(String spName, Context context) {
        return new SPUtils(context.getSharedPreferences(spName, Context.MODE_PRIVATE));
    }

    public void put(String key, boolean value) {
        com.lorroza.cus.client.pub.util.SPUtils.put(sp, key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return (Boolean) com.lorroza.cus.client.pub.util.SPUtils.get(sp, key, defValue);
    }
}
