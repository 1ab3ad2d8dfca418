package com.lorroza.cus.client.pub.util;

/**
 * 字符串工具
 */
public class WqUtils {

    /** true when str is neither null nor "" */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
