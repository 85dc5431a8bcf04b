package com.valravia.apk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image helpers for loading, uploading and logging pictures.
 */
public class ImageUtils {

    /** Uploaded pictures are scaled down by powers of two until their longer side fits this. */
    private static final int MAX_SIDE = 1280;

    /** Display options that show resId while loading, for an empty address and on failure. */
    public static DisplayImageOptions options(int resId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
                .showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Writes a smaller JPEG copy of the picture into the app folder and returns its path; the
     * original path when the file can't be decoded or the copy can't be written.
     */
    public static String compressImageFromFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return path;
        }
        String out = FileUtils.getKKDRootPath() + System.currentTimeMillis() + ".jpg";
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (IOException e) {
            LogUtil.exception(e);
            return path;
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /** The bitmap as Base64 of its JPEG bytes. */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
