package com.android.dxtk.util;

import java.nio.charset.Charset;

/**
 * Pinyin initials of Chinese names, for the A-Z index of the contact lists.
 * The 3755 first-level characters of GB2312 are ordered by pinyin, so the initial of such a
 * character follows from its GB2312 area/position code: each letter owns one range of codes.
 * Rarer characters (second level) have no initial this way and give "#", as do digits and signs.
 */
public class PinyinUtils {
    /** GBK encodes the GB2312 characters with the same bytes, so it serves where GB2312 is missing. */
    private static final Charset GB2312 = Charset.forName(Charset.isSupported("GB2312") ? "GB2312" : "GBK");

    /** First area/position code of each initial; the last entry closes the first level. */
    private static final int[] CODE_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /** Initials of the ranges above: no first-level character reads with i, u or v. */
    private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * The upper-case initial of every character of str, e.g. "张三" gives "ZS" and "li四" gives
     * "LIS". An empty or null string gives "".
     */
    public static String getAlpha(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(getInitial(str.charAt(i)));
        }
        return sb.toString();
    }

    private static char getInitial(char c) {
        if (c < 128) {
            return Character.isLetter(c) ? Character.toUpperCase(c) : '#';
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return '#';
        }
        int area = (bytes[0] & 0xFF) - 0xA0;
        int position = (bytes[1] & 0xFF) - 0xA0;
        int code = area * 100 + position;
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= CODE_STARTS[i] && code < CODE_STARTS[i + 1]) {
                return INITIALS[i];
            }
        }
        return '#';
    }
}
