/*
 * Reads every picture from MediaStore in one pass and groups the pictures into ImageBucket objects
 * by bucket id. The first result is kept in a process-wide singleton until a refresh is asked for.
 */
package com.valravia.apk.Album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from MediaStore and groups them by folder (bucket), newest first.
 * The result is kept; getImagesBucketList(true) reads MediaStore again.
 */
public class ImageFetcher {
    private static ImageFetcher instance;
    private Context mContext;
    private List<ImageBucket> mBuckets;

    private ImageFetcher(Context context) {
        mContext = context;
    }

    public static synchronized ImageFetcher getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the static instance from pinning the Activity
            // that first asked for it.
            instance = new ImageFetcher(context.getApplicationContext());
        }
        return instance;
    }

    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (mBuckets != null && !refresh) {
            return mBuckets;
        }
        // Keyed by bucket id. Insertion order puts the album with the most recently modified
        // picture first, and each album's list stays newest first, so index 0 is its newest
        // picture.
        Map<String, ImageBucket> buckets = new LinkedHashMap<>();
        Cursor c = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                // Column indexes follow the projection: 0 is the file path, 1 the bucket id and 2
                // the album name.
                ImageBucket bucket = buckets.get(c.getString(1));
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = c.getString(2);
                    bucket.imageList = new ArrayList<>();
                    buckets.put(c.getString(1), bucket);
                }
                ImageItem item = new ImageItem();
                item.sourcePath = c.getString(0);
                bucket.imageList.add(item);
            }
            c.close();
        }
        // With a null cursor, an empty list is cached and returned.
        mBuckets = new ArrayList<>(buckets.values());
        return mBuckets;
    }
}
