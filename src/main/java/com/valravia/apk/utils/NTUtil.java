package com.valravia.apk.utils;

/**
 * Number and text checks.
 */
public class NTUtil {

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** Drops trailing zeros after the dot, then a trailing dot: "1.50" gives "1.5", "2.00" gives "2". */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }
}
