package com.lorroza.cus.client.pub.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 7.0 起不能把 file:// 地址交给其他应用，改用 FileProvider 的 content:// 地址并授予读(写)权限。
 */
public class FileProviderUtils {

    /** FileProvider 的 authority，与清单中的 provider 一致 */
    private static final String AUTHORITY = "com.android.dtaq.ui.provider";

    /** content:// on N and later, file:// before */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Sets the file as the intent's data with the given MIME type, and on N and later grants the
     * receiving app read access, plus write access when writeAble.
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        intent.setDataAndType(getUriForFile(context, file), type);
    }
}
