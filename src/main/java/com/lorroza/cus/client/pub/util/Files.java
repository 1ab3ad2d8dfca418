package com.lorroza.cus.client.pub.util;

import java.io.File;

/**
 * 文件操作
 */
public class Files {

    /**
     * Deletes a file, or a folder with everything in it. A missing file is ignored.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
