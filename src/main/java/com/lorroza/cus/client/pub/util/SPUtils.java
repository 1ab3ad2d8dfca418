package com.lorroza.cus.client.pub.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单配置的 SharedPreferences 工具。The static Context methods use the file FILE_NAME; the
 * SharedPreferences methods are the shared core, also used by com.android.dthb.util.SPUtils.
 */
public class SPUtils {

    /** 默认的保存文件名 */
    private static final String FILE_NAME = "share_data";

    /** 保存数据，Boolean 按 boolean 保存，其他按字符串保存 */
    public static void put(Context context, String key, Object value) {
        put(getSp(context), key, value);
    }

    /** 读取数据，Boolean 默认值读 boolean，其他读字符串；没有保存过时返回 defaultValue */
    public static Object get(Context context, String key, Object defaultValue) {
        return get(getSp(context), key, defaultValue);
    }

    /** 是否保存过 key */
    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }

    public static void put(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    public static Object get(SharedPreferences sp, String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
