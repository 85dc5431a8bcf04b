/*
 * Thin wrappers over android.util.Log; exception logs under the tag "LogUtil" with the throwable's
 * text and stack trace.
 */
package com.valravia.apk.utils;

import android.util.Log;

/**
 * Logging through android.util.Log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(Throwable e) {
        Log.e("LogUtil", e.toString(), e);
    }
}
