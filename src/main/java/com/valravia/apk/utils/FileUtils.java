package com.valravia.apk.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.valravia.apk.BaseApplication;
import com.valravia.apk.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders and file helpers. Folder paths end with "/" and exist once returned.
 */
public class FileUtils {

    /** Environment.KKD_APP_FILE_ROOT_PATH in the app's external files folder (internal without one). */
    public static String getKKDRootPath() {
        Context ctx = BaseApplication.getInstance();
        File base = ctx.getExternalFilesDir(null);
        return dir(new File(base != null ? base : ctx.getFilesDir(), Environment.KKD_APP_FILE_ROOT_PATH));
    }

    /** Where camera pictures are written. */
    public static String getKKDHeadIconPath() {
        return dir(new File(getKKDRootPath(), "head"));
    }

    private static String dir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static boolean isFileUrlExit(String path) {
        return new File(path).exists();
    }

    /** False when the copy failed. */
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        }
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Writes the bitmap as PNG; false when it could not be written. */
    public static boolean bitmapToFile(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        }
    }
}
