/*
 * Each call returns a new Handler bound to the main thread's looper.
 */
package com.valravia.apk.utils.share;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler。
 */
public class ThreadManager {

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
