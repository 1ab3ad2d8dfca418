/*
 * Computes a file's MD5 digest by streaming it through MessageDigest in 8K blocks. It returns the
 * digest as 32 lowercase hex digits, or null on any failure.
 */
package com.lorroza.cus.client.pub.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件 MD5（32 位小写十六进制），上传最后一块时一并送给服务器校验。
 */
public class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getFileMD5String(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the file. A 0 cannot occur with a non-empty buffer, so
            // > 0 ends the loop the same way.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // The & 0xf masks remove sign extension. Example: byte 0xA3 (-93) >> 4 is -6,
                // masked to 0xA, which gives "a3".
                sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing or unreadable file gives null, and callers must handle that.
            e.printStackTrace();
            return null;
        }
    }
}
