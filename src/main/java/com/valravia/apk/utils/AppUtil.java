package com.valravia.apk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts, the shared loading dialog and small checks.
 */
public class AppUtil {

    /** Toast.LENGTH_SHORT lasts this long. */
    private static final long SHORT_TOAST_MS = 2000;

    /** 共用的加载框 */
    public static Dialog mDialog;

    public interface onToastDismiss {
        void onToastDismiss();
    }

    public static void makeToastForCustomer(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** The callback runs on the main thread once the toast is gone. */
    public static void makeToastForCustomer(Context context, String msg, final onToastDismiss callback) {
        makeToastForCustomer(context, msg);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onToastDismiss();
            }
        }, SHORT_TOAST_MS);
    }

    public static boolean isConnect(Context context) {
        return SystemUtils.isConnect(context);
    }

    /** 字符长度：中文等非ASCII字符算2，其余算1 */
    public static int calculationStringLenght(String s) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            len += s.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }
}
