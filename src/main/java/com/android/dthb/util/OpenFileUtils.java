package com.android.dthb.util;

import android.content.Context;
import android.content.Intent;

import com.lorroza.cus.client.pub.util.OpenFile;

import java.io.File;

/**
 * 用其他应用打开本地文件（按扩展名选择类型，见 OpenFile）。
 */
public class OpenFileUtils {

    /**
     * Does nothing when the file does not exist. Throws ActivityNotFoundException when no
     * installed app opens this type.
     */
    public static void openFile(Context context, File file) {
        Intent intent = OpenFile.openFile(file.getAbsolutePath());
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
