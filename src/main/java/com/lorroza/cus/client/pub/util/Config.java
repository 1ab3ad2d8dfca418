package com.lorroza.cus.client.pub.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户端配置：本地文件目录、配置项、版本信息和设备信息。
 * Config entries (getConfigInfo) are string resources named by their key, e.g. "PINYIN" and
 * "cryptogram".
 */
public class Config {

    /** 本地文件目录：拍照、下载和图片缓存都放在这里 */
    public static final String FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/wqsa/files";

    /**
     * Returns the config entry named key, or "" when the app defines no such entry.
     */
    public static String getConfigInfo(Context context, String key) {
        int id = getContextId(context, key, "string");
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }

    /**
     * Looks a resource up by name, for example an icon name sent by the server. Returns 0 when
     * there is none.
     */
    public static int getContextId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * The config entry named sqlConfig holds "sqlKey;sqlType" (sqlType defaults to "proc"). The
     * result is merged into a request map.
     */
    public static Map<String, Object> getSqlInfo(Context context, String sqlConfig) {
        Map<String, Object> map = new HashMap<String, Object>();
        String info = getConfigInfo(context, sqlConfig);
        String[] parts = info.split(";");
        map.put("sqlKey", parts[0].trim());
        map.put("sqlType", parts.length > 1 ? parts[1].trim() : "proc");
        return map;
    }

    /** 设备机型 */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /** 操作系统版本 */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 更新文件所在的服务器，服务器返回的 QFILEPATH 接在后面 */
    public static String get_UPDATE_SERVER() {
        return CrashApplication.getUrl();
    }

    /** 应用名称，版本检测时用来区分应用 */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /** 版本号 (versionCode)，0 if the package cannot be read */
    public static int getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi == null ? 0 : pi.versionCode;
    }

    /** 版本名 (versionName) */
    public static String getVerName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi == null ? "" : pi.versionName;
    }

    /** 更新包是否与本应用同一签名：不同签名或无法读取的包不得安装 */
    public static boolean isSignedAsApp(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo update = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return update != null && update.signatures != null && update.signatures.length > 0
                    && Arrays.equals(update.signatures, own.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Config", "读取版本信息失败", e);
            return null;
        }
    }
}
