/*
 * Packs several strings into one and splits them apart again. encryptionStrs writes each part as
 * its length in base 36, a dot, then the text, and decryptionStr walks that layout from left to
 * right.
 */
package com.lorroza.cus.client.pub.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 混淆串：把几段字符串（会话号 sid、密文……）拼成一段上送，对方再拆开。
 * 每段写成 "长度(36进制).内容"，依次相连；结果不以 "{" 开头，也不是 Base64，
 * 服务端据此把它和握手报文、附件报文区分开。
 */
public class ConfusionStrUtil {

    public static String encryptionStrs(String... strs) {
        StringBuilder sb = new StringBuilder();
        for (String s : strs) {
            // A null part is written as an empty part, so it comes back from decryptionStr as "",
            // not null.
            String v = s == null ? "" : s;
            // Example: ("sid1", "xyz") gives "4.sid13.xyz". A part of 36 characters gets the
            // prefix "10.".
            sb.append(Integer.toString(v.length(), 36)).append('.').append(v);
        }
        return sb.toString();
    }

    /** 格式不对时抛出 IllegalArgumentException。 */
    public static List<String> decryptionStr(String str) {
        List<String> list = new ArrayList<String>();
        int pos = 0;
        while (pos < str.length()) {
            int dot = str.indexOf('.', pos);
            // This catches both a missing dot (indexOf gives -1) and an empty length prefix.
            if (dot <= pos) {
                throw new IllegalArgumentException("not a confusion string");
            }
            // A prefix that is not base 36 throws NumberFormatException, which is itself an
            // IllegalArgumentException.
            int len = Integer.parseInt(str.substring(pos, dot), 36);
            if (len < 0 || dot + 1 + len > str.length()) {
                throw new IllegalArgumentException("not a confusion string");
            }
            list.add(str.substring(dot + 1, dot + 1 + len));
            pos = dot + 1 + len;
        }
        return list;
    }
}
