/*
 * Stateless helpers that each read one value from the Android framework: display metrics, package
 * info and manifest meta-data, the secure Android ID, the active network, the soft keyboard and
 * today's date. A lookup of a missing package is caught and turned into "" or false rather than
 * thrown. getDeviceId reads through the application instance instead of a Context argument.
 */
package com.valravia.apk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.valravia.apk.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen, package, network and device helpers.
 */
public class SystemUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5
        // = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The full display width, including any system decoration. */
    public static int getScreenRealWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static String getVersionName(Context context) {
        try {
            // Looks up the app's own package with flag 0, so only basic info; a failed lookup
            // yields "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The "CHANNEL" meta-data of the manifest, or "" without one. */
    public static String getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all, hence the check
            // before getString.
            return meta == null ? "" : meta.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /** Whether the app with this package is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void hideKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the activity's decor view, so no particular focused view is
        // needed.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Today as yyyy-MM-dd. */
    public static String getDay() {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
        // across threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
